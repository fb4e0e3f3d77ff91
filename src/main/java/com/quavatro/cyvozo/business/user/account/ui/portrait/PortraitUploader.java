package com.quavatro.cyvozo.business.user.account.ui.portrait;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.account.event.StringHolder;
import com.quavatro.cyvozo.business.user.account.entity.UserModifyResult;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.hint.HintTextHelper;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.http.UploadClient;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PortraitUploader implements UploadClient.UploadCallback {

    private String filePath;

    private boolean showLoading = true;

    private Context context;
    private LoadingDialog loadingDialog;

    private String uploadTargetName;

    /**
     * Uses the constructing thread's Looper, so the uploader has to be built on a thread that has
     * one; retryTask runs there.
     */
    private Handler handler = new Handler();

    // 0: main portrait, 1 and 2: album slots
    private int albumIndex = 0;

    public PortraitUploader(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    public void setFilePath(String file) {
        this.filePath = file;
    }

    // Re-posts itself once a second, at most three times
    private Runnable retryTask = new Runnable() {

        // The count lives as long as the uploader and is never reset. The first failure gives runs
        // at about 1, 2, 3 and 4 seconds, with the fourth stopping; after that, every new post
        // ends on its first run.
        private int retryCount = 0;

        @Override
        public void run() {

            if (retryCount >= 3) {
                handler.removeCallbacks(retryTask);
                return;
            }

            retryCount++;

            handler.postDelayed(retryTask, 1000);
        }
    };

    /**
     * Raw HttpCallback; onSuccess casts the response to HttpResponse2 before handling it.
     */
    private HttpCallback<HttpResponse2<UserModifyResult>> modifyCallback = new HttpCallback() {

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            onModifyResult((HttpResponse2) httpResponse);
        }

        public void onModifyResult(HttpResponse2<UserModifyResult> resp) {
            if (resp == null) {
                ToastHelper.show(ResourceUtils.getString(R.string.i6));
                return;
            }

            UserModifyResult result = resp.getData();
            if (result == null) {
                ToastHelper.show(ResourceUtils.getString(R.string.i6));
            } else {
                // Runs before the user is replaced and reads filePath, which after a successful
                // rename points at the cache copy.
                cacheAndNotify();

                if (result.getUser() != null)
                    UserManager.getInstance().setUser(result.getUser());

                EventCenter.getInstance().post(50103, 1, 0, null);
            }
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            // The message falls back from the server text to the hint text for the error code,
            // then to the generic string i6.
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = HintTextHelper.getHintText(errorCode);
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = ResourceUtils.getString(R.string.i6);
                }
            }
            ToastHelper.show(errorMsg);
        }
    };

    @Override
    public void onUploadResponse(int i, String s) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Unparsable text leaves jsonObject null, so it is treated the same as a nonzero dm_error.
        if (jsonObject == null || jsonObject.optInt("dm_error") != 0) {
            if (showLoading) {
                com.quavatro.cyvozo.common.util.ViewHelper.dismissSafely(loadingDialog);
            }
            ToastHelper.show(ResourceUtils.getString(R.string.af));
            handler.postDelayed(retryTask, 1000);
            return;
        }
        try {
            // A good response cancels any pending retry run.
            handler.removeCallbacks(retryTask);
            String fileUrl = jsonObject.optString("url");
            // With an empty url no portrait update is sent, but the loading dialog is still
            // dismissed below.
            if (!StringUtils.isEmpty(fileUrl)) {
                String path = new com.quavatro.cyvozo.common.util.CachePathBuilder(fileUrl, 10, 2).getPath();
                File file = new File(path);
                File uploadFile = new File(filePath);
                // If the rename fails, filePath keeps the original location, and cacheAndNotify
                // reads from there.
                if (uploadFile.renameTo(file)) {
                    filePath = file.getAbsolutePath();
                }

                // albumIndex 1 and 2 put the URL in different argument positions of the same call
                // and pass the context instead of a callback; any other index sends nothing.
                if (albumIndex == 0) { // 头像
                    UserInfoCtrl.updateUserPortrait(modifyCallback, fileUrl, "set");

                } else if (albumIndex == 1) {
                    UserInfoCtrl.updateUserPortrait(context, false, null, null, fileUrl, null, "set");
                } else if (albumIndex == 2) {
                    UserInfoCtrl.updateUserPortrait(context, false, null, null, null, fileUrl, "set");
                }
            }
            if (showLoading) {
                com.quavatro.cyvozo.common.util.ViewHelper.dismissSafely(loadingDialog);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // An exception in this step still dismisses the loading dialog when enabled.
            if (showLoading) {
                com.quavatro.cyvozo.common.util.ViewHelper.dismissSafely(loadingDialog);
            }
        }
    }

    @Override
    public void onUploadError(int i, String s, Throwable throwable) {
        if (showLoading) {
            com.quavatro.cyvozo.common.util.ViewHelper.dismissSafely(loadingDialog);
        }
        ToastHelper.show(ResourceUtils.getString(R.string.af));
        handler.postDelayed(retryTask, 1000);
    }

    /**
     * index selects the branch in onUploadResponse, where 0 means the main portrait.
     */
    public void setUploadTarget(int index, String uploadTarget) {
        this.albumIndex = index;
        this.uploadTargetName = uploadTarget;
    }


    private void cacheAndNotify() {
        File file = new File(filePath);
        // A missing file only shows toast nf, and no event is posted.
        if (!file.exists()) {
            ToastHelper.show(ResourceUtils.getString(R.string.nf));
            return;
        }
        // The timestamp name is appended straight to the image directory string, so each call
        // writes a new file.
        File imageCache = new File(AppPaths.getImageDir() + String.valueOf(System.currentTimeMillis()) + ".jpg");
        ImageLoader2.copyFile(file, imageCache);

        final String newPhotoUril = "file://" + imageCache.getAbsolutePath();
        EventBus.getDefault().post(new StringHolder(newPhotoUril));

    }
}
