/*
 * Shows a user avatar in a fixed 64dp square, switching among an inflated image view, a default
 * view, two badge views and a placeholder view. setAvatar picks one of three states from the URL:
 * nothing given, the literal "default", or a real address. A real address is loaded through the
 * image pipeline and the badge flags are applied. The flags are saved in fields so that
 * setEnabled(true) can bring the badges back after setEnabled(false) has hidden them behind the
 * placeholder. The view makes itself clickable when it is built.
 */
package com.quavatro.cyvozo.business.user.account.ui.audit;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;

public class AvatarView extends RelativeLayout {
    /**
     * Both sizes are computed once, when the class loads, from the app-wide context, so
     * ResourceUtils must already hold that context before any AvatarView is created. The 64dp
     * converts to pixels by screen density, e.g. 128px at density 2.
     */
    private static final int avatarWidth = DensityUtils.dpToPx(ResourceUtils.getAppContext(), 64.0f);
    private static final int avatarHeight = DensityUtils.dpToPx(ResourceUtils.getAppContext(), 64.0f);
    private SimpleDraweeView avatarImage;
    private View defaultView;
    private View leftBadge;
    private View rightBadge;
    private View placeholderView;
    private boolean showLeftBadge;
    private boolean showRightBadge;


    public AvatarView(Context context) {
        super(context);
        initViews();
    }

    public AvatarView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    private void initViews(){
        // The view gives itself 64dp by 64dp layout params before inflating its children into
        // itself.
        ViewGroup.LayoutParams rllp = new ViewGroup.LayoutParams(avatarWidth, avatarHeight);
        this.setLayoutParams(rllp);
        // This view is passed as the root, so the ids looked up below are found among the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.av, this);
        this.placeholderView = findViewById(R.id.gp);
        this.avatarImage = (SimpleDraweeView) findViewById(R.id.es);
        this.leftBadge = findViewById(R.id.gq);
        this.rightBadge = findViewById(R.id.gr);
        this.defaultView = findViewById(R.id.go);
        setClickable(true);
    }

    //设置头像
    public void setAvatar(String iconUrl, Boolean isAudit, Boolean isAuditing) {
        // A null or empty URL shows the default view and hides the image and both badges. Both
        // flags are cleared so that a later setEnabled(true) keeps the badges hidden.
        if(TextUtils.isEmpty(iconUrl)){
            avatarImage.setImageURI(Uri.parse("res://com.quavatro.cyvozo/2130837779"));
            this.avatarImage.setTag(null);
            this.defaultView.setVisibility(View.VISIBLE);
            this.showLeftBadge = false;
            this.showRightBadge = false;
            this.rightBadge.setVisibility(View.GONE);
            this.leftBadge.setVisibility(View.GONE);
            this.avatarImage.setVisibility(View.GONE);
        }else if(iconUrl.equals("default")){
            // The literal string "default" shows the same bundled resource image as the empty
            // case. Here, though, the image is visible and the default view is hidden, and the
            // badges are cleared as above.
            avatarImage.setImageURI(Uri.parse("res://com.quavatro.cyvozo/2130837779"));
            this.avatarImage.setTag(null);
            this.defaultView.setVisibility(View.GONE);
            this.showLeftBadge = false;
            this.showRightBadge = false;
            this.rightBadge.setVisibility(View.GONE);
            this.leftBadge.setVisibility(View.GONE);
            this.avatarImage.setVisibility(View.VISIBLE);
        } else {
            // The image's tag is read as the URL shown before. A null tag becomes an empty string
            // so the prefix check below cannot throw.
            String oldUrl = (String) this.avatarImage.getTag();
            if (oldUrl == null) {
                oldUrl = "";
            }
            // A 200 by 200 resized version of the address is requested, and this resized URL is
            // the one loaded or prefetched.
            String url = ImageUrlUtils.getResizedUrl(iconUrl, 200, 200);
            boolean isPreview = oldUrl.startsWith("file://");
            if (isPreview) {
                ImagePipeline pipeline = Fresco.getImagePipeline();
                Uri uri = Uri.parse(url);
                boolean isInMemCache = pipeline.isInBitmapMemoryCache(uri);
                if (!isInMemCache) {
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                            .setCacheChoice(ImageRequest.CacheChoice.DEFAULT)
                            .build();
                    pipeline.prefetchToBitmapCache(request, null);
                }
            } else {
                ImageLoader2.loadImage(avatarImage, url, ImageRequest.CacheChoice.DEFAULT);
            }
            this.avatarImage.setVisibility(View.VISIBLE);
            this.defaultView.setVisibility(View.GONE);
            // The flags must not be null, because unboxing a null Boolean throws. Each badge is
            // shown or hidden here from its flag.
            showLeftBadge = isAudit;
            showRightBadge = isAuditing;
            leftBadge.setVisibility(showLeftBadge ? View.VISIBLE : View.GONE);
            rightBadge.setVisibility(showRightBadge ? View.VISIBLE : View.GONE);
            this.placeholderView.setVisibility(View.GONE);
            invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabling shows the placeholder and hides the image and badges without touching the
        // stored flags. Re-enabling shows the image and restores each badge from the flag last set
        // by setAvatar. The default view keeps whatever visibility setAvatar gave it.
        if(!enabled){
            placeholderView.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.GONE);
            leftBadge.setVisibility(View.GONE);
            rightBadge.setVisibility(View.GONE);
        }else{
            placeholderView.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
            leftBadge.setVisibility(showLeftBadge ? View.VISIBLE : View.GONE);
            rightBadge.setVisibility(showRightBadge ? View.VISIBLE : View.GONE);
        }
    }
}
