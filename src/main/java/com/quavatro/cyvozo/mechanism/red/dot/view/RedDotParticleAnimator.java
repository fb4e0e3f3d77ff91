/*
 * Runs a half-second burst effect for a red dot. A bitmap snapshot is cut into a grid of colored
 * particles. On each animation frame the owning view is invalidated so its drawing pass can call
 * draw, which jitters every particle and shrinks it toward zero radius. The view is held weakly,
 * so the animator cancels itself once the view is collected or hidden, and the end listener
 * reports completion back to the view.
 */
package com.quavatro.cyvozo.mechanism.red.dot.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Random;

public class RedDotParticleAnimator extends ValueAnimator {
    /**
     * Each particle keeps its own Paint and Random. x and y are changed on every draw, so movement
     * adds up across draw calls rather than being computed from the fraction.
     */
    private class Particle {
        float x;
        float y;
        float radius;
        int color;
        int range;
        Random random;
        Paint paint = new Paint();

        Particle() {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            random = new Random();
        }

        /**
         * f is the animated fraction from 0 to 1, so the radius shrinks linearly: with radius 5, f
         * = 0.5 draws 2.5 and f = 1 draws nothing. range must be positive because Random.nextInt
         * rejects zero. With range 60, each axis moves by at most 59 × 0.1 × 0.5 ≈ 2.95 pixels per
         * call.
         */
        public void draw(float f, Canvas canvas) {
            paint.setColor(color);
            // Jitter the position randomly and shrink the circle as the animation progresses
            x = (x + random.nextInt(range) * 0.1f * (random.nextFloat() - 0.5f));
            y = (y + random.nextInt(range) * 0.1f * (random.nextFloat() - 0.5f));
            canvas.drawCircle(x, y, radius - (radius * f), paint);
        }
    }

    private Particle[][] particles;
    private WeakReference<RedDotView> viewRef;

    /**
     * pointF is the on-screen center the particles are laid out around. The bitmap is recycled
     * during construction, so the caller must not use it afterwards.
     */
    public RedDotParticleAnimator(Bitmap bitmap, PointF pointF, RedDotView redDotView) {
        viewRef = new WeakReference<>(redDotView);
        setFloatValues(new float[]{0.0f, 1.0f});
        setDuration(500);
        this.particles = createParticles(bitmap, pointF);
        addUpdateListener(new AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                RedDotView view = viewRef.get();
                // On Android, cancel also delivers onAnimationEnd, so a hidden but still
                // referenced view still receives onAnimationFinished.
                if (view == null || !view.isShown()) {
                    cancel();
                } else {
                    view.invalidate();
                }
            }
        });
        addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                RedDotView view = viewRef.get();
                if (view != null) {
                    view.onAnimationFinished();
                }
            }
        });
    }

    /**
     * The fraction is the Float produced by setFloatValues, read once per particle and passed to
     * every particle in row-major order.
     */
    public void draw(Canvas canvas) {
        for (int i = 0; i < this.particles.length; i++) {
            for (int i2 = 0; i2 < this.particles[i].length; i2++) {
                this.particles[i][i2].draw(Float.parseFloat(getAnimatedValue().toString()), canvas);
            }
        }
    }

    // Splits the bitmap into a grid of cells, each sampled into one colored particle centered on pointF
    private Particle[][] createParticles(Bitmap bitmap, PointF pointF) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Cell size is one sixth of the shorter side. For a 60 × 30 bitmap it is 5, giving 30/5 =
        // 6 rows and 60/5 = 12 columns.
        float min = ((float) Math.min(width, height)) / 6.0f;
        // These offsets move bitmap coordinates so that the bitmap's center lands on pointF.
        float width2 = pointF.x - (bitmap.getWidth() / 2.0f);
        float height2 = pointF.y - (bitmap.getHeight() / 2.0f);
        Particle[][] particleArr = (Particle[][]) Array.newInstance(Particle.class, new int[]{(int) (((float) height) / min), (int) (((float) width) / min)});
        for (int i = 0; i < particleArr.length; i++) {
            for (int i2 = 0; i2 < particleArr[i].length; i2++) {
                Particle particle = new Particle();
                // Samples the top-left pixel of each cell. The cell at row 1, column 2 reads pixel
                // (10, 5) and is placed at x = 10 + width2, y = 5 + height2.
                particle.color = bitmap.getPixel((int) (((float) i2) * min), (int) (((float) i) * min));
                particle.x = (((float) i2) * min) + width2;
                particle.y = (((float) i) * min) + height2;
                particle.radius = min;
                particle.range = Math.max(width, height);
                particleArr[i][i2] = particle;
            }
        }
        bitmap.recycle();
        return particleArr;
    }
}
