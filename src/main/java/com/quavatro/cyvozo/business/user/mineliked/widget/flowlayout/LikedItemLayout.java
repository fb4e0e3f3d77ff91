/*
 * Inflates one liked-tag group row made of a title, a TagFlowLayout of tag chips, an edit view and
 * a divider. The edit flag is fixed at construction: it shows the edit view, and only outside edit
 * mode is the title recolored. setLikedModel then fills the title, hides the divider for the last
 * group and gives the tag layout an adapter that builds one colored chip per item.
 */
package com.quavatro.cyvozo.business.user.mineliked.widget.flowlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.user.mineliked.model.LikeItemModel;
import com.quavatro.cyvozo.business.user.mineliked.model.LikedModel;

public class LikedItemLayout extends RelativeLayout {
    private View dividerView;
    private TextView titleView;
    private TagFlowLayout tagLayout;
    /**
     * The adapter's getView reads this field when it runs rather than capturing the model passed
     * in.
     */
    private LikedModel likedModel;
    private View editView;
    private boolean editable;

    public LikedItemLayout(Context context, boolean edit) {
        super(context);
        initView(edit);
    }

    public LikedItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LikedItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(false);
    }


    public void initView(boolean edit) {
        // Attaches the inflated children to this view, so the findViewById lookups that follow
        // depend on it.
        LayoutInflater.from(getContext()).inflate(R.layout.dn, this, true);
        titleView = (TextView) findViewById(R.id.rr);
        tagLayout = (TagFlowLayout) findViewById(R.id.rs);
        editView = findViewById(R.id.rt);
        dividerView = findViewById(R.id.ru);
        editable = edit;
        if (edit) {
            editView.setVisibility(VISIBLE);
        } else {
            editView.setVisibility(GONE);
        }
        if (!edit) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.ce));
        }


    }

    public void setLikedModel(LikedModel model) {
        // A null model or one without contents leaves the row as it was, including any earlier
        // title and tags.
        if (model == null || model.getContents() == null) {
            return;
        }
        likedModel = model;

        // Depends on LikedAllControlLayout having set isLast before this call.
        if (model.isLast()) {
            dividerView.setVisibility(GONE);
        } else {
            dividerView.setVisibility(VISIBLE);
        }
        titleView.setText(model.getTitle());
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // setAdapter rebuilds all chips at once, so getView runs here for each item in contents.
        tagLayout.setAdapter(new TagAdapter<LikeItemModel>(model.getContents()) {
            @Override
            public View getView(FlowLayout parent, int position, LikeItemModel likeItemModel) {
                // tagLayout is given as parent only for layout params and the view is not
                // attached; TagFlowLayout wraps it in a TagView itself.
                View view = inflater.inflate(R.layout.e3, tagLayout, false);
                TextView textView = (TextView) view.findViewById(R.id.u9);
                textView.setText(likeItemModel.getContent());
                // mutate gives this chip its own background state, so setting its color leaves
                // chips sharing the same drawable unchanged; the background must be a
                // GradientDrawable or the cast fails.
                GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground().mutate();
                gradientDrawable.setColor(likedModel.getColorRes());
                return view;
            }
        });
    }


}
