package com.quavatro.cyvozo.common.widget.dialog.pickimage;

import android.app.Dialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pick-image dialogs now open, so the dialog that sends the picked image can close them all.
 * A pick dialog adds itself when shown and removes itself when dismissed, which is safe while a
 * sender walks the list.
 */
public class PickImageDialogRegistry {
    public static List<Dialog> dialogs = new CopyOnWriteArrayList<>();
}
