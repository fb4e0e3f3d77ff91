/*
 * Square avatar page for the gallery pager. initView inflates layout a5 and sizes its image view
 * to the screen width in both directions. setUrl only records the URL; the caller loads the image
 * through getSimpleDraweeView.
 */
package com.quavatro.cyvozo.business.user.account.ui.audit;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;

public class AvatarGalleryView extends LinearLayout {

    private SimpleDraweeView imageView;
    public String url;

    public AvatarGalleryView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        int screenWidth = StatusBarUtils.getScreenWidth(getContext());
        inflate(getContext(), R.layout.a5, this);
        imageView = (SimpleDraweeView) findViewById(R.id.d_);
        // The cast requires the image's parent in layout a5 to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth;
        imageView.setLayoutParams(params);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SimpleDraweeView getSimpleDraweeView() {
        return imageView;
    }
}
