/*
 * A RelativeLayout whose only added behavior is to report the end of its view animation to an
 * attached GiftPlayPresenter, which then schedules the next gift.
 */
package com.cyvozo.gift.fullscreen;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// 全屏礼物容器 - 提供礼物播放的 View 容器
public class FullScreenGiftContainer extends RelativeLayout {

    /**
     * Optional; while it is null, animation ends are not reported to anyone.
     */
    private GiftPlayPresenter presenter;

    public FullScreenGiftContainer(@NonNull Context context) {
        super(context);
    }

    public FullScreenGiftContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenGiftContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // onPlayFinished is protected, and this call compiles because both classes share a
        // package.
        if (this.presenter != null) {
            this.presenter.onPlayFinished();
        }
    }

    public void setPresenter(GiftPlayPresenter presenter) {
        this.presenter = presenter;
    }
}
