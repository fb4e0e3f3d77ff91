package com.quavatro.cyvozo.webkit.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.webkit.share.channel.ShareParams;

/**
 * Bottom sheet holding a UrlShareView for a web page's share. Closing hides the panel first and
 * closes the window once it is hidden; picking a channel closes it the same way.
 */
public class UrlShareDialog extends CommonDialog implements UrlShareView.CloseListener {

    private final UrlShareView shareView;
    private boolean dismissing = false;

    public UrlShareDialog(Activity activity) {
        super(activity, R.style.j8);
        setOwnerActivity(activity);
        shareView = new UrlShareView(activity);
        setContentView(shareView);
        shareView.setOnDialogCloseListener(this);

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
    }

    public void setShareParams(ShareParams shareParams) {
        shareView.setShareItem(shareParams);
    }

    /**
     * The channel last picked: 3 WeChat friend, 4 moments, 5 Weibo, 6 copy link, -1 none yet.
     */
    public int getChannelType() {
        return shareView.getShareType();
    }

    @Override
    public void dismiss() {
        if (!dismissing) {
            dismissing = true;
            shareView.hide();
        }
    }

    @Override
    public void onShareStart() {
        dismiss();
    }

    @Override
    public void onHidden() {
        if (dismissing) {
            dismissing = false;
            super.dismiss();
        }
    }
}
