/*
 * Shows a full-width image pop-up in a room, sized from a server model, with a link view laid over
 * a hot region of the image. bindTips scales the model's base layout to the screen width and works
 * out the image size and hot rectangle. loadTipsImage then places the link view and shows the
 * dialog only once the bitmap has loaded. Each show reports the pop-up through OperationPopupApi,
 * and show and dismiss toggle RecentItemCache while in a room. Clicks go through RoomVisitorAspect
 * as a RoomTipsClickClosure that leads to handleViewClick, and while attached to a window the
 * dialog closes on any RoomEvent from EventBus.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.main.operationPop.OperationPopupApi;
import com.quavatro.cyvozo.business.room.entity.RoomTipsDialogModel;
import com.quavatro.cyvozo.business.room.entity.RoomTipsModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.state.RoomEvent;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RecentItemCache;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.RoundImageView;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import de.greenrobot.event.EventBus;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * 房间 Tips 弹窗
 */

public class RoomTipsDialog extends CommonDialog {

    private final static String TAG = RoomTipsDialog.class.getSimpleName();

    /**
     * Static description of the onClick execution, built once in the static initializer and
     * combined with each click's target and view in onClick.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    private View dismissView;
    private RoundImageView tipsImage;
    private View linkView;

    protected CyvoZoBaseActivity activity;
    private int screenWidth;
    /**
     * Set by bindTips and passed to RecentItemCache.addRecent once the image has loaded.
     */
    private String roomUserId;
    /**
     * Set by bindTips and read by handleViewClick on every click, so bindTips must have received a
     * non-null model before any click reaches it.
     */
    private RoomTipsModel tipsModel;

