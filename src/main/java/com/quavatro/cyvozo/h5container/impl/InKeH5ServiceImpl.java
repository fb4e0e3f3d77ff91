/*
 * Implements InKeH5Service by delegating: handler registration goes to the InKeJsApiManager
 * singleton, full pages to InKeH5Activity.openLink, and dialogs are built here from their params.
 */
package com.quavatro.cyvozo.h5container.impl;

import android.content.Context;

import com.quavatro.cyvozo.h5container.api.InKeH5ActivityParams;
import com.quavatro.cyvozo.h5container.api.InKeH5DialogParams;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsException;
import com.quavatro.cyvozo.h5container.ui.InKeH5Activity;
import com.quavatro.cyvozo.h5container.ui.InKeH5Dialog;

/**
 * InKeH5Service over InKeJsApiManager (handlers), InKeH5Activity and InKeH5Dialog (pages).
 */
public class InKeH5ServiceImpl implements InKeH5Service {

    @Override
    public void registerH5Handler(String action, InKeJsNativeRespCallback callback) throws InKeJsException {
        // Registration errors surface as the manager's InKeJsException, passed through unchanged.
        InKeJsApiManager.getInstance().registerH5Handler(action, callback);
    }

    @Override
    public void registerGlobalH5Handler(String action, InKeJsNativeRespCallback callback) throws InKeJsException {
        InKeJsApiManager.getInstance().registerGlobalH5Handler(action, callback);
    }

    @Override
    public void startInKeH5Activity(Context context, InKeH5ActivityParams params) {
        InKeH5Activity.openLink(context, params);
    }

    @Override
    public InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params) {
        InKeH5Dialog dialog = new InKeH5Dialog(context, params);
        // With isDelayShow true the dialog is created but not shown here.
        if (!params.isDelayShow()) {
            dialog.show();
        }
        // Returned either way, so the caller holds the dialog whether or not it is showing yet.
        return dialog;
    }
}
