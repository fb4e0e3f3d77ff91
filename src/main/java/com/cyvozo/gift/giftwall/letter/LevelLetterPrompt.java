package com.cyvozo.gift.giftwall.letter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows the sender one prompt of a gift with levels (the text the server lists for the gift's
 * current level), closed with its button.
 */
public class LevelLetterPrompt {

    public static void show(Context context, String letter) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(letter)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