    /**
     * Runs from the static block, so the static part exists before the first onClick builds a join
     * point from it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("RoomTipsDialog.java", RoomTipsDialog.class);
        onClickStaticPart = factory
                .makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick",
                                "com.quavatro.cyvozo.business.room.ui.dialog.RoomTipsDialog",
                                "android.view.View", "v", "", "void"), 109);
    }

    static {
        initJoinPoints();
    }

    public RoomTipsDialog(Context context) {
        super(context, R.style.mt);

        // The context must be an CyvoZoBaseActivity, or this cast throws ClassCastException.
        activity = (CyvoZoBaseActivity) context;
        setOwnerActivity(activity);
        @SuppressLint("InflateParams")
        View rootView = LayoutInflater.from(activity).inflate(R.layout.ce, null);
        setContentView(rootView);

        // Fills the screen width and the screen height minus the status bar; for example, a 1920
        // px screen with a 72 px status bar gives 1848 px.
        getWindow().getAttributes().width = MATCH_PARENT;
        getWindow().getAttributes().height =
                DensityUtils.getScreenHeight(ResourceUtils.getAppContext()) - StatusBarUtils.getStatusBarHeight(
                        ResourceUtils.getAppContext());
        getWindow().getAttributes().gravity = Gravity.CENTER;
        this.getWindow().setGravity(Gravity.CENTER);
        // Cached once here; bindTips divides it by the model's base width to get its scale factor.
        screenWidth = DensityUtils.getScreenWidth(ResourceUtils.getAppContext());

        this.initViews();
    }

    /**
     * Layout params for both views are set at once, while the bitmap arrives later through the
     * listener. The rectangle's left and top become margins inside the RelativeLayout parent, so
     * linkRect must be in the same pixel space as the scaled image.
     */
    private void loadTipsImage(String url, int width, int height, Rect linkRect) {
        String fixUrl = ImageUrlUtils.getImageUrl(url);
        ImageLoader2.prepare(fixUrl);
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) tipsImage.getLayoutParams());
        params.width = width;
        params.height = height;
        tipsImage.setLayoutParams(params);
        ImageLoader2.loadBitmap(0, fixUrl, width, height, new ImageLoader2.ImageLoadListener() {
            @Override
            public void onImageLoaded(int status, Bitmap bitmap) {
                // The dialog shows itself only on a successful load (status 0 and a non-null
                // bitmap); on failure it stays hidden and the user id is not recorded.
                if (status == 0 && bitmap != null) {
                    tipsImage.setImageBitmap(bitmap);
                    show();
                    RecentItemCache.getInstance().addRecent(roomUserId);
                }
            }
        });
        RelativeLayout.LayoutParams linkParam = ((RelativeLayout.LayoutParams) linkView.getLayoutParams());
        linkParam.width = linkRect.width();
        linkParam.height = linkRect.height();
        linkParam.leftMargin = linkRect.left;
        linkParam.topMargin = linkRect.top;
        linkView.setLayoutParams(linkParam);
    }

    /**
     * Called from the constructor after setContentView, because findViewById needs the inflated
     * layout.
     */
    protected void initViews() {
        dismissView = this.findViewById(R.id.ll);
        tipsImage = (RoundImageView) this.findViewById(R.id.lm);
        linkView = findViewById(R.id.ln);

        // All three views route to onClick, but handleViewClick acts only on ll and ln, so clicks
        // on the image itself do nothing.
        dismissView.setOnClickListener(this);
        tipsImage.setOnClickListener(this);
        linkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click is not handled here. The dialog, the view and a join point for this call are
        // packed into a closure for aroundClick, and handleViewClick runs only when the aspect
        // runs that closure.
        RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
        aspect.aroundClick(new RoomTipsClickClosure(new Object[]{this, v, Factory.makeJP(onClickStaticPart, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    @SuppressWarnings("unused")
    static final void handleViewClick(RoomTipsDialog roomTipsDialog, View v,JoinPoint joinPoint) {
        // With any click_mod other than 1, clicks on ll leave the dialog open.
        if (v.getId() == R.id.ll) {
            if (roomTipsDialog.tipsModel.getClick_mod() == 1) { // 点击背景可关闭
                roomTipsDialog.dismiss();
            }
        } else if (v.getId() == R.id.ln) {
            // A non-empty link is passed to ViewHelper.navigateTo with type web; the dialog closes
            // after an ln click whether or not a link was present.
            String link = roomTipsDialog.tipsModel.getRoomTipsDialogModel().getLink();
            if (!TextUtils.isEmpty(link)) {
                ViewHelper.navigateTo(roomTipsDialog.getContext(), link,"web");
            }
            roomTipsDialog.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs on every show, including the one triggered by each successful image load; the
        // request's callbacks ignore the result.
        refreshTipsData();

        // RecentItemCache is enabled only while in a room, and dismiss disables it under the same
        // check.
        if (RoomManager.ins().isInRoom) {
            RecentItemCache.getInstance().setEnabled(true);
        }
    }

    private void refreshTipsData() {
        if (this.tipsModel == null) {
            return;
        }
        OperationPopupApi
                .reportPopupClicked(tipsModel.getId(), new HttpCallback<HttpResponse2<BaseModel>>() {

                    @Override
                    public void onSuccess(HttpResponse2<BaseModel> response) {

                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }

                })
                .subscribe(new DefaultSubscriber("RoomTipsDialog upData()"));
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (RoomManager.ins().isInRoom) {
            RecentItemCache.getInstance().setEnabled(false);
        }
    }

    /**
     * A null model is ignored and no fields change. A model whose dialog part lacks an image or
     * has a non-positive base or background size is stored but never loaded, so the dialog is not
     * shown.
     */
    public void bindTips(String roomUserId, RoomTipsModel model) {
        if (model == null) {
            return;
        }
        this.roomUserId = roomUserId;
        this.tipsModel = model;
        RoomTipsDialogModel dialogModel = model.getRoomTipsDialogModel();
        if (dialogModel == null || TextUtils.isEmpty(dialogModel.getImage())
                || dialogModel.getBaseWidth() <= 0 || dialogModel.getBkWidth() <= 0||dialogModel.getBkHeight() <= 0) {
            return;
        }
        // For example, a 1080 px screen and a base width of 750 give a scale of 1.44, so a 600 x
        // 800 background becomes 864 x 1152 px. Rounding can still yield zero for tiny sizes,
        // hence the next check.
        float scale = (screenWidth * 1.0f) / dialogModel.getBaseWidth();
        int bgWidth = Math.round(dialogModel.getBkWidth() * scale);
        int bgHeight = Math.round(dialogModel.getBkHeight() * scale);
        if (bgWidth <= 0 || bgHeight <= 0) {
            return;
        }

        // Without a hot area list of at least four entries, the link view covers the whole image.
        int startX = 0;
        int startY = 0;
        int endX = bgWidth;
        int endY = bgHeight;
        List<Integer> hotAreaList = dialogModel.getHotArea();
        // 热区顺序: left, width, top, height
        if (hotAreaList != null && hotAreaList.size() >= 4) {
            // Hot area [100, 300, 500, 200] at scale 1.44 gives left 144 and top 720; negative
            // starts are clamped to 0.
            startX = Math.round(hotAreaList.get(0) * 1f * scale);
            startX = startX >= 0 ? startX : 0;
            startY = Math.round(hotAreaList.get(2) * 1f * scale);
            startY = startY >= 0 ? startY : 0;

            // Width and height are added to the start point and clamped to the image size. For
            // example, 144 + 432 = 576 and 720 + 288 = 1008 fit within 864 x 1152, giving
            // Rect(144, 720, 576, 1008).
            endX = Math.round(hotAreaList.get(1) * 1f * scale) + startX;
            endX = endX > bgWidth ? bgWidth : endX;

            endY = Math.round(hotAreaList.get(3) * 1f * scale) + startY;
            endY = endY > bgHeight ? bgHeight : endY;
        }
        loadTipsImage(dialogModel.getImage(), bgWidth, bgHeight, new Rect(startX, startY, endX, endY));
    }

    /**
     * EventBus calls this on the main thread, and any RoomEvent closes the dialog regardless of
     * its content.
     */
    public void onEventMainThread(RoomEvent event) {
        this.dismiss();
    }

    /**
     * Registration is tied to window attachment and guarded by isRegistered, so repeated attaches
     * do not register twice; onDetachedFromWindow undoes it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
