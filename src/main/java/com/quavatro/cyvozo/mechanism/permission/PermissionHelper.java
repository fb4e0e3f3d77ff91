/*
 * Groups Android runtime permissions into named arrays and builds user-facing rationale text for
 * the ones not yet granted. It also filters out granted permissions and sends the user to the
 * app's system settings page. Grant checks go through InkePermission. showSettingsDialog builds on
 * the private showTwoButtonDialog and on openAppSettings. checkAppOp asks the app-ops service by
 * reflection about one operation code.
 */
package com.quavatro.cyvozo.mechanism.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.DeviceFlags;
import com.quavatro.cyvozo.base.utils.permission.InkePermission;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class PermissionHelper {
    // getStoragePhoneRationale reads this array by index (0 storage, 1 phone), so reordering it
    // changes which permissions that text reports.
    public static String[] basicPermissions = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };
    public static String[] cameraAndAudioPermissions = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO
    };
    public static String[] cameraPermission = new String[]{
            android.Manifest.permission.CAMERA
    };
    public static String[] audioPermission = new String[]{
            android.Manifest.permission.RECORD_AUDIO
    };
    public static String[] locationPermission = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };
    public static String[] storageAndAudioPermissions = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO
    };

    public static boolean isRuntimePermissionSupported() {
        // Runtime permission checks exist from Android 6.0 (API 23, M); below that, permissions
        // are granted at install time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String getStoragePhoneRationale(Context context) {
        // Starts from a string resource, appends a label for each missing permission (storage,
        // then phone) and ends with a request to allow; location is not checked although it
        // belongs to basicPermissions.
        String rationale = ResourceUtils.getString(R.string.b8);
        if (!InkePermission.hasPermission(basicPermissions[0])) {
            rationale += "存储空间权限，";
        }
        if (!InkePermission.hasPermission(basicPermissions[1])) {
            rationale += "电话权限，";
        }
        rationale += "请允许";
        return rationale;
    }

    public static String getAudioRationale(Context context) {
        // Same pattern for the audio permission alone; if it is already granted, only the prefix
        // and the closing request remain.
        String rationale = ResourceUtils.getString(R.string.b8);
        if (!InkePermission.hasPermission(audioPermission[0])) {
            rationale += "录音权限，";
        }
        rationale += "请允许";
        return rationale;
    }

    public static String getCameraRationale(Context context) {
        String rationale = ResourceUtils.getString(R.string.b8);
        if (!InkePermission.hasPermission(cameraPermission[0])) {
            rationale += "相机权限，";
        }
        rationale += "请允许";
        return rationale;
    }

    public static String[] filterDeniedPermissions(Context context, String[] permissions) {
        // Returns null rather than an empty array below API 23, so callers must handle both; on
        // newer versions the result keeps the input order and may be empty.
        if (!isRuntimePermissionSupported()) {
            return null;
        }
        List<String> deniedList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!InkePermission.hasPermission(permissions[i])) {
                deniedList.add(permissions[i]);
            }
        }
        String[] deniedPermissions = deniedList.toArray(new String[deniedList.size()]);
        for (int i = 0; i < deniedPermissions.length; i++) {
        }
        return deniedPermissions;
    }

    public static void openAppSettings(Activity activity) {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built from this app's package name opens the settings screen on this
        // app's own details page.
        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(i);
    }

    // The left button closes the dialog and, when finishOnCancel is true, also finishes the
    // activity; the right button opens the app settings first, and touching outside does not
    // dismiss it.
    public static void showSettingsDialog(final Activity activity, String errorContent, String title, final boolean finishOnCancel) {
        showTwoButtonDialog(activity, errorContent, "取消", "确定", new InkeDialogTwoButton.TwoButtonClickListener() {

            @Override
            public void onRightBtnClicked(InkeDialogTwoButton dialog) {
                openAppSettings(activity);
                dialog.cancel();
            }

            @Override
            public void onLeftBtnClicked(InkeDialogTwoButton dialog) {
                if (finishOnCancel) {
                    activity.finish();
                }
                dialog.cancel();
            }
        });
    }

    public static boolean hasBasicPermissions() {
        return InkePermission.hasPermissions(basicPermissions);
    }

    public static boolean hasLocationPermission() {
        return InkePermission.hasPermissions(locationPermission);
    }

    // Returns the app-ops mode for opCode and this app's package, or -1 when app ops are
    // unavailable or the reflective call fails.
    public static int checkAppOp(int opCode) {
        if (DeviceFlags.appOpsAvailable) {
            Object systemService = ResourceUtils.getAppContext().getSystemService(Context.APP_OPS_SERVICE);
            try {
                // AppOpsManager.checkOp is hidden, so it is called through reflection
                Method checkOpMethod = systemService.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // Binder.getCallingUid gives this process's own uid when called outside an
                // incoming IPC, so the check is for the current app.
                return (Integer) checkOpMethod.invoke(systemService, opCode, Binder.getCallingUid(),
                        ResourceUtils.getAppContext().getPackageName());
            } catch (NoSuchMethodException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IllegalArgumentException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (InvocationTargetException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return -1;
    }

    private static void showTwoButtonDialog(Context context, String content, String leftStr, String rightStr,
                                            InkeDialogTwoButton.TwoButtonClickListener listener) {
        // A null context shows nothing, so the listener never runs.
        if (context != null) {
            InkeDialogTwoButton inkeDialogTwoButton = new InkeDialogTwoButton(context);
            inkeDialogTwoButton.hideTitle();
            inkeDialogTwoButton.setContent(content);
            inkeDialogTwoButton.setLeftBtnText(leftStr);
            inkeDialogTwoButton.setRightBtnText(rightStr);
            inkeDialogTwoButton.setCanceledOnTouchOutside(false);
            inkeDialogTwoButton.setOnBtnClickListener(listener);
            // Any exception from show() is printed instead of thrown, so callers get no sign that
            // the dialog did not appear.
            try {
                inkeDialogTwoButton.show();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
