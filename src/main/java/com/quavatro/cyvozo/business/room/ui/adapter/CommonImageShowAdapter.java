/*
 * Shows one full-screen, zoomable photo per media item in a pager, without wrapping. Each page
 * holder inflates its layout and, on bind, loads the picture through Fresco. When the final image
 * arrives it hides the progress bar and sets the zoom limits by comparing the image size with the
 * screen. A tap on any photo flips a visibility flag shared by every page and reports it to the
 * action listener, and a long press asks the listener to go back.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;
import com.quavatro.cyvozo.business.room.ui.listener.ImageActionListener;
import com.quavatro.cyvozo.common.widget.photodraweeview.OnViewTapListener;
import com.quavatro.cyvozo.common.widget.photodraweeview.PhotoDraweeView;

public class CommonImageShowAdapter extends ImageBannerBasePagerAdapter<IssueMediaItem> {
    private LayoutInflater inflater;
    /**
     * Static, so one flag is shared by all pages and all adapter instances; it starts true and
     * each tap flips it.
     */
    private static boolean controlsVisible = true;
    /**
     * Passed to each holder when it is created, so it must be set before the pager instantiates
     * pages; holders made earlier keep the old value.
     */
    private ImageActionListener actionListener;

    public CommonImageShowAdapter(Context context, int itemWidth, int itemHeight) {
        super(itemWidth, itemHeight);
        inflater = LayoutInflater.from(context);
    }

    public void setActionListener(ImageActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public int getCount() {
        // Returns the real item count instead of the base adapter's endless count, so the pager
        // only uses positions 0 to size - 1 and getRealPosition returns them unchanged.
        return getItems().size();
    }

    @Override
    protected ViewHolder2<IssueMediaItem> createViewHolder() {
        return new PhotoPageHolder(inflater, itemWidth, itemHeight, actionListener);
    }

    private static class PhotoPageHolder extends ViewHolder2<IssueMediaItem> {
        private PhotoDraweeView photoView;
        private ProgressBar progressBar;
        private final ImageActionListener actionListener;

        public PhotoPageHolder(LayoutInflater inflater, int itemWidth, int itemHeight, ImageActionListener actionListener) {
            super(inflater, itemWidth, itemHeight);
            this.actionListener = actionListener;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.bp;
        }

        @Override
        protected void bindViews(View itemView) {
            if (this.itemView != null) {
                photoView = (PhotoDraweeView) this.itemView.findViewById(R.id.ij);
                progressBar = (ProgressBar) this.itemView.findViewById(R.id.ik);
            }
        }

        @Override
        public void bindItem(IssueMediaItem issueMediaItem, int position) {
            if (issueMediaItem != null) {
                photoView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                String imageUrl = issueMediaItem.picUrl;
                if (!imageUrl.startsWith("http") && !imageUrl.startsWith("https")) {
                    imageUrl = "file://" + imageUrl;
                }
                photoView.setOnViewTapListener(new OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        // Flips the shared static flag, so a tap on any page toggles the same
                        // state.
                        controlsVisible = !controlsVisible;
                        actionListener.setEditMode(controlsVisible);
                    }
                });

                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        actionListener.goBack();
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
                // Each request is resized to the screen's pixel size.
                loadImage(photoView, imageUrl, ResourceUtils.getDisplayMetrics().widthPixels, ResourceUtils.getDisplayMetrics().heightPixels, ImageRequest.CacheChoice.DEFAULT, new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        handleFinalImageSet(id, (ImageInfo) imageInfo, animatable);
                    }

                    public void handleFinalImageSet(String id, ImageInfo imageInfo,
                                  Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // Hidden once the final image is set, whether or not image info arrived.
                        progressBar.setVisibility(View.GONE);
                        if (imageInfo != null) {
                            // Only images narrower than the screen get custom scales. On a
                            // 1080x1920 screen, a 540x960 image gives scaleRatioX 2 and
                            // scaleRatioY 0.5, so the maximum scale is 6, the medium scale is 2,
                            // and the initial scale applied later is 1.
                            if(imageInfo.getWidth() < ResourceUtils.getDisplayMetrics().widthPixels) {
                                final float scaleRatioX = (float)ResourceUtils.getDisplayMetrics().widthPixels * 1.0f / (float)imageInfo.getWidth();
                                float scaleRatioY = (float) imageInfo.getHeight() * 1.0f /(float)ResourceUtils.getDisplayMetrics().heightPixels;
                                photoView.setMaximumScale(3f * scaleRatioX);
                                photoView.setMediumScale(scaleRatioX);
                                // Posted so the initial scale is applied on a later pass of the
                                // view's message queue, after the limits above are in place.
                                photoView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        photoView.setScale(scaleRatioX * scaleRatioY, 0, 0, false);
                                    }
                                });
                            }
                            // Runs for every image that has info, including images as wide as the
                            // screen, and gives the view the decoded size.
                            photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads url into draweeView unless the view's tag already holds the same url, so rebinding a
     * page with an unchanged url does not restart the request. Reusing the view's old controller
     * lets Fresco swap the image in place. The resize options limit decoding to width by height,
     * with a maximum bitmap size of 10 * 1024.
     */
    private static void loadImage(SimpleDraweeView draweeView, String url, int width, int height, ImageRequest.CacheChoice cacheChoice, ControllerListener controllerListener) {

        Object tag = draweeView.getTag();
        // A null tag compares as the empty string; url must be non-null, since compareTo is called
        // on it.
        if (url.compareTo(tag != null ? (String) tag : "") == 0)
            return;
        draweeView.setTag(url);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setCacheChoice(cacheChoice)
                .setResizeOptions(new ResizeOptions(width, height, 10 * 1024f))
                .build();
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController());
        controller.setControllerListener(controllerListener);
        draweeView.setController(controller.build());
    }

}
