/*
 * A live-card holder for cards the app cannot open. It inflates its own layout and keeps all of
 * RecLiveHolder's binding, but a tap only shows a toast and logs the click.
 */
package com.quavatro.cyvozo.business.main.recommend.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;

public class RecNonSupportHolder extends RecLiveHolder {

    public static RecNonSupportHolder create(LayoutInflater inflater, ViewGroup parent, Context context, String channel, String logTag) {
        View view = inflater.inflate(R.layout.cz, parent, false);
        return new RecNonSupportHolder(view, context, channel, logTag);
    }

    public RecNonSupportHolder(View itemView, Context context, String channel, String logTag) {
        super(itemView, context, channel, logTag);
    }

    @Override
    public void onClick(View v) {
        ToastHelper.show(ResourceUtils.getString(R.string.lx));
        IKLogManager.ins().sendCardClickLog(logTag, homeCard);
    }
}
