/*
 * Shows a list of strings, one per row, each in a single TextView, using ArrayListAdapter's holder
 * mechanism.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;

public class StringListAdapter extends ArrayListAdapter<String> {

    public StringListAdapter(Activity context) {
        super(context);
    }

    @Override
    protected ViewHolder<String> createViewHolder(int viewType, LayoutInflater inflater) {
        return new StringViewHolder(inflater);
    }

    private static class StringViewHolder extends BaseViewHolder<String> {
        /**
         * Field initializers run after super(inflater) returns, so this lookup happens once per
         * holder, after the base constructor.
         */
        private TextView label = (TextView) findView(R.id.p9);

        public StringViewHolder(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        public int getLayoutId() {
            return R.layout.d3;
        }

        @Override
        public void bindData(String item, int dataPosition) {
            // A null item is passed straight to setText.
            label.setText(item);
        }
    }

}
