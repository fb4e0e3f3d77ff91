package com.quavatro.cyvozo.h5container.api;

import android.content.Context;

import com.quavatro.cyvozo.h5container.ui.InKeH5Dialog;

/**
 * The H5 container: JS handler registration and opening H5 pages and dialogs.
 */
public interface InKeH5Service {

    /** Registers a handler for the current page(s); names must be in InKeJsApiContants. */
    void registerH5Handler(String action, InKeJsNativeRespCallback callback) throws InKeJsException;

    /** Registers a handler every page gets. */
    void registerGlobalH5Handler(String action, InKeJsNativeRespCallback callback) throws InKeJsException;

    void startInKeH5Activity(Context context, InKeH5ActivityParams params);

    /** Builds the dialog and shows it, or leaves the showing to the page's end when the params delay it. */
    InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params);

    /** A JS call to a native handler: data from the page, callback back to it. */
    interface InKeJsNativeRespCallback {
        void response(Object data, InKeJsResponseCallback callback);
    }

    /** The answer channel to JS. */
    interface InKeJsResponseCallback {
        void callback(Object data);
    }

    /** The page's answer to a native message. */
    interface InKeNativeJsRespCallback {
        void response(Object data);
    }
}
