/*
 * Draws a small rounded avatar with a highlight frame image sweeping diagonally across it, plus an
 * overlay image on top. Three resource bitmaps are decoded at construction. onDraw clears an
 * offscreen composite bitmap, draws the mask into it, draws the frame over it with SRC_ATOP at
 * animRect, then scales the composite and the overlay into displayRect on screen. showImage
 * fetches an avatar through Fresco, scales and rounds it, and swaps it in as the mask.
 * startMaskAnimation builds a fresh animator that shifts animRect and restores it when the run
 * ends.
 */
package com.cyvozo.gift.spine.face;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;

public class FaceHintMaskView extends View {

    /**
     * Offscreen canvas bound to compositeBitmap, not the canvas that onDraw receives.
     */
    private Canvas canvas;
    private Paint paint;
    private Bitmap frameBitmap, maskBitmap, compositeBitmap, overlayBitmap;
    /**
     * dstRect covers the whole composite, displayRect is the on-screen square (33 dp by default),
     * and animRect is where the frame is drawn inside the composite.
     */
    private Rect dstRect, displayRect, animRect;
    private String url;

    private ValueAnimator animator;
    /**
     * The initial values restore animRect after each run; lastAnimValue holds the previous doubled
     * animator value, so each update moves the rect by a difference.
     */
    private int initialLeft, initialRight, initialTop, initialBottom, animDelta, lastAnimValue;

    public FaceHintMaskView(Context context) {
        super(context);
        initBitmaps();
    }

