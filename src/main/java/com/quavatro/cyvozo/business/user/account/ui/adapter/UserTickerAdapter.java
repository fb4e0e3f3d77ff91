/*
 * Pages portrait album images in a banner built on BannerBasePagerAdapter. The base class asks
 * createHolder for each page holder; each holder inflates layout fz, finds its image view and
 * loads the album item's img into it. The constructor forwards the scroll and auto-time settings
 * to the base class and keeps a LayoutInflater from the activity for the holders.
 */
package com.quavatro.cyvozo.business.user.account.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.banner.BannerBasePagerAdapter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;

public class UserTickerAdapter extends BannerBasePagerAdapter<UserModel.UserAuthExtra.PortraitAlbum> {

    private LayoutInflater inflater;

    public UserTickerAdapter(Activity context, int mSyncScroll, int mAutotime) {
        super(mSyncScroll, mAutotime);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected BannerHolder<UserModel.UserAuthExtra.PortraitAlbum> createHolder() {
        // itemWidth and itemHeight come from the base class and land in the holder's syncScroll
        // and autoTime parameters, which are forwarded unchanged to BannerHolder.
        return new PortraitItemHolder(inflater, itemWidth, itemHeight);
    }

    private static class PortraitItemHolder extends BannerHolder<UserModel.UserAuthExtra.PortraitAlbum> {

        public PortraitItemHolder(LayoutInflater inflater, int syncScroll, int autoTime) {
            super(inflater, syncScroll, autoTime);
        }

        private SimpleDraweeView imageView;

        @Override
        protected int getLayoutId() {
            return R.layout.fz;
        }

        @Override
        protected void initView(View view) {
            // Looks the image up under rootView rather than the passed view; if rootView is null,
            // imageView stays null.
            if (null != rootView) {
                imageView = (SimpleDraweeView) rootView.findViewById(R.id.it);
            }
        }

        @Override
        public void bindData(UserModel.UserAuthExtra.PortraitAlbum data, int position) {
            // A null album item loads nothing, so the holder keeps whatever image it showed
            // before.
            if (null != data) {
                ImageLoader3.loadImage(data.img, imageView, R.drawable.tj);
            }
        }
    }
}
