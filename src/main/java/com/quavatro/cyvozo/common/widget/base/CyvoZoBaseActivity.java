/*
 * Base activity that wires each screen into app-wide services. It registers for an app-exit event
 * on create and finishes when that event arrives, and it forwards pause, resume and destroy to the
 * hosted currentView. It posts lifecycle events to EventCenter, holds an optional wake lock
 * between resume and pause, and runs location updates through an AMapLocationClient and mHandler.
 * onDestroy unregisters, stops and destroys the location client, drops pending handler work, and
 * releases EventRegistry entries. A single static ResultHandler receives every activity result.
 */
package com.quavatro.cyvozo.common.widget.base;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import com.amap.api.location.AMapLocationClient;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;
import com.quavatro.cyvozo.base.utils.android.DeviceFlags;
import com.quavatro.cyvozo.base.utils.permission.InkePermission;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.quavatro.cyvozo.mechanism.helper.EventRegistry;
import com.quavatro.cyvozo.mechanism.location.GeoLocation;
import com.quavatro.cyvozo.mechanism.location.LocationChangeListener;
import com.quavatro.cyvozo.mechanism.location.LocationClientUtils;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;

import java.util.concurrent.TimeUnit;

public class CyvoZoBaseActivity extends FragmentActivity {

    public final static String TAG = "BaseActivity";

    /**
     * Static, so one value is shared by every instance of this class and its subclasses.
     */
    private static Uri mImageCaptureUri;
    /**
     * Created only by keepScreenOn; acquired in onResume and released in onPause.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * True only between a resume that found the basic permissions granted and the next pause.
     */
    public boolean mActiveFlag = false;
    protected Handler mHandler = new Handler();
    
    /**
     * Finishes this activity whenever event 3023 is posted, whatever its arguments.
     */
    private MessageListener appExitListener = new MessageListener() {
        @Override
        public void onMessage(int id, int value, int errorCode, Object msg) {     
            finish();           
        }
    };
    
