/*
 * Helpers for Lottie animations. readJsonFile turns a file into a JSONObject, and loadComposition
 * parses that object asynchronously into a LottieComposition that it hands to a
 * CompositionCallback. setupAnimation then attaches the composition, an image folder and an asset
 * delegate to a view and starts playback. playAnimationFile instead lets the view load a named
 * animation itself. Failures show up as null values rather than exceptions: a missing JSON reaches
 * the callback as null, and setupAnimation does nothing when given a null or empty argument.
 */
package com.cyvozo.gift.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class LottieUtils {


    /**
     * A null object still invokes the callback, with null, so a caller waiting on it gets an
     * answer in that case. A null callback means nothing is reported. The object is turned back
     * into a string because the factory parses from text.
     */
    public static void loadComposition(JSONObject jsonObject, final CompositionCallback callback){
        if(jsonObject == null){
            if (callback != null) {
                callback.onCompositionLoaded(null);
            }
        }else {
            LottieComposition.Factory.fromJsonString(jsonObject.toString(), new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    if (callback != null) {
                        callback.onCompositionLoaded(composition);
                    }
                }
            });
        }
    }


    /**
     * Returns null when the file can't be opened, read or parsed; errors are printed, not thrown.
     * The buffer is sized from available(), and the bytes are decoded as UTF-8.
     */
    public static JSONObject readJsonFile(File file) {
        JSONObject jsonObject = null;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // 获取文件长度
            int size = is.available();
            // 创建bytebuffer
            byte[] buffer = new byte[size];
            // 将文件读入buffer中
            is.read(buffer);
            // 字节数据转化为字符串
            String json = new String(buffer, "UTF-8");
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return jsonObject;
    }


    public static void setupAnimation(LottieAnimationView drawingView, String imageFolder,
                                      ImageAssetDelegate imageAssetDelegate,
                                      LottieComposition composition) {
        // Any null argument or an empty folder name makes the call a no-op and leaves the view as
        // it was.
        if (drawingView == null || composition == null || imageAssetDelegate == null
                || StringUtils.isEmpty(imageFolder)) {
            return;
        }
        drawingView.setComposition(composition);
        drawingView.setImageAssetsFolder(imageFolder);
        drawingView.setImageAssetDelegate(imageAssetDelegate);
        drawingView.playAnimation();
    }


    /**
     * Unlike setupAnimation, this method checks nothing, and a null view throws. The image folder
     * is set before the animation is named and started.
     */
    public static void playAnimationFile(LottieAnimationView drawingView, String jsonName, String folder) {
        drawingView.setImageAssetsFolder(folder);
        drawingView.setAnimation(jsonName);
        drawingView.playAnimation();
    }


    /**
     * Receives the result of loadComposition; the argument is null when no JSON was given.
     */
    public  static interface CompositionCallback{
        void onCompositionLoaded(LottieComposition composition);
    }


}
