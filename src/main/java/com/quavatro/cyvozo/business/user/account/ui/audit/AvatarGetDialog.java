/*
 * Full-height bottom dialog for one avatar set. bindAuthData builds a square gallery page per
 * album image and attaches them to a ViewPager. showPage switches between pager mode for an
 * existing image and panel-only mode for the empty add slot. The bottom panel offers picking a
 * local image or capturing one, both under request code 2035, and deleting a secondary avatar
 * through UserInfoCtrl; each of these actions closes the dialog. currentIndex holds the page last
 * passed to showPage, whether from AvatarEditorView or a swipe.
 */
package com.quavatro.cyvozo.business.user.account.ui.audit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class AvatarGetDialog extends Dialog implements View.OnClickListener {

    private List<AvatarGalleryView> galleryViews;
    private ViewPager viewPager;
    private ImageView backButton;
    private View toggleButton;
    private LinearLayout bottomPanel;
    private View pickLocalButton;
    private View pickGalleryButton;
    private View deleteButton;
    private View expandButton;
    private View pagerContainer;
    private Activity activity;
    private PhotoViewerAdapter photoAdapter;
    private UserModel.UserAuthExtra userAuthExtra;
    private String requestTag;
    private int currentIndex;

    public AvatarGetDialog(@NonNull Context context) {
        super(context, R.style.it);
        // The context must be an Activity; it is kept for the pickers, the gallery views and the
        // delete request.
        activity = (Activity) context;
        setContentView(R.layout.a6);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A default ColorDrawable is transparent, so only the layout's own backgrounds are drawn.
        window.setBackgroundDrawable(new ColorDrawable());
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        galleryViews = new ArrayList<>();
        pagerContainer = findViewById(R.id.db);
        viewPager = (ViewPager) findViewById(R.id.de);
        photoAdapter = new PhotoViewerAdapter();
        backButton = (ImageView) findViewById(R.id.dc);
        backButton.setOnClickListener(this);
        toggleButton = findViewById(R.id.dd);
        toggleButton.setOnClickListener(this);
        bottomPanel = (LinearLayout) findViewById(R.id.df);
        bottomPanel.setOnClickListener(this);
        pickLocalButton = findViewById(R.id.da);
        pickLocalButton.setOnClickListener(this);
        pickGalleryButton = findViewById(R.id.dg);
        pickGalleryButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.dh);
        deleteButton.setOnClickListener(this);
        expandButton = findViewById(R.id.di);
        expandButton.setOnClickListener(this);
        // Swipes go through showPage, so currentIndex and the delete button follow the visible
        // page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                showPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void toggleBottomPanel() {
        // The slide animation uses the transition framework, available from API 21; on older
        // versions the panel just switches visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide(Gravity.BOTTOM);
            TransitionManager.beginDelayedTransition((ViewGroup) bottomPanel.getParent(), slide);
        }
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            bottomPanel.setVisibility(View.GONE);
            // In panel-only mode the pager is gone, so hiding the panel would leave nothing on
            // screen, and the dialog closes instead.
            if (pagerContainer.getVisibility() == View.GONE) {
                dismiss();
            }
        } else {
            bottomPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dc:
                bottomPanel.setVisibility(View.GONE);
                dismiss();
                break;
            // Handled the same as back: hide the panel and close.
            case R.id.d_:
                bottomPanel.setVisibility(View.GONE);
                dismiss();
                break;
            case R.id.dd:
                toggleBottomPanel();
                break;
            case R.id.df:
                toggleBottomPanel();
                break;
            case R.id.da:
                PickLocalImageDialog pickLocalImageDialog = new PickLocalImageDialog(activity);
                // Same request code as the capture path below, so the result arrives under one
                // code either way.
                final int selectType = 2035;
                pickLocalImageDialog.setRequestCode(selectType);
                pickLocalImageDialog.show();
                bottomPanel.setVisibility(View.GONE);
                dismiss();
                break;
            case R.id.dg:
                // The activity must be a CyvoZoBaseActivity here, or the cast fails.
                ViewHelper.startAvatarCapture((CyvoZoBaseActivity) activity, 2035);
                bottomPanel.setVisibility(View.GONE);
                dismiss();
                break;
            case R.id.dh:
                // Deletes by page. At page 1, album1 is deleted if present, otherwise album2; at
                // page 2, album2 is deleted. Page 0 sends nothing, and the delete button is hidden
                // there. userAuthExtra must already be bound.
                int position = getCurrentIndex();
                if(position == 1 && userAuthExtra.getAlbumImgByType("album1")!=null){
                    //删除头像1
                    UserInfoCtrl.updateUserPortrait(activity, false, null, null, userAuthExtra.getAlbumImgByType("album1"), null,  "del");

                } else if(position == 1 && userAuthExtra.getAlbumImgByType("album2")!=null) {
                    //有头像2，删除头像2
                    UserInfoCtrl.updateUserPortrait(activity, false, null, null, null, userAuthExtra.getAlbumImgByType("album2"),  "del");
                } else if(position == 2) {
                    //删除头像2
                    UserInfoCtrl.updateUserPortrait(activity, false, null, null, null, userAuthExtra.getAlbumImgByType("album2"),  "del");
                }

                bottomPanel.setVisibility(View.GONE);
                dismiss();
                break;
            case R.id.di:
                toggleBottomPanel();
                break;
        }
    }

    void bindAuthData(UserModel.UserAuthExtra data, String requestTag) {
        // Rebinding replaces every gallery page. Each album img is turned into a URL with
        // ImageUrlUtils, recorded on the page and loaded with the default cache choice.
        galleryViews.clear();
        this.requestTag = requestTag;
        userAuthExtra = data;
        for (int i = 0; i < userAuthExtra.portrait_album.size(); i++) {
            UserModel.UserAuthExtra.PortraitAlbum album = userAuthExtra.portrait_album.get(i);
            AvatarGalleryView galleryView = new AvatarGalleryView(activity);
            String url = ImageUrlUtils.getImageUrl(album.img);
            galleryView.setUrl(url);
            ImageLoader2.loadImage(galleryView.getSimpleDraweeView(), url, ImageRequest.CacheChoice.DEFAULT);
            galleryViews.add(galleryView);
        }
        // Setting the adapter again makes the pager pick up the rebuilt list before it jumps to
        // the first page.
        viewPager.setAdapter(photoAdapter);
        viewPager.setCurrentItem(0);
    }

    void showPage(int currentPage) {
        // An index at or past the page count is the add slot. With 2 images, showPage(2) hides the
        // pager and delete button and shows only the panel, while showPage(1) shows page 1 with
        // delete visible.
        if (currentPage >= galleryViews.size()) {
            pagerContainer.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else {
            pagerContainer.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(currentPage);
        }
        // The main portrait cannot be deleted
        if (currentPage == 0) {
            deleteButton.setVisibility(View.GONE);
        }

        // Stored even in panel-only mode, so the delete branch and AvatarEditorView.getCurrent see
        // the slot index.
        currentIndex = currentPage;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The pages are the prebuilt gallery views themselves. instantiateItem attaches one and
     * destroyItem detaches it, so identity is enough for isViewFromObject.
     */
    private class PhotoViewerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return galleryViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AvatarGalleryView view = galleryViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
