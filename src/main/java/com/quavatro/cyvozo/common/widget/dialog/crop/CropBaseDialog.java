/*
 * Base for the crop package dialogs: it applies a fixed theme and records the creating Activity as
 * owner.
 */
package com.quavatro.cyvozo.common.widget.dialog.crop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.cyvozo.lite.R;

public abstract class CropBaseDialog extends Dialog {
	
	public CropBaseDialog(Context context) {
		super(context, R.style.iz);
		// The owner is set only for Activity contexts; otherwise getOwnerActivity returns null.
		if (context instanceof Activity) {
			this.setOwnerActivity((Activity) context);
		}
	}

}
