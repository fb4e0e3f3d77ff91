/*
 * A bottom-anchored dialog that shows the current user's portrait in a square as wide as the
 * screen and offers two buttons for choosing a new one. Each of those two buttons starts its own
 * flow with request code 2035 and then closes this dialog. Tapping the portrait or the close view
 * only closes it. If there is no current user, the dialog dismisses itself during construction and
 * wires no views.
 */
package com.quavatro.cyvozo.business.user.account.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.user.UserManager;

public class UserPortraitGetDialog extends Dialog implements View.OnClickListener {

    private SimpleDraweeView portraitImage;
    private Button cameraButton;
    private Button albumButton;
    private ImageView closeButton;
    
    private UserModel user = null;
    private Activity activity;
    
    public UserPortraitGetDialog(Context activity){
        super(activity, R.style.it);
        // The context must be an Activity or this cast throws. The albumButton path below also
        // casts it to CyvoZoBaseActivity.
        this.activity = (Activity)activity;
        
        this.setContentView(R.layout.h8);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        
        // With no current user, the constructor returns right after dismiss, leaving every view
        // field null and no click listener set.
        user = UserManager.getInstance().getUser();
        if (user == null) {
            this.dismiss();
            return;
        }
        
        // The layout is set a second time here, before its views are looked up.
        this.setContentView(R.layout.h8);
        closeButton = (ImageView)this.findViewById(R.id.dc);
        closeButton.setOnClickListener(this);
        portraitImage = (SimpleDraweeView)this.findViewById(R.id.d_);
        // Width and height both take the screen width, so the portrait is a square that spans the
        // screen.
        int npwidth = StatusBarUtils.getScreenWidth(this.activity);
        portraitImage.setOnClickListener(this);

        RelativeLayout.LayoutParams para1 = (RelativeLayout.LayoutParams) portraitImage.getLayoutParams();
        para1.width = npwidth;
        para1.height = npwidth;
        portraitImage.setLayoutParams(para1);
        
        cameraButton = (Button)this.findViewById(R.id.da);
        cameraButton.setOnClickListener(this);
        albumButton = (Button)this.findViewById(R.id.dg);
        albumButton.setOnClickListener(this);

        // A bundled resource image is shown first. loadPortrait then replaces it with the user's
        // portrait.
        portraitImage.setImageURI(Uri.parse("res://com.quavatro.cyvozo/2130838266"));
        
        this.loadPortrait(user.portrait);
    }
    
    private void loadPortrait(String imageUrl){
        // The stored portrait value is turned into a full image URL by ImageUrlUtils before
        // ImageLoader2 loads it with the default cache choice.
        String portraitUrl = ImageUrlUtils.getImageUrl(imageUrl);
        ImageLoader2.loadImage(portraitImage, portraitUrl, ImageRequest.CacheChoice.DEFAULT);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.d_:
        case R.id.dc:
            this.dismiss();
            break;
        case R.id.da:
            // cameraButton opens a PickLocalImageDialog, while albumButton calls
            // ViewHelper.startAvatarCapture. Both use request code 2035, and this dialog closes
            // right after either flow starts.
            PickLocalImageDialog dialog = new PickLocalImageDialog(activity);
            dialog.setRequestCode(2035);
            dialog.show();
            this.dismiss();
            break;
        case R.id.dg:
            ViewHelper.startAvatarCapture((CyvoZoBaseActivity)activity, 2035);
            this.dismiss();
            break;
        }
    }
}
