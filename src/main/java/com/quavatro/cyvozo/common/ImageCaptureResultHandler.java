/*
 * Handles activity results for CyvoZo activities once register() installs the shared instance.
 * Only RESULT_OK results are acted on. The request code decides whether the captured image goes to
 * ViewHelper.handleGalleryResult with a mode number or is posted as a ConversationEvent on
 * EventBus.
 */
package com.quavatro.cyvozo.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.business.imchat.event.ConversationEvent;
import com.quavatro.cyvozo.business.user.account.ui.UserInfoEditActivity;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;

import de.greenrobot.event.EventBus;

/**
 * One shared instance is installed as the global result handler for CyvoZo activities.
 */
public class ImageCaptureResultHandler implements CyvoZoBaseActivity.ResultHandler {

    private static final ImageCaptureResultHandler instance = new ImageCaptureResultHandler();

    /**
     * Until this runs, CyvoZoBaseActivity has no handler from this class to pass results to.
     */
    public static void register() {
        CyvoZoBaseActivity.setResultHandler(instance);
    }

    private static void dispatchResult(CyvoZoBaseActivity activity, int requestCode, int resultCode, Intent data) {

        // The returned Intent is never read. The image URI comes from the activity's
        // getImageCaptureUri or, for request code 2035, from UserInfoEditActivity.photoUri.
        if (resultCode == Activity.RESULT_OK) {
            // A main-looper Handler is created for each result and passed to ViewHelper.
            Handler mHandler = new Handler(Looper.getMainLooper());
            // Request code 9 passes mode 9, 1001 passes 1 and 2035 passes 3; unknown codes do
            // nothing.
            switch (requestCode) {
                case 9: {
                    ViewHelper.handleGalleryResult(activity, activity.getImageCaptureUri(), mHandler, 9);
                }
                    break;
                case 1001: {
                    ViewHelper.handleGalleryResult(activity, activity.getImageCaptureUri(), mHandler, 1);
                }
                    break;
                case 1002: {
                    // The event carries the URI string, or null when no capture URI is set.
                    EventBus.getDefault().post(new ConversationEvent(activity.getImageCaptureUri() != null ? activity.getImageCaptureUri().toString() : null));
                }
                    break;
                case 2035:{
                    ViewHelper.handleGalleryResult(activity, UserInfoEditActivity.photoUri, mHandler, 3);
                }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResult(CyvoZoBaseActivity activity, int requestCode, int resultCode, Intent data) {
        dispatchResult(activity, requestCode, resultCode, data);
    }
}
