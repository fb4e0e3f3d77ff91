/*
 * Shows a chat's image messages full screen in a swipeable pager and lets the user save the
 * current image to the device. The constructor inflates the layout, keeps only the messages that
 * have image content, and opens the pager on the selected message. Each page loads its picture
 * through Fresco and tunes its zoom levels once the image is decoded. Tapping a page dismisses the
 * dialog. The operation button opens a menu whose SAVE item runs saveImage on an io thread.
 * getLocalImageFile and saveImage look for a file in the same order: the path itself, the app's
 * saved copy, then Fresco's disk caches.
 */
package com.quavatro.cyvozo.business.imchat.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.ScaleAnimation;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageImageContent;
import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;
import com.quavatro.cyvozo.business.imchat.ui.utils.MediaFilter;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.common.util.FileUtils2;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.MultiTouchViewPager;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.photodraweeview.OnPhotoTapListener;
import com.quavatro.cyvozo.common.widget.photodraweeview.OnViewTapListener;
import com.quavatro.cyvozo.common.widget.photodraweeview.PhotoDraweeView;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 聊天界面，大图查看
 */
public class IMScanImageDialog extends CommonDialog {

    private static final String  TAG             = IMScanImageDialog.class.getSimpleName();
    IMDraweePagerAdapter         pagerAdapter;
    /**
     * Screen size is read once, from the application context. It serves as the decode bound for
     * every page and as the reference for the zoom and open-animation ratios.
     */
    private final int            screenWidth     = DensityUtils.getScreenWidth(ResourceUtils.getAppContext());
    private final int            screenHeight    = DensityUtils.getScreenHeight(ResourceUtils.getAppContext());
    /**
     * Filled only by loadEntities with messages whose image content is non-empty. The same list
     * instance is given to the adapter, so a pager index maps directly into it.
     */
    private List<UiMessageEntity> entities        = new ArrayList<>(); // 当前对话中的图片消息集合
    private CyvoZoBaseActivity   activity;
    MultiTouchViewPager          viewPager;
    private View                 contentView;
    private UiMessageEntity      initialEntity;

    /**
     * The context must be an CyvoZoBaseActivity or the cast fails. If selected is not in entities,
     * or is dropped by the filter, the pager opens on its first page.
     */
    public IMScanImageDialog(Context context, List<UiMessageEntity> entities, UiMessageEntity selected) {
        super(context, R.style.n1);
        activity = (CyvoZoBaseActivity) context;
        this.setOwnerActivity(activity);
        // The view is inflated without a parent. Full-screen sizing comes from the window
        // attributes set below instead.
        contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        setContentView(contentView);
        Window w = this.getWindow();
        // Width and height are both MATCH_PARENT so the pager covers the whole screen.
        this.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        w.getAttributes().gravity = Gravity.CENTER;
        w.setGravity(Gravity.CENTER);

        // The pager must be looked up before loadEntities runs, because loadEntities sets its
        // adapter.
        viewPager = (MultiTouchViewPager) findViewById(R.id.ig);

        // The button handler reads pagerAdapter and viewPager to find the current message. Both
        // are ready once the constructor returns.
        findViewById(R.id.r2).setOnClickListener(new ShowImageClickListener(this));

        // Must be assigned before loadEntities, which uses it to pick the starting page.
        this.initialEntity = selected;
        loadEntities(entities);
    }

    /**
     * 展示对话框，并从原图位置执行缩放动画
     */
    public void showWithAnimation(int layoutWidth, int layoutHeight, int[] laction) {

        // The dialog is shown first so contentView is attached to the window before the animation
        // starts on it.
        show();
        startScaleAnimation(layoutWidth, layoutHeight, laction);
    }


