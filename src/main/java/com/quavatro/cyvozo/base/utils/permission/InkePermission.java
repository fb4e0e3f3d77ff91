package com.quavatro.cyvozo.base.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions on the application context: checks, requests, and the split of a request's
 * result into granted and denied lists for the caller's PermissionCallbacks.
 */
public final class InkePermission {

    /** Told which permissions of a request were granted and which denied. */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private InkePermission() {
    }

    public static boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(ResourceUtils.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for the permissions; the answer comes to the activity's
     * onRequestPermissionsResult. The rationale is the text the app shows when a permission
     * stays denied.
     */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... permissions) {
        if (hasPermissions(permissions)) {
            if (activity instanceof PermissionCallbacks) {
                List<String> all = new ArrayList<>();
                for (String permission : permissions) {
                    all.add(permission);
                }
                ((PermissionCallbacks) activity).onPermissionsGranted(requestCode, all);
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Splits the result and tells each receiver that is PermissionCallbacks. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
