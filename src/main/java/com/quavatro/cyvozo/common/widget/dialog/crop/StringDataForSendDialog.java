/*
 * Previews an image file with cancel and confirm buttons. Each click is passed to
 * RoomVisitorAspect's around advice, wrapped in a closure together with a join point built from
 * the static part that the class initialiser prepares. Cancel closes only this dialog. Confirm
 * posts a StringDataEvent when sendType is 9, dismisses every registered pick-image dialog, and
 * then closes this one.
 */
package com.quavatro.cyvozo.common.widget.dialog.crop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickImageDialogRegistry;
import com.quavatro.cyvozo.common.widget.photodraweeview.PhotoDraweeView;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StringDataForSendDialog extends CropBaseDialog implements View.OnClickListener{

	private PhotoDraweeView photoView;
	private TextView cancelButton;
	private TextView confirmButton;

	private String imagePath;

	private int sendType = 0;
	
	public StringDataForSendDialog(Context context, String path, int sendType) {
		super(context);
		this.imagePath = path;
		this.sendType = sendType;
		// The layout must be set before initViews, since findViewById returns null until the
		// content is inflated, and the listener setup would then fail.
		this.setContentView(R.layout.di);
		initViews();
	}

    private void initViews() {
		photoView = (PhotoDraweeView) findViewById(R.id.bu);
		cancelButton = (TextView) findViewById(R.id.d3);
		confirmButton = (TextView) findViewById(R.id.rf);

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
        ImageLoader2.loadImage(photoView, "file://" + imagePath, ImageRequest.CacheChoice.DEFAULT);
	}

    // The click is routed through the visitor aspect, which then runs handleButtonClick.
    @Override
    public void onClick(View v) {
        RoomVisitorAspect.aspectOf().aroundClick(new SendDialogClickClosure(new Object[]{this, v, Factory.makeJP(onClickStaticPart, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * This method is static, so the dialog arrives as an argument; clicks on ids other than the
     * two buttons are ignored.
     */
    static final void handleButtonClick(StringDataForSendDialog dialog, View view, JoinPoint point) {
        switch (view.getId()) {
            case R.id.d3: {
                dialog.dismiss();
                break;
            }
            case R.id.rf: {
                dialog.dismissAll();
                break;
            }
            default: {
                break;
            }
        }
    }
	
	private void dismissAll() {
		// The event carries imagePath and is posted before any dialog closes; other send types
		// post nothing.
		if(sendType == 9){
			EventBus.getDefault().post(new StringDataEvent(imagePath));
		}
		// A null registry is skipped and this dialog is still dismissed.
		if(PickImageDialogRegistry.dialogs!=null){
			for (Dialog d: PickImageDialogRegistry.dialogs) {
				d.dismiss();
			}
		}
		dismiss();
	}

	static {
		initStaticParts();
	}

	/**
	 * The field has no initialiser, so the value assigned by the static block above is not reset
	 * when this declaration runs.
	 */
	private static JoinPoint.StaticPart onClickStaticPart;

	private static void initStaticParts() {
		Factory factory = new Factory("StringDataForSendDialog.java", StringDataForSendDialog.class);
		// Describes the public onClick(View) execution; onClick builds a fresh join point from it
		// on every click.
		onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.common.widget.dialog.crop.StringDataForSendDialog", "android.view.View", "v", "", "void"), 44);
	}
}
