/*
 * Confirmation dialogs for adding a user to the blacklist or removing one from it. Each sends its
 * request through BlackManager with a one-element id list. Removal asks for confirmation only the
 * first time: a stored preference flag is set before the dialog is shown, and later calls skip the
 * dialog. Adding always asks. In both dialogs the right button sends the request and then closes
 * the dialog, and the left button only closes it.
 */
package com.quavatro.cyvozo.business.user.blacklist;

import android.content.Context;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.blacklist.model.BlackManager;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.network.http.HttpCallback;

import java.util.ArrayList;

class BlacklistDialogHelper {
    static void confirmRemoveFromBlacklist(Context context, final int userId, final HttpCallback callback) {
        if (PreferenceStore.getInstance().getBoolean("DELETE_BLACK_LIST_DIALOG_SHOWED", false)) {
            removeFromBlacklist(userId, callback);
            return;
        }
        // The flag is set and applied before the user answers. So even if the first dialog is
        // cancelled, later removals happen without asking.
        PreferenceStore.getInstance().putBoolean("DELETE_BLACK_LIST_DIALOG_SHOWED", true);
        PreferenceStore.getInstance().apply();

        DialogHelper.showTwoButtonDialog(context,
                ResourceUtils.getString(R.string.f0),
                ResourceUtils.getString(R.string.bd),
                ResourceUtils.getString(R.string.ei),
                ResourceUtils.getString(R.string.bc), new InkeDialogTwoButton.TwoButtonClickListener() {
                    @Override
                    public void onRightBtnClicked(InkeDialogTwoButton dialog) {
                        removeFromBlacklist(userId, callback);
                        dialog.cancel();
                    }

                    @Override
                    public void onLeftBtnClicked(InkeDialogTwoButton dialog) {
                        dialog.cancel();
                    }
                });
    }

    private static void removeFromBlacklist(int userId, HttpCallback callback) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(userId);
        // subscribe() is called with no subscriber; the caller's callback goes to BlackManager
        // along with the ids.
        BlackManager.getInstance().removeFromBlack(ids, callback).subscribe();
    }

    /**
     * liveId may be null, as it is when called from addToBlacklist. BlackManager replaces a null
     * or empty live id with an empty string.
     */
    static void confirmAddToBlacklist(Context context, final int userId, final String liveId, final HttpCallback callback, String source) {
        DialogHelper.showTwoButtonDialog(context,
                ResourceUtils.getString(R.string.f0),
                ResourceUtils.getString(R.string.bb),
                ResourceUtils.getString(R.string.ei),
                ResourceUtils.getString(R.string.ba), new InkeDialogTwoButton.TwoButtonClickListener() {
                    @Override
                    public void onRightBtnClicked(InkeDialogTwoButton dialog) {
                        ArrayList<Integer> ids = new ArrayList<>();
                        ids.add(userId);
                        BlackManager.getInstance().addToBlack(ids, liveId, callback).subscribe();
                        dialog.cancel();
                    }

                    @Override
                    public void onLeftBtnClicked(InkeDialogTwoButton dialog) {
                        dialog.cancel();
                    }
                });
    }

    /**
     * Adds with no live id, still through the confirmation dialog.
     */
    static void addToBlacklist(Context context, final int userId, final HttpCallback callback, String source) {
        confirmAddToBlacklist(context, userId, null, callback, source);
    }
}