    public FaceHintMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }

    public FaceHintMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmaps();
    }

    private void initBitmaps() {
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lh);
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.l2);
        overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lg);
        // The composite keeps the size of the resource mask; a mask loaded later is scaled into
        // dstRect, so this size never changes.
        compositeBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);

        canvas = new Canvas(compositeBitmap);
        // The frame starts one mask width to the left of the composite and one mask height above
        // it, entirely outside, so no sweep shows until the animator moves it.
        animRect = new Rect(-maskBitmap.getWidth(), -maskBitmap.getHeight(), 0, 0);
        dstRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        displayRect = new Rect(0, 0, dpToPx(getContext(), 33), dpToPx(getContext(), 33));

        initialLeft = animRect.left;
        initialRight = animRect.right;
        initialTop = animRect.top;
        initialBottom = animRect.bottom;

        // Gives animator a value at construction; startMaskAnimation still builds a new one,
        // because the end listener sets the field to null.
        setupAnimator();
    }

    /**
     * viewSize is in dp; only the rect changes, and the new size shows on the next draw.
     */
    public void setRect(int viewSize) {
        if (displayRect != null) {
            displayRect.set(0, 0, dpToPx(getContext(), viewSize), dpToPx(getContext(), viewSize));
        }
    }

    public void startMaskAnimation() {
        // Required before start: the previous run's end listener nulls animator, so starting
        // without rebuilding would throw a NullPointerException.
        setupAnimator();
        animator.start();
    }

    public void setupAnimator() {
        // The animated value ends at 60 dp in pixels, for example 120 at density 2.
        animator = ValueAnimator.ofInt(dpToPx(getContext(), 60));

        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                       @Override
                                       public void onAnimationUpdate(final ValueAnimator valueAnimator) {

                                           Integer defaultInt = (Integer) valueAnimator.getAnimatedValue();
                                           // Values are doubled and the rect moves by the change
                                           // since the last update, so its travel is twice the
                                           // animated range; values 10 then 25 become 20 then 50,
                                           // a step of 30 px.
                                           defaultInt *= 2;
                                           animDelta = defaultInt - lastAnimValue;
                                           lastAnimValue = defaultInt;
                                           animRect.left = animRect.left + animDelta;
                                           animRect.right = animRect.right + animDelta;
                                           // All four edges move by the same delta, so the frame
                                           // slides diagonally down and to the right without
                                           // changing size.
                                           animRect.top = animRect.top + animDelta;
                                           animRect.bottom = animRect.bottom + animDelta;

                                           // postInvalidate schedules onDraw, which rebuilds the
                                           // composite with the frame at the new rect.
                                           postInvalidate();
                                       }
                                   }
        );

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Restores the start position and clears the counters, so a later run begins from
                // the same place.
                animRect.left = initialLeft;
                animRect.right = initialRight;
                animRect.top = initialTop;
                animRect.bottom = initialBottom;
                lastAnimValue = 0;
                animDelta = 0;
                postInvalidate();
                // Listeners are removed before reverse, so the reversed run cannot move animRect
                // or re-enter this handler. The field is then nulled, so the next
                // startMaskAnimation must create a new animator.
                FaceHintMaskView.this.animator.removeAllListeners();
                FaceHintMaskView.this.animator.removeAllUpdateListeners();
                FaceHintMaskView.this.animator.reverse();
                FaceHintMaskView.this.animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The composite is cleared on each draw; without this, frame images from earlier rect
        // positions would stay in it.
        this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.canvas.drawBitmap(maskBitmap, null, dstRect, null);
        // SRC_ATOP keeps frame pixels only where the mask already has alpha, so the sweep stays
        // inside the avatar's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        this.canvas.drawBitmap(frameBitmap, null, animRect, paint);
        // Both bitmaps are scaled to displayRect with no paint, so the overlay sits on top of the
        // composite and is unaffected by the xfermode.
        canvas.drawBitmap(compositeBitmap, null, displayRect, null);
        canvas.drawBitmap(overlayBitmap, null, displayRect, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Multiplies by the screen density and adds 0.5 before the int cast, rounding non-negative
     * values to the nearest pixel: 33 at density 2.75 gives 90.75 + 0.5, cast to 91.
     */
    public static int dpToPx(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }

    public void showImage(String url, int maskSize) {
        // Fetches only for a non-empty url, and then only if the mask is missing or recycled, no
        // url was stored, or the url differs; repeating the same url is skipped. The url is stored
        // even when nothing is fetched.
        if (!StringUtils.isEmpty(url) && (maskBitmap == null || maskBitmap.isRecycled() || StringUtils.isEmpty(this.url) || !this.url.equals(url))) {
            loadBitmap(url, new RoundedBitmapCallback(), maskSize);
        }
        this.url = url;
    }

    /**
     * Because of CallerThreadExecutor, results run on whichever thread Fresco delivers them on;
     * RoundedBitmapCallback therefore redraws with postInvalidate, which works off the UI thread.
     */
    public void loadBitmap(final String url, final BitmapCallback bitmapCallback, final int size) {
        final ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .build();

        final DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, getContext());

        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap additionalBitmap) {
                if (additionalBitmap != null && !additionalBitmap.isRecycled()) {
                    // Scales to a square of size dp regardless of the source's aspect ratio; 33 dp
                    // at density 2 becomes 66 by 66 px.
                    additionalBitmap = Bitmap.createScaledBitmap(additionalBitmap, dpToPx(getContext(), size), dpToPx(getContext(), size), true);
                    bitmapCallback.onBitmap(additionalBitmap);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // Failure reaches the callback as a null bitmap rather than as a separate error
                // call.
                bitmapCallback.onBitmap(null);
            }
        }, CallerThreadExecutor.getInstance());
    }

    public class RoundedBitmapCallback implements BitmapCallback {

        @Override
        public void onBitmap(final Bitmap additionalBitmap) {
            // 加载失败时保留原有图片
            if (additionalBitmap == null) {
                return;
            }
            // Corners are rounded with a 25 dp radius and the result replaces the mask, which
            // onDraw then scales into dstRect.
            maskBitmap = roundBitmap(additionalBitmap, dpToPx(getContext(), 25));
            postInvalidate();
        }
    }

    /**
     * Returns a new bitmap of the same size in which the source shows only inside a rounded
     * rectangle. The filled rectangle is drawn first, then SRC_IN keeps the source only where that
     * fill has alpha, leaving the corners transparent.
     */
    public static Bitmap roundBitmap(Bitmap bitmap, float roundPx) {
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        final int radiusBorder = 0xFF424242;

        final Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        final Rect rect = new Rect(0, 0, w, h);
        final RectF rectF = new RectF(rect);


        paint.setColor(radiusBorder);//此处设置填充颜色
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);//由色彩来填充画布
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);//画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    /**
     * width and height are in dp; each is converted to px and rounded by adding 0.5 before the
     * cast.
     */
    public static String getBannerPicUrl(String url, int width, int height) {
        return buildBannerUrl(url, (int) (AndroidUnit.DP.toPx(width) + 0.5f), (int) (AndroidUnit.DP.toPx(height) + 0.5f));
    }

    /**
     * An empty url returns null without checking sizes. A non-empty url with a zero or negative
     * width or height throws RuntimeException; otherwise ImageUrlUtils builds the resized URL.
     */
    public static String buildBannerUrl(String url, int width, int height) {
        String bannerUrl = null;
        if (!StringUtils.isEmpty(url)) {
            if (width <= 0 || height <= 0) {
                throw new RuntimeException("loadBannerPic both width and height should not be negative or zero");
            }
            bannerUrl = ImageUrlUtils.getResizedUrl(url, width, height);
        }

        return bannerUrl;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
