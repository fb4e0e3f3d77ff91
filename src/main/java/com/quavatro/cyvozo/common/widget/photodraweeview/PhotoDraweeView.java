/*
 * Zooms and pans a drawee image through one Matrix that both drawing and hit-testing use. Touch
 * events feed a scale detector for pinches and a gesture detector for scrolls and taps. Each
 * gesture edits the matrix with postScale or postTranslate and then calls applyMatrix. That maps
 * the fit-centred image rectangle through the matrix and appends a correcting translation before
 * redrawing. onDraw applies the same matrix to the canvas, so what is drawn matches what
 * getDisplayRect reports. The scale is read back from the matrix; pinches clamp it to between 1
 * and the maximum, while setScale applies whatever target it is given.
 */
package com.quavatro.cyvozo.common.widget.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee view whose image can be zoomed (pinch, double tap through medium and maximum scale) and
 * panned. The image is drawn fit-centre, then through the zoom matrix; update() tells the view the
 * loaded image's size so photo taps and panning limits know where the image lies.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    /**
     * Scale 1 is the plain fit-centred size; it is the pinch floor and where a double tap at
     * maximum returns.
     */
    private static final float MIN_SCALE = 1.0f;

    /**
     * Starts as identity and only ever receives uniform scales and translations.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float mediumScale = 1.75f;
    private float maximumScale = 3.0f;
    /**
     * Stays -1 until update(); until then getDisplayRect is null, so taps go only to the view
     * listener and applyMatrix skips its correction.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;
    private OnViewTapListener onViewTapListener;
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, at scale 2.5 a pinch factor of 1.5 asks for 3.75, which is clamped
                // to 3; the factor then becomes 3 / 2.5 = 1.2, so postScale lands exactly on the
                // target.
                float target = Math.max(MIN_SCALE, Math.min(maximumScale, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The detector's distances are old minus new position, so they are negated to make
                // the image follow the finger.
                matrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // A tap inside the image is reported as fractions: an image rect starting at x 100
                // and 800 wide turns a tap at x 500 into 0.5.
                if (onPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    onPhotoTapListener.onPhotoTap(PhotoDraweeView.this,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    return true;
                }
                // Taps outside the image, or before update(), fall through to the view listener;
                // the tap is consumed either way.
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double taps cycle through the scales; with the defaults that is 1, then 1.75,
                // then 3, then back to 1, each about the tap point.
                float scale = getScale();
                if (scale < mediumScale) {
                    setScale(mediumScale, e.getX(), e.getY(), true);
                } else if (scale < maximumScale) {
                    setScale(maximumScale, e.getX(), e.getY(), true);
                } else {
                    setScale(MIN_SCALE, e.getX(), e.getY(), true);
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    public void setMediumScale(float scale) {
        mediumScale = scale;
    }

    public void setMaximumScale(float scale) {
        maximumScale = scale;
    }

    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The x scale stands for both axes because every scale applied is uniform.
        return values[Matrix.MSCALE_X];
    }

    /** Sets the zoom about the focal point (view coordinates); the change is immediate either way. */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // The factor is relative to the current scale, so calling this twice with the same target
        // does not compound.
        float factor = scale / getScale();
        matrix.postScale(factor, factor, focalX, focalY);
        applyMatrix();
    }

    /** The loaded image's size; resets the zoom. */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        imageWidth = imageInfoWidth;
        imageHeight = imageInfoHeight;
        // A new image starts unzoomed and unpanned.
        matrix.reset();
        applyMatrix();
    }

    /** Where the fit-centred, zoomed image lies in the view, or null before update(). */
    private RectF getDisplayRect() {
        if (imageWidth <= 0 || imageHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        // For a 1080x1920 view and a 4000x3000 image, the fit is min(0.27, 0.64) = 0.27, giving
        // 1080x810 centred with its top at 555.
        float fit = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        float w = imageWidth * fit;
        float h = imageHeight * fit;
        RectF rect = new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // Maps the fit rectangle into zoomed and panned view coordinates.
        matrix.mapRect(rect);
        return rect;
    }

    /** Keeps the image covering the view where it can, centred where it is smaller, then redraws. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0, dy = 0;
            // On each axis, an image no larger than the view is centred; a larger one has any gap
            // at its edge closed. For example, an image 1620 wide whose left edge sits at 100 is
            // moved by -100.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // Appended after the gesture's own change, so the matrix always ends in this corrected
            // state.
            matrix.postTranslate(dx, dy);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // The matrix is applied to the canvas before the drawee draws, then restored so later
        // drawing is not transformed.
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so pinch and scroll can happen in one gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed in, the parent is asked not to intercept, so panning is not taken over by a
        // scrolling parent.
        if (getScale() > MIN_SCALE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // the view's own handling still runs for long clicks
        super.onTouchEvent(event);
        // Always claims the event, so the view keeps getting the rest of the gesture.
        return true;
    }
}