    /**
     * The menu offers only CANCEL and SAVE. SAVE moves the work onto the io scheduler, because
     * saveImage touches disk and the Fresco caches.
     */
    void showOperationDialog(UiMessageEntity message) {
        IMChatMsgOperDialog imChatMsgOperDialog = new IMChatMsgOperDialog(getContext(), message);
        imChatMsgOperDialog.setButtonTextColor(Color.parseColor("#007AFF"));
        imChatMsgOperDialog.setVisibleItems(IMChatMsgOperDialog.ClickItemType.CANCEL, IMChatMsgOperDialog.ClickItemType.SAVE);
        imChatMsgOperDialog.setClickOperListener(new IMChatMsgOperDialog.ClickListener() {
            @Override
            public void onOperate(IMChatMsgOperDialog.ClickItemType type, Dialog dialog, UiMessageEntity entity) {
                switch (type) {
                    case SAVE:
                        // The message captured from the outer method is saved, not the value
                        // passed through the stream. In practice they are the same object.
                        Observable.just(message).subscribeOn(Schedulers.io()).map(new Func1<UiMessageEntity, Boolean>() {
                            @Override
                            public Boolean call(UiMessageEntity uiMessageEntity) {
                                return saveInBackground(uiMessageEntity);
                            }

                            public Boolean saveInBackground(UiMessageEntity entity) {
                                saveImage(message);
                                return null;
                            }
                        }).observeOn(Schedulers.io()).subscribe(new DefaultSubscriber("showOptionDialog"));
                        break;
                    case CANCEL:
                        break;
                }
            }
        });
        // Any exception from show is caught and dropped, so a failed show produces neither a menu
        // nor an error.
        try {
            imChatMsgOperDialog.show();
        } catch (Exception e) {

        }


    }

    private void startScaleAnimation(int layoutWidth, int layoutHeight, int[] laction) {
        // The width ratio is used for both axes, so the content keeps its aspect ratio. Example: a
        // 270-wide thumbnail on a 1080-wide screen gives 0.25, and the view grows from a quarter
        // size to full size over 200 ms.
        float holeScaleW = layoutWidth * 1.0f / screenWidth;
        // The pivot is the thumbnail's centre, taking laction as its top-left corner. Example:
        // laction (100, 600) with a 270×360 thumbnail gives a pivot of (235, 780).
        ScaleAnimation scaleAnimation = new ScaleAnimation(holeScaleW, 1f, holeScaleW, 1f,
                ScaleAnimation.ABSOLUTE, laction[0] + layoutWidth / 2, ScaleAnimation.ABSOLUTE, laction[1] + layoutHeight / 2);
        scaleAnimation.setDuration(200);
        contentView.startAnimation(scaleAnimation);
    }

    /**
     * Messages with empty image content are skipped, so pager positions count only image messages.
     */
    private void loadEntities(List<UiMessageEntity> messages) {
        // 滤除文字信息
        for (UiMessageEntity entity : messages) {
            if (!TextUtils.isEmpty(entity.getImageContent())) {
                entities.add(entity);
            }
        }

        pagerAdapter = new IMDraweePagerAdapter(entities);
        viewPager.setAdapter(pagerAdapter);
        //显示选中的图片
        int selectedIndex = entities.indexOf(initialEntity);
        if (selectedIndex >= 0 && selectedIndex < entities.size()) {
            viewPager.setCurrentItem(selectedIndex);
        }
    }

    private int getLayoutId() {
        return R.layout.db;
    }

