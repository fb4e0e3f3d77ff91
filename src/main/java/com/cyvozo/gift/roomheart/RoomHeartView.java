/*
 * Draws rising, fading heart bitmaps on a transparent SurfaceView that sits above other views.
 * HeartEvents arrive on the main thread through EventBus, registered in the constructor. addHeart
 * picks a bitmap by resource id and color, wraps it in a HeartParticle, queues it in pendingHearts
 * and starts a background thread. That thread wakes every 40 ms and moves at most one pending
 * heart into activeHearts per tick. It advances each active heart along its cubic Bézier path for
 * 5 seconds while fading it out, and draws the frame when the surface exists. release unregisters,
 * empties queues and caches, and stops the loop by clearing running and drawThread.
 */
package com.cyvozo.gift.roomheart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Process;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cyvozo.gift.roomheart.model.HeartState;
import com.cyvozo.gift.roomheart.model.RootResource;
import com.cyvozo.gift.roomheart.model.resource.LikeResManager;
import com.cyvozo.gift.util.BitmapUtil2;
import com.cyvozo.gift.util.RecolorableBitmap;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadUtils;
import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;
import com.quavatro.cyvozo.common.plugin.model.Resource;
import com.quavatro.cyvozo.common.task.SimpleTask;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Heart particle animation view - Surface based
 */
