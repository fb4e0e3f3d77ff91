/*
 * Supplies the pages of a banner pager that shows ticker images. Each page comes from a holder
 * that inflates a fixed layout and loads the ticker's image into a drawee view. The width and
 * height given to the adapter are passed to every holder, which sizes its image view to them.
 */
package com.quavatro.cyvozo.business.main.recommend.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.banner.BannerBasePagerAdapter;
import com.quavatro.cyvozo.business.room.entity.live.TickerModel;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;

public class HomeHallRecTickerAdapter extends BannerBasePagerAdapter<TickerModel> {

    private LayoutInflater inflater;

    public HomeHallRecTickerAdapter(Activity activity, int width, int height) {
        super(width, height);
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    protected BannerBasePagerAdapter.BannerHolder<TickerModel> createHolder() {
        // Each call makes a new holder from the size fields kept by BannerBasePagerAdapter.
        return new TickerPageHolder(inflater, this.itemWidth, this.itemHeight);
    }


    private static class TickerPageHolder extends BannerBasePagerAdapter.BannerHolder<TickerModel> {

        private SimpleDraweeView imageView;

        public TickerPageHolder(LayoutInflater inflater, int width, int height) {
            super(inflater, width, height);
            // This runs after the base holder constructor, so the size takes effect only if
            // initView has already found imageView by then; otherwise setImageSize does nothing.
            setImageSize(width, height);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fq;
        }

        @Override
        protected void initView(View v) {
            // If rootView is not set, imageView stays null.
            if (this.rootView != null) {
                imageView = (SimpleDraweeView) this.rootView.findViewById(R.id.it);
            }
        }

        @Override
        public void bindData(TickerModel data, int pos) {
            // A null model leaves whatever image the recycled page showed before.
            if (data != null) {
                ImageLoader3.loadImage(data.image, imageView, R.drawable.tj);
            }
        }

        private void setImageSize(int width, int height) {
            // non-positive sizes fall back to MATCH_PARENT
            if (width <= 0) {
                width = -1;
            }
            if (height <= 0) {
                height = -1;
            }
            if (imageView != null) {
                // The cast assumes the image view sits in a LinearLayout. If it has no layout
                // params, new ones are created, and width and height are set either way. Example:
                // width 0 and height 300 become -1 by 300.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(width, height);
                }
                layoutParams.width = width;
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);
            }
        }
    }


}