    /**
     * Tries four sources in order and stops at the first hit. (1) The message's localUrl file:
     * only scanned into the gallery, not copied. (2) A copy already saved under the user
     * directory. (3) Fresco's disk cache: copied to the save path. (4) A fresh decode, written out
     * as a JPEG. A toast reports the outcome. A null message does nothing.
     */
    private void saveImage(UiMessageEntity message) {
        if (message != null) {
            // The user directory is created before the content is checked, so it exists even when
            // saving then fails.
            File file = new File(AppPaths.getRootDir() + ViewHelper.getUserDirPath());
            if (!file.exists()) {
                file.mkdirs();
            }
            String imageContent = message.getImageContent();
            if (TextUtils.isEmpty(imageContent)) {
                ToastHelper.show(getContext()
                        .getString(R.string.ev));
                return;
            }
            IMChatMessageImageContent imageContent1 = JsonUtils.fromJson(imageContent, IMChatMessageImageContent.class);
            if (imageContent1 == null) {
                ToastHelper.show(getContext()
                        .getString(R.string.ev));
                return;
            }
            if (!TextUtils.isEmpty(imageContent1.localUrl) && new File(imageContent1.localUrl).exists()) {
                ToastHelper.show(getContext()
                        .getString(R.string.ex));
                ViewHelper.scanMediaFile(getContext(), imageContent1.localUrl);
                return;
            }

            String url = imageContent1.url;
            // Uses the same derivation and path layout as getLocalImageFile, so both look for a
            // saved copy at the same place.
            String imageId = TextFileReader.readFromString(url);
            final String absoultPath = AppPaths.getRootDir() + ViewHelper.getUserDirPath() + imageId + "_chat.png";
            File file3 = new File(absoultPath);
            // A previously saved copy is re-scanned rather than written again.
            if (file3 != null && file3.exists()) {
                ToastHelper.show(getContext()
                        .getString(R.string.ex));
                // 通过文件扫描广播,扫描完图片就可以显示在系统图库了
                ViewHelper.scanMediaFile(getContext(), absoultPath);
            } else {
                String url2 = ImageUrlUtils.getImageUrl(url);
                // 查看本地缓存
                File file1 = getCachedFile(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url2), null));
                if (file1 != null) {
                    FileUtils2.copyFile(file1.getAbsolutePath(), absoultPath);
                    ToastHelper.show(getContext().getString(R.string.ex));
                    // 通过文件扫描广播,扫描完图片就可以显示在系统图库了
                    ViewHelper.scanMediaFile(getContext(), absoultPath);
                } else {
                    // The image is fetched through the pipeline as a decoded bitmap.
                    // CallerThreadExecutor makes the callbacks run on whichever thread delivers
                    // the result, not the main thread.
                    ImageRequest req = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url2)).setProgressiveRenderingEnabled(true).build();
                    DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(req, getContext());
                    dataSource.subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        public void onNewResultImpl(Bitmap bitmap) {
                            File file = new File(absoultPath);
                            FileOutputStream fof = null;
                            try {
                                try {
                                    fof = new FileOutputStream(file);
                                    assert bitmap != null;
                                    // Encoded at quality 100 and written to the save path. The
                                    // file is closed here and again in the finally block, where a
                                    // second close has no effect.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fof);
                                    fof.flush();
                                    fof.close();
                                    ToastHelper.show(getContext().getString(R.string.ex));
                                    // 通过文件扫描广播,扫描完图片就可以显示在系统图库了
                                    ViewHelper.scanMediaFile(getContext(), absoultPath);

                                } catch (IOException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            } finally {
                                if (fof != null) {
                                    try {
                                        fof.close();
                                    } catch (IOException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailureImpl(DataSource dataSource) {
                            ToastHelper.show(getContext()
                                    .getString(R.string.ev));
                        }
                    }, CallerThreadExecutor.getInstance());

                }// end else
            }// end else
        }// end if
    }

    /**
     * Checks the main disk cache first, then the small-image cache. Returns the backing file of
     * the first hit, or null when the key is null or present in neither.
     */
    private static File getCachedFile(CacheKey key) {
        File file = null;
        if (key != null) {
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(key)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
                file = ((FileBinaryResource) resource).getFile();
            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(key)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(key);
                file = ((FileBinaryResource) resource).getFile();
            }
        }
        return file;
    }

    /**
     * Returns the first existing file among: the url taken as a path, the app's saved copy, and
     * Fresco's disk cache. Returns null when none exists or url is null. Example: an http URL is
     * not an existing path, so the lookup falls through to the saved copy and then the cache.
     */
    public static File getLocalImageFile(String url) {

        File file = null;
        if (url != null) {
            // 先检测若url是本地路径可以直接使用
            file = new File(url);
            if (file == null || !file.exists()) {
                // 检测是否保存在app预留的保存空间
                String imageId = TextFileReader.readFromString(url);
                final String absoultPath = AppPaths.getRootDir() + ViewHelper.getUserDirPath() + imageId + "_chat.png";
                file = new File(absoultPath);

                if (file == null || !file.exists()) {
                    // 查看本地缓存
                    String remoteUrl = ImageUrlUtils.getImageUrl(url);
                    file = getCachedFile(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(remoteUrl), null));
                    if (file == null || !file.exists()) {
                        file = null;
                    }
                }
            }
        }
        return file;
    }

    /**
     * Skips the request when the view's tag already holds the same resolved URL. Page views are
     * inflated fresh, so for a new page the tag is normally null and read as "".
     */
    private void loadImage( SimpleDraweeView sv, String url, int contentWidth, int contentHeight, ImageRequest.CacheChoice cacheChoice, ControllerListener listener) {

        Object tag = sv.getTag();
        // The tag is cast to String, so any other non-null tag type on the view would throw here.
        String tagUrl = tag != null ? (String) tag : "";
        boolean isLocalImage = false;
        if (getLocalImageFile(url) != null) {
            isLocalImage = true;
        }

        File f = new File(url);
        String imgUrl;
        if (!url.startsWith("http") && f.exists()) {
            imgUrl = "file://" + url;
        } else {
            imgUrl = ImageUrlUtils.getImageUrl(url);
        }

        if (imgUrl.compareTo(tagUrl) != 0) {//如果上次加载的图片就是当前这张，不再加载
            sv.setTag(imgUrl);

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl))
                    .setCacheChoice(cacheChoice)
                    .setResizeOptions(new ResizeOptions(contentWidth, contentHeight, 10240.0F))
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(sv.getController())
                    .setControllerListener(listener)
                    .build();
            // The placeholder differs depending on whether getLocalImageFile found a local copy.
            Drawable placeHolderDrawable = null;
            if (!isLocalImage) {
                placeHolderDrawable = ContextCompat.getDrawable(sv.getContext(), R.drawable.nx);
            } else {
                placeHolderDrawable = ContextCompat.getDrawable(sv.getContext(), R.drawable.gy);
            }
            sv.getHierarchy().setPlaceholderImage(placeHolderDrawable, ScalingUtils.ScaleType.FIT_CENTER);
            sv.setController(controller);
        }
    }

    /**
     * Backed by the dialog's filtered list, so position i is entities.get(i). The inflated page
     * view itself is the key object, which is why isViewFromObject compares by identity.
     */
    public class IMDraweePagerAdapter extends PagerAdapter {

        private List<UiMessageEntity> entities;

        public List<UiMessageEntity> getEntities() {
            return entities;
        }

        public IMDraweePagerAdapter(List<UiMessageEntity> entities) {
            this.entities = entities;
        }

        @Override
        public int getCount() {
            return entities == null ? 0 : entities.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returns null without adding a view when the JSON does not parse or no URL is available.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            IMChatMessageImageContent imageContent = JsonUtils.fromJson(entities.get(position).getImageContent(), IMChatMessageImageContent.class);
            if (imageContent == null) {
                return null;
            }
            String url;
            // Uses the local file when MediaFilter accepts it, and falls back to the remote url
            // otherwise.
            if (!TextUtils.isEmpty(imageContent.localUrl) && MediaFilter.isValidImage(imageContent.localUrl)) {
                url = imageContent.localUrl;
            } else {
                url = imageContent.url;
            }

            if (StringUtils.isEmpty(url)) {
                return null;
            }

            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.dc, null);
            final PhotoDraweeView drawee = (PhotoDraweeView) itemView.findViewById(R.id.ij);
            // Tapping either outside the photo or on it closes the whole dialog.
            drawee.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    IMScanImageDialog.this.dismiss();
                }
            });
            drawee.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    IMScanImageDialog.this.dismiss();
                }
            });

            loadImage(drawee, url, screenWidth, screenHeight, ImageRequest.CacheChoice.DEFAULT, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageInfo != null) {
                        if (imageInfo.getWidth() < screenWidth) {
                            float screenAndImageWidthRatio = screenWidth * 1.0f / imageInfo.getWidth();   // 屏幕宽度与图片宽度之比，作为中图缩放比例
                            float screenAndImageHeightRatio = imageInfo.getHeight() * 1.0f / screenHeight;// 图片高度与屏幕高度之比
                            // 窄图放大到与屏幕同宽
                            drawee.setMaximumScale(screenAndImageWidthRatio * 3);
                            drawee.setMediumScale(screenAndImageWidthRatio);
                            // Posted so the scale is applied after update below has taken the
                            // image's real dimensions.
                            drawee.post(new Runnable() {
                                @Override
                                public void run() {
                                    drawee.setScale(screenAndImageWidthRatio * screenAndImageHeightRatio, 0, 0, false);
                                }
                            });//缩放中图到合适的比例
                        }
                        // Passes the decoded size to the view so its zoom matrix is based on the
                        // actual image dimensions.
                        drawee.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }

                }
            });
            try {
                // Both -1 arguments are MATCH_PARENT. An exception from addView is logged, and the
                // page view is still returned.
                container.addView(itemView, -1, -1);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return itemView;
        }
    }
}
