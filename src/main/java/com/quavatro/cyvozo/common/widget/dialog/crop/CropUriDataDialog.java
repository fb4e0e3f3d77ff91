/*
 * Dialog whose content is a CropUriDataView, created and initialised in the constructor. setData
 * both stores the Uri and starts loading, so call setType first.
 */
package com.quavatro.cyvozo.common.widget.dialog.crop;

import android.content.Context;
import android.net.Uri;

import com.quavatro.cyvozo.common.widget.crop.CropUriDataView;

public class CropUriDataDialog extends CropBaseDialog {

	private CropUriDataView dataView;
	
	public CropUriDataDialog(Context context) {
		super(context);
		dataView = new CropUriDataView(this.getContext());
		dataView.setDialog(this);
		dataView.init();
		this.setContentView(dataView);
	}
	
	
	public void setType(int type) {
		dataView.setType(type);
	}
	
	public void setData(Uri uri) {
		dataView.setData(uri);
		dataView.loadData();
	}
}
