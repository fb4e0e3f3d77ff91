/*
 * Shows a popup poster sized from server-supplied dimensions, opens the poster's link in the
 * in-app web page when it is tapped, and reports the popup id whenever the dialog is dismissed.
 * The constructor inflates the layout and routes both clickable views to onClick. When the model
 * carries content, it also scales the poster and its backing view and then loads the image. Both
 * click paths end in dismiss, which is where the report is sent.
 */
package com.quavatro.cyvozo.business.main.operationPop.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.main.operationPop.OperationPopupApi;
import com.quavatro.cyvozo.business.main.operationPop.entity.OperationDetailModel;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

public class TabOperationDialog extends CommonDialog {
    private static final String TAG = TabOperationDialog.class.getSimpleName();
    private View backgroundView;
    private ImageView closeButton;
    private OperationDetailModel model;
    private SimpleDraweeView posterView;
    private float scale;

    public TabOperationDialog(Context context, OperationDetailModel model) {
        super(context, R.style.il);
        this.model = model;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.cg);
        this.backgroundView = findViewById(R.id.m4);
        this.posterView = (SimpleDraweeView) findViewById(R.id.m5);
        this.posterView.setOnClickListener(this);
        this.closeButton = (ImageView) findViewById(R.id.l4);
        this.closeButton.setOnClickListener(this);
        // Without a model or content, the views keep their layout sizes and no image is loaded; a
        // poster tap then only dismisses.
        if (model != null && model.getContent() != null) {
            // scale the poster from the server's base width to the screen width
            this.scale = ((float) StatusBarUtils.getScreenWidth(ResourceUtils.getAppContext())) / ((float) model.getContent().getBase_width());
            ViewGroup.LayoutParams layoutParams = this.posterView.getLayoutParams();
            // Poster and background get the same size, so the background frames the poster
            // exactly. Example: screen width 1080 and base_width 750 give scale 1.44, so a 600x800
            // bk size becomes 864x1152 pixels, with the int cast truncating any fraction.
            layoutParams.width = (int) (((float) model.getContent().getBk_width()) * this.scale);
            layoutParams.height = (int) (((float) model.getContent().getBk_height()) * this.scale);
            this.posterView.setLayoutParams(layoutParams);
            layoutParams = this.backgroundView.getLayoutParams();
            layoutParams.width = (int) (((float) model.getContent().getBk_width()) * this.scale);
            layoutParams.height = (int) (this.scale * ((float) model.getContent().getBk_height()));
            this.backgroundView.setLayoutParams(layoutParams);
            ImageLoader2.loadImage(this.posterView, model.getContent().getImage(), ImageRequest.CacheChoice.DEFAULT);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.l4:
                dismiss();
                return;
            // A poster tap opens the content link with its title as the page title and then
            // dismisses, which also sends the report; the close button only dismisses.
            case R.id.m5:
                if (this.model != null && this.model.getContent() != null) {
                    InKeWebActivity.openLink(getContext(), new WebKitParam(this.model.getContent().getTitle(), this.model.getContent().getLink()));
                }
                dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    public void dismiss() {
        // Runs on every dismissal path alike: close button, poster tap, back key and outside
        // touch. So the report is sent with the model id each time there is a model.
        super.dismiss();
        if (this.model != null) {
            OperationPopupApi.reportPopupClicked(this.model.getId(), null).subscribe(new DefaultSubscriber("TabOperationDialog onClick()"));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
        }
        return super.onTouchEvent(event);
    }

    /**
     * Counts a touch as outside only when it lies beyond the decor view by more than the system
     * window touch slop, in event coordinates. Example: with slop 16 and a decor width of 1000, x
     * = -10 is inside and x = 1017 is outside. Returns false while the dialog has no window.
     */
    public boolean isOutOfBounds(Context context, MotionEvent event) {
        if (getWindow() == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return x < (-slop) || y < (-slop) || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop;
    }
}