public class RoomHeartView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Set by startDrawThread and cleared by release; volatile because the draw thread reads it on
     * every tick.
     */
    private volatile boolean running = false;

    /**
     * The draw loop runs only while this field equals its own thread, so setting it to null in
     * release ends the loop after the current tick.
     */
    private volatile Thread drawThread = null;
    private HeartDrawTask drawTask = new HeartDrawTask(this);

    private Paint bitmapPaint = new Paint();
    /**
     * With the CLEAR transfer mode, drawing with this paint resets pixels to fully transparent
     * instead of painting a color.
     */
    private Paint clearPaint = new Paint();
    /**
     * Holds the base heart shape that colored hearts are recolored from; replaced when a remote
     * like resource finishes loading.
     */
    private RecolorableBitmap bitmapProvider = new RecolorableBitmap();
    /**
     * Static, so each constructed view reassigns it, and hearts with no usable bitmap in every
     * view use the latest one.
     */
    private static Bitmap defaultBitmap = null;
    private Rect bounds = new Rect();
    private Random random = new Random();
    private Canvas canvas = null;

    /**
     * Read and changed by the draw thread while addHeart and release touch the sibling queue from
     * the main thread, hence the concurrent queues.
     */
    private ConcurrentLinkedQueue<HeartParticle> activeHearts = new ConcurrentLinkedQueue<HeartParticle>();
    private ConcurrentLinkedQueue<HeartParticle> pendingHearts = new ConcurrentLinkedQueue<HeartParticle>();

    /**
     * Keyed by color.toString(), so each distinct color is recolored only once; entries survive
     * later bitmapProvider changes until release.
     */
    private HashMap<String, Bitmap> colorBitmapCache = new HashMap<String, Bitmap>();

    private SparseArray<Bitmap> resourceBitmaps = new SparseArray<>();

    /**
     * Toggled by the SurfaceHolder callbacks; drawFrame skips locking the canvas while it is
     * false.
     */
    private boolean surfaceReady = false;

    /**
     * 构造函数，布局资源初始化
     * @param context 上下文
     */
    public RoomHeartView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param attrs 属性
     */
    public RoomHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registering the same subscriber twice makes EventBus throw, so registration is skipped
        // when it already happened.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Decodes the bundled heart drawable scaled to two dimension resources; it is the fallback
        // bitmap for every heart without a usable one.
        defaultBitmap = BitmapUtil2.loadDrawable(context, R.drawable.nl,
                context.getResources().getDimensionPixelSize(R.dimen.de),
                context.getResources().getDimensionPixelSize(R.dimen.da)
        ).getBitmap();

        // 设置默认的Bitmap
        bitmapProvider.setBitmap(defaultBitmap);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // This rectangle is only used on SDK 18, where drawHearts clears just this area instead of
        // the whole canvas.
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = (int) AndroidUnit.DP.toPx(context.getResources().getDimension(R.dimen.cv));
        bounds.bottom = (int) AndroidUnit.DP.toPx(context.getResources().getDimension(R.dimen.db));

        // 设置透明背景
        this.setZOrderOnTop(true);
        // A translucent format together with setZOrderOnTop lets the cleared, transparent pixels
        // show the views beneath the surface.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    /**
     * 加载最新的红心资源
     */
    public void loadResources() {
        // Runs the resource lookup through SimpleTask; results come back on the main thread
        // through observeOn below.
        new SimpleTask() {
            @Override
            protected void doTask() {
                // load bitmaps
                loadResourceBitmaps();
            }
        }.execute();
    }

    /**
     * 消息队列处理
     * @param event 红心消息事件
     */
    public void onEventMainThread(HeartEvent event) {
        // EventBus delivers this handler on the main thread because of its onEventMainThread name.
        addHeart(event.color, event.resourceId);
    }

    // load newest like resources
    private void loadResourceBitmaps() {

        // Each non-null RootResource emitted here triggers one random pick and one remote bitmap
        // load; the last valid bitmap loaded wins.
        LikeResManager.getInstance().getLikeResources()
                .filter(new Func1<RootResource, Boolean>() {
                    /**
                     * 过滤掉空的资源
                     * @param rootRes 红心资源列表
                     * @return 是否非空
                     */
                    @Override
                    public Boolean call(RootResource rootRes) {
                        return rootRes != null;
                    }
                })
                /**
                 * 转到UI主线程
                 */
                .observeOn(AndroidSchedulers.mainThread())
                /**
                 * 订阅最新的红心样式,随机取一个作为默认红心
                 */
                .subscribe(new DefaultSubscriber() {
                    @Override
                    protected void onFinish() {

                    }

                    @Override
                    public void onNext(Object obj) {
                        RootResource rootRes = (RootResource) obj;

                        showResource(rootRes);
                    }

                    private void showResource(RootResource rootRes) {
                        // An empty or missing list leaves the current base bitmap unchanged.
                        if (rootRes.resources == null || rootRes.resources.size() == 0) {
                            return;
                        }
                        // download resources
                        int size = rootRes.resources.size();
                        // Uniform index in [0, size); with 3 resources it is 0, 1 or 2.
                        int rand = LikeResManager.getInstance().getRandom().nextInt(size);
                        Resource resource = rootRes.resources.get(rand);
                        if (resource != null) {
                            BitmapUtil2.BitmapCallback callback = new BitmapUtil2.BitmapCallback() {
                                @Override
                                public void onBitmapLoaded(int msgId, Bitmap bitmap) {
                                    // An invalid download is ignored, so the previous base bitmap
                                    // stays in use for new recolors.
                                    if (BitmapUtil2.isValidBitmap(bitmap)) {
                                        bitmapProvider.setBitmap(bitmap);
                                    }
                                }
                            };
                            String url = ImageUrlUtils.getImageUrl(resource.icon);
                            BitmapUtil2.loadRemoteBitmap(url, resource.id, callback);
                        }
                    }
                });
    }

    /**
     * 增加一颗新红心
     * resourceId为0时，color为空就用默认图，
     * 否则按颜色取缓存，不存在就用 bitmapProvider.recolor(color) 新建；
     * resourceId非0, 取LikeResManager.getInstance().getBitmapCache()，无效时用默认图
     *
     * @param color      新bitmap颜色
     * @param resourceId 红心id
     */
    public void addHeart(HeartColor color, int resourceId) {
        // Chooses the left or right path shape with equal odds.
        boolean isLeft = (random.nextInt(2) == 0 ? false : true);
        HeartParticle heart;
        // Resource id 0 means a plain heart: no color gives the default bitmap, a color gives a
        // cached or freshly recolored copy of the base bitmap.
        if (resourceId == 0) {
            if (color == null) {
                heart = new HeartParticle(getHeight(), isLeft, defaultBitmap);
            } else {
                // from cache
                Bitmap colorBitmap;
                String key = color.toString();
                if (colorBitmapCache.containsKey(key)) {
                    colorBitmap = colorBitmapCache.get(key);
                } else {
                    colorBitmap = bitmapProvider.recolor(color);
                    colorBitmapCache.put(key, colorBitmap);
                }
                heart = new HeartParticle(getHeight(), isLeft, colorBitmap);
            }
        } else {
            // custom like bitmap
            Bitmap bitmap = LikeResManager.getInstance().getBitmapCache().get(resourceId);
            // A custom heart whose bitmap is not in the manager's cache, or is invalid, falls back
            // to the default bitmap.
            if (BitmapUtil2.isValidBitmap(bitmap)) {
                heart = new HeartParticle(getHeight(), isLeft, bitmap);
            } else {
                heart = new HeartParticle(getHeight(), isLeft, defaultBitmap);
            }
        }
        // The whole animation, from the 500 ms grow-in to removal at 5 s, is measured from this
        // timestamp.
        heart.startTime = System.currentTimeMillis();

        // Queued rather than added to activeHearts directly, so the draw thread controls when the
        // heart joins the frame.
        pendingHearts.offer(heart);

        // Calling this on every heart is cheap: it does nothing while the loop is already running.
        startDrawThread();
    }

    public void startDrawThread() {
        // A new thread is created only when running is false and drawThread is null, which holds
        // at first use and after release.
        if(!running) {
            running = true;
            setVisibility(View.VISIBLE);
            if (drawThread == null) {
                drawThread = new Thread(drawTask, "RoomHeartDrawThread");
                // Priority 3 is below Thread.NORM_PRIORITY (5); the task lowers it further to the
                // Android background priority.
                drawThread.setPriority(3);
                drawThread.start();
            }
        }
    }

    /**
     * 将等待加载的红心插入活动列表，
     * 超过5秒的就移除，
     * 5秒内的重新计算位置和透明度
     */
    private void updateHearts() {
        // Only one heart moves per tick, so at 40 ms per tick a burst of 10 hearts enters over
        // about 400 ms.
        if (pendingHearts.isEmpty() == false) {
            try {
                activeHearts.add(pendingHearts.poll());
            } catch(Exception e) {
                pendingHearts.clear();
                e.printStackTrace();
                return;
            }
        }

        if (activeHearts.size() == 0) return;

        LinkedList<HeartParticle> toRemove = new LinkedList<HeartParticle>();
        // One timestamp for all hearts keeps their progress consistent within a tick.
        long time = System.currentTimeMillis();
        for (HeartParticle heart : activeHearts) {
            /**
             * 超过5秒的就移除
             */
            if (time - heart.startTime >= 5000) {
                // Expired hearts are collected and removed after the loop rather than during
                // iteration.
                toRemove.add(heart);
            } else {
                /**
                 * 重新计算活动红心的位置和透明度
                 */
                heart.update((time - heart.startTime) / 5000.0f);
            }
        }

        // move out
        activeHearts.removeAll(toRemove);
    }

    /**
     * 描绘帧
     * @param canvas 画布
     */
    private void drawFrame(Canvas canvas) {
        // Skips the frame when the surface is gone or release has stopped the loop; lockCanvas
        // would fail or draw to a dead surface.
        if (!surfaceReady || !running) return;
        try {
            // The incoming canvas argument is replaced; the locked surface canvas is what gets
            // drawn.
            canvas = getHolder().lockCanvas();
            if (canvas != null) drawHearts(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unlocking in finally posts the canvas even if drawing threw, so the surface is not
            // left locked for the next frame.
            if (canvas != null) try {
                getHolder().unlockCanvasAndPost(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 描绘红心
     * @param canvas 画布
     */
    synchronized private void drawHearts(Canvas canvas) {
        // 判断android 版本是否是4.3
        if (Build.VERSION.SDK_INT != 18) {
            // 清空画布
            canvas.drawPaint(clearPaint);
        } else {
            // 只清除bounds区域
            canvas.drawRect(this.bounds, clearPaint);
        }
        // Reset each frame so only the per-heart alpha set below affects drawing.
        this.bitmapPaint.reset();

        for(HeartParticle heart : activeHearts) {
            if(heart == null){
                continue;
            }
            Rect src = new Rect(), dst = new Rect();
            int nW = heart.width;
            int nH = heart.height;
            long time = System.currentTimeMillis() - heart.startTime;
            int offx = 0, offy = 0;

            // During the first 500 ms the heart grows from its center: at 250 ms with an 80 px
            // width, factor is 0.5, nW is 40 and offx is 20.
            if(time < 500L) {
                // update bitmap size
                float factor = (float)time / 500.0f;
                nW = (int)((factor) * heart.width);
                nH = (int)((factor) * heart.height);
                // reset offset
                offx = (heart.width - nW) / 2;
                offy = (heart.height - nH) / 2;
            }

            // The source is always the whole bitmap; only the destination shrinks during the
            // grow-in.
            src.left = 0;
            src.top = 0;
            src.right = heart.width;
            src.bottom = heart.height;
            dst.left = (int)heart.pose.x + offx;
            dst.top = (int)heart.pose.y + offy;
            dst.right = (int)(offx + heart.pose.x + nW);
            dst.bottom = (int)(offy + heart.pose.y + nH);

            // Alpha comes from the last update call, so it fades linearly to 0 over the 5 s
            // lifetime.
            this.bitmapPaint.setAlpha(heart.pose.alpha);

            if(heart.bitmap == null || !BitmapUtil2.isValidBitmap(heart.bitmap)) {
                continue;
            }
            // 遇到宽度无效的bitmap就结束本帧的绘制
            if (heart.bitmap.getWidth() <= 0) {
                break;
            }
            // Rechecked because release can clear running while the frame is being drawn.
            if (running) {
                canvas.drawBitmap(heart.bitmap, src, dst, this.bitmapPaint);
            }
        } // for
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * A cubic bezier curve is specified by four cartesian points \vec{P_0}, \vec{P_1}, \vec{P_2}, \vec{P_3},
     * in the form of ( P0x, P0y ), ( P1x, P1y ), where the curve starts from the first point,
     * approaches the second point and arrives at the final point from the third one.
     *
     * P(t) = (1 - t)^3 P_0 + 3 (1 - t)^2 t P_1 + 3 (1 - t) t^2 P_2 + t^3 P_3, 0 ≤ t ≤ 1.
     *
     * @param points control points
     * @param t      progress
     * @return PointF
     */
    private PointF cubicBezier(PointF[] points, float t) {
        // P(t) = P_0 + t(-3 P_0 + 3 P_1) + t^2 (3 P_0 - 6 P_1 + 3 P_2) + t^3 (-P_0 + 3 P_1 - 3 P_2 + P_3).
        PointF pt = new PointF();
        // Expands the Bernstein form into polynomial coefficients; with points (0,0), (0,1),
        // (1,1), (1,0) and t 0.5, cy is 3, by is -3, ay is 0, giving y = -0.75 + 1.5 = 0.75.
        float cx = 3.0f * (points[1].x - points[0].x);
        float cy = 3.0f * (points[1].y - points[0].y);
        float bx = 3.0f * (points[2].x - points[1].x) - cx;
        float by = 3.0f * (points[2].y - points[1].y) - cy;
        float ax = points[3].x - points[0].x - cx - bx;
        float ay = points[3].y - points[0].y - cy - by;
        float t2 = t * t;
        float t3 = t2 * t;
        pt.x = ax * t3 + bx * t2 + cx * t + points[0].x;
        pt.y = ay * t3 + by * t2 + cy * t + points[0].y;

        return pt;
    }

    /**
     * 清理所用资源
     */
    public void release() {
        // Must be called so EventBus drops its reference to this view.
        EventBus.getDefault().unregister(this);

        activeHearts.clear();
        pendingHearts.clear();

        running = false;
        // Clearing both running and drawThread stops the loop and lets the next addHeart start a
        // fresh thread.
        drawThread = null;

        colorBitmapCache.clear();
        resourceBitmaps.clear();
    }

    /**
     * HeartParticle
     */
    private class HeartParticle {
        /**
         * Progress is derived from this timestamp, which addHeart sets right after construction.
         */
        public long       startTime = 0L;
        private PointF[]  controlPoints = new PointF[4];
        private Random    random = new Random();
        private HeartState pose = null;
        public  Bitmap    bitmap = null;
        public  int       width;
        public  int       height;

        /**
         * 初始化红心及其贝塞尔控制点
         * @param startY y坐标
         * @param isLeft 是否左边
         * @param bitmap bitmap
         */
        HeartParticle(int startY, boolean isLeft, Bitmap bitmap) {
            this.bitmap = bitmap;
            this.pose   = new HeartState();
            // The bitmap must be non-null here, since its width and height are read immediately.
            this.width  = bitmap.getWidth();
            this.height = bitmap.getHeight();

            // calc drawing point
            int sX   = (RoomHeartView.this.getWidth() - width) / 2;
            int eX   = sX / 2;
            int sY   = RoomHeartView.this.getHeight() / 6;
            // Clamps keep offW/2 and offH/4 at least 1, because Random.nextInt needs a positive
            // bound; a view of width 0 gives nextInt(1), always 0.
            int offW = RoomHeartView.this.getWidth() <= 2 ? 2 : RoomHeartView.this.getWidth();
            int offH = RoomHeartView.this.getHeight() <= 4 ? 4 : RoomHeartView.this.getHeight();
            int offX = random.nextInt(offW / 2);
            // For a 400x800 view and an 80 px heart: sX is 160, eX is 80, sY is 133, and offX and
            // offY each fall in 0..199.
            int offY = random.nextInt(offH / 4);

            // Every path starts horizontally centered at startY, which addHeart passes as the view
            // height, so hearts rise from the bottom edge.
            this.controlPoints[0] = new PointF(sX,  startY);

            if (isLeft) {
                // Left paths bend toward the random offset from the left edge and end near eX plus
                // up to 59 px, offY below the top.
                this.controlPoints[1] = new PointF(offX + 0,    sY * 2 + offY);
                this.controlPoints[2] = new PointF(offX + 0,    sY + offY);
                this.controlPoints[3] = new PointF(eX + random.nextInt(60), 0 + offY);
            } else {
                /**
                 * 计算红心各点坐标
                 */
                this.controlPoints[1] = new PointF(sX - offX, sY * 2 + offY);
                // Right paths mirror the left ones, bending to sX minus the offset and ending near
                // eX minus up to 59 px.
                this.controlPoints[2] = new PointF(sX - offX, sY + offY);
                this.controlPoints[3] = new PointF(eX - random.nextInt(60), 0 + offY);
            }
        }

        public void update(float elapsed) {
            // elapsed is progress in [0, 1); at 0.5, alpha is (1 - 0.5) * 255 = 127 after
            // truncation.
            this.pose.alpha = (int)((1 - elapsed) * 255);
            /**
             * 获取位置
             */
            PointF pt = RoomHeartView.this.cubicBezier(this.controlPoints, elapsed);
            this.pose.x = pt.x;
            this.pose.y = pt.y;
        }
    }

    /**
     * HeartDrawTask
     */
    private static class HeartDrawTask implements Runnable {
        /**
         * A weak reference keeps the task from holding the view alive.
         */
        private WeakReference<RoomHeartView> viewRef;

        /**
         * 使用弱引用，不影响内存回收
         * @param view
         */
        public HeartDrawTask(RoomHeartView view) {
            this.viewRef = new WeakReference<RoomHeartView>(view);
        }

        @Override
        public void run() {
            RoomHeartView view = viewRef.get();
            // If the view is already collected, the thread exits immediately.
            if (view == null) return;

            ThreadUtils.prepareWorkerThread();

            // Looping only while this thread is the registered one ensures a released or replaced
            // thread stops on its own.
            while (view.running && view.drawThread == Thread.currentThread()) {
                try {
                    // Applied each tick through the Android process API; failures are ignored so
                    // drawing continues.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Throwable t) {}
                // sleep for updateLoop
                // TODO: how / when reset the thread priority?
                try {
                    // The 40 ms sleep gives roughly 25 frames per second.
                    Thread.sleep(40);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
                /**
                 * 确认线程仍在运行
                 */
                if (view.running && view.drawThread == Thread.currentThread()) {
                    try {
                        /**
                         * 将等待加载的红心插入活动列表，
                         * 超过5秒的就移除，
                         * 5秒内的重新计算位置和透明度
                         */
                        view.updateHearts();
                        /**
                         * 根据画布的资源，更新画布
                         */
                        view.drawFrame(view.canvas);

                    } catch (Exception e) {
                        // Any failure in update or draw empties both queues, so one bad heart
                        // cannot break every later frame; the loop keeps running.
                        view.pendingHearts.clear();
                        view.activeHearts.clear();
                        e.printStackTrace();
                    }
                } // if
            } // while
        } // run()
    }
}