    /**
     * The page view that receives this activity's pause, resume and destroy calls; subclasses
     * assign it.
     */
    protected CyvoZoBaseView currentView = null;
    protected AMapLocationClient mAMapLocationClient = null;
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        registEventListener();
    }

    private void registEventListener() {
        EventCenter.getInstance().register(3023, appExitListener);
    }
    
    private void unregisterEventListener() {
        EventCenter.getInstance().unregister(3023, appExitListener);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A color of 0 is fully transparent, so the window draws no background of its own.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        mActiveFlag = false;
            
        // Event 2090 is posted on every pause, while its counterpart 2089 is posted on resume only
        // when permissions are granted.
        EventCenter.getInstance().post(2090, 0, 0, null);      
        
        if (currentView != null) {
            currentView.onPause();
        }
        
        if (mWakeLock != null) {
            // Failures from release are caught and ignored, so onPause always finishes.
            try {
                mWakeLock.release();
            } catch (Throwable th) {
            }
        }
        // CookieSyncManager sync is started in onResume and stopped here, only below Lollipop.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
            if (cookieSyncManager != null) {
                cookieSyncManager.stopSync();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Without the basic permissions, the activity stays inactive and currentView gets no
        // onResume2.
        boolean isGranted = InkePermission.hasPermissions(PermissionHelper.basicPermissions);
        if (isGranted) { 
            mActiveFlag = true;
            EventCenter.getInstance().post(2089, 0, 0, null);
            
            if (currentView != null) {
                currentView.onResume2();
            }
        }
        
        if (mWakeLock != null) {
            // Acquired with no timeout; with reference counting off, the single release in onPause
            // undoes it.
            mWakeLock.acquire();
        }
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
            if (cookieSyncManager != null) {
                cookieSyncManager.startSync();
            }
        }
    }

    protected boolean canGotoLogin() {
        return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        unregisterEventListener();
        
        if (currentView != null) {
            currentView.onDestroy();
        }
        
        if (mAMapLocationClient != null) {
            LocationClientUtils.stop(mAMapLocationClient);
        }
        
        // Stopped first, then destroyed, and cleared so initMapLocationClient would build a new
        // client.
        if (mAMapLocationClient != null) {
            LocationClientUtils.destroy(mAMapLocationClient);
            mAMapLocationClient = null;
        }     
        
        // drop the delayed location tasks still queued on mHandler
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // Runs after super.onDestroy and the view and location cleanup, releasing everything
        // registered against this activity.
        EventRegistry.release(this);
        EventRegistry.clear(this);
        EventRegistry.releaseObject((Object) this);        
    }
    
    public CyvoZoBaseView getCurrentView() {
        return currentView;
    }

    @Deprecated
    public void setImageCaptureUri(Uri uri) {
        mImageCaptureUri = uri;
    }

    @Deprecated
    public Uri getImageCaptureUri() {
        return mImageCaptureUri;
    }
    
    /**
     * 设置状态栏颜色
     */
    public void setStatusColor(int color){
        // color is a color resource id, not a color value; below Lollipop the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(color));
        }
    }
    
    /**
     * 浸入沉浸式布局
     * 子类继承使用时，当该方法不满足需求时，可单独使用
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Deprecated
    protected void setImmerseLayout() {
        // Skipped on devices whose model is MP1503; elsewhere the status bar becomes translucent
        // from KitKat on.
        if(!"MP1503".equals(Build.MODEL)) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }        
    }

    @Deprecated
    protected void setImmerseHeight(View view) {
        if(!"MP1503".equals(Build.MODEL)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Pads the view's top by the status bar height so content starts below a
                // translucent status bar.
                view.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

            }
        }
    }    
    
    // screen light
    protected void keepScreenOn() {
        PowerManager powerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
        // Only creates the lock; it is first acquired at the next onResume, so calling this after
        // resume holds no lock until the activity resumes again.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
        mWakeLock.setReferenceCounted(false);
        // Keeps the screen on through the window flag, separately from the partial wake lock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler is static, so whichever one was set last receives results from every
        // activity.
        ResultHandler resultHandler = getResultHandler();
        if (resultHandler != null) {
            resultHandler.onResult(this, requestCode, resultCode, data);
        }
    }
    
    /**
     * Returns false if the input method refuses or any exception is thrown.
     */
    public boolean showSoftInput(Context context, EditText editText) {
        boolean result = false;
        try {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            result = inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return result;
    }
    
    public void hideSoftInput(Activity activity) {
        try {
            // Does nothing when activity is null or no view has focus.
            if (activity != null) {
                View editView = activity.getCurrentFocus();
                if (editView != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Flag 0 also hides a keyboard that was opened with SHOW_FORCED.
                    imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                }
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }
    
    public static interface ResultHandler {
        public void onResult(CyvoZoBaseActivity activityOnResult, int requestCode, int resultCode, Intent data);
    }
    
    /**
     * Volatile so a handler set on one thread is seen by others.
     */
    private volatile static ResultHandler sResultHandler;

    public static void setResultHandler(ResultHandler newResultHandler) {
        sResultHandler = newResultHandler;
    }

    public static ResultHandler getResultHandler() {
        return sResultHandler;
    }
    
    public static final String ENTER_SOURCE_FROM = "source_from";
    
    /**
     * Builds the client at most once; later calls, whatever update is, leave the first listener in
     * place.
     */
    protected void initMapLocationClient(boolean update) {
        if (mAMapLocationClient == null) {
            mAMapLocationClient = new AMapLocationClient(getApplicationContext());
            LocationChangeListener locationChangeListener = new LocationChangeListener(false, update);
            mAMapLocationClient.setLocationListener(locationChangeListener);
        }
    }
    
    /**
     * With runtime permissions, the location permission decides the path. Otherwise, if
     * DeviceFlags.checkAppOps is set, location is cleared only when both app-op checks return
     * non-zero; if either returns 0 it starts, and an exception does neither.
     */
    protected void onLocation(boolean onLocation) {        
        if (PermissionHelper.isRuntimePermissionSupported()) {
            if (PermissionHelper.hasLocationPermission()) {
                startLocation(onLocation);
            } else {
                cleanLocation(onLocation);
            }
        } else {
            if (DeviceFlags.checkAppOps) {
                //检测是否有位置相关的权限
                try {
                    if (PermissionHelper.checkAppOp(0) != 0 
                            && PermissionHelper.checkAppOp(1) != 0) {
                        cleanLocation(onLocation);
                    } else {
                        startLocation(onLocation);
                    } 
                } catch (Exception e ) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                startLocation(onLocation);
            }
        }
    }
    
    /**
     * 获取位置信息
     *
     * @param onLocation 是否一次进行
     */
    private void startLocation(boolean onLocation) {
        // A one-shot request runs at once; it does nothing if initMapLocationClient has not run.
        if (onLocation) {
            if (mAMapLocationClient != null) {
                LocationClientUtils.startOnce(mAMapLocationClient);
            }
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    //间隔10分钟定位一次
                    if (mAMapLocationClient != null) {
                        LocationClientUtils.startInterval(mAMapLocationClient, TimeUnit.MINUTES.toMillis(10));
                    }
                }
            };
            // The repeating request begins only after a 10-minute delay and is dropped if the
            // activity is destroyed first.
            mHandler.postDelayed(runnable,
                    TimeUnit.MINUTES.toMillis(10));
        }
    }

    /**
     * 清理定位信息
     *
     * @param onLocation 是否一次进行
     */
    private void cleanLocation(boolean onLocation) {
        // Resets GeoLocation now for a one-shot request, or after 10 minutes through mHandler
        // otherwise.
        if (onLocation) {
            GeoLocation.getInstance().reset();
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    GeoLocation.getInstance().reset();
                }
            };
            mHandler.postDelayed(runnable, TimeUnit.MINUTES.toMillis(10));
        }
    }

}
