/*
 * Shows a countdown icon for the earliest-starting red packet in a live room. The presenter feeds
 * it packet lists through showData, which replaces the list, or addPackets, which appends.
 * updateCurrentPacket picks a packet, and showPacket loads its icon and works out seconds to start
 * and to end. A per-tick listener counts both down, shakes the icon at the start, and at the end
 * hides the view and asks the presenter for a new list. A click passes through an aspect before
 * handleClick opens a web dialog with room and packet parameters, and closing that dialog asks for
 * another list.
 */
package com.quavatro.cyvozo.business.commercial.room.toc.view;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.commercial.room.toc.RedPacketContracts.RedPacketPresenterBase;
import com.quavatro.cyvozo.business.commercial.room.toc.RedPacketContracts.RedPacketView;
import com.quavatro.cyvozo.business.commercial.room.toc.model.TocRedPacketModel;
import com.quavatro.cyvozo.business.commercial.room.toc.model.TocRedPacketRequstModel;
import com.quavatro.cyvozo.business.room.helper.LiveModelPredicates;
import com.quavatro.cyvozo.business.room.helper.LiveRoleHelper;
import com.quavatro.cyvozo.business.room.roompk.PkCountdownHelper;
import com.quavatro.cyvozo.business.room.ui.dialog.CommonRedPacketDialog;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRedbagLiveRecv;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscription;

public class ToCRedPacketView extends CustomBaseViewRelative implements View.OnClickListener, RedPacketView {
    /**
     * Static description of onClick's execution, built once in the static block and reused for
     * every click's join point.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        // Has to run before any click, since onClick passes onClickJoinPoint to Factory.makeJP.
        initJoinPoints();
    }

    private static final String TAG = ToCRedPacketView.class.getSimpleName();
    private RedPacketPresenterBase presenter;
    private TextView countdownText;
    /**
     * Pending packets: hideContent clears them, showData refills them and addPackets appends to
     * them.
     */
    private ArrayList<TocRedPacketModel> packetList = new ArrayList();
    private SimpleDraweeView icon;
    /**
     * True while the grab dialog is open; addPackets drops incoming lists during that time.
     */
    private boolean dialogShowing = false;
    private boolean avail = false;
    private Subscription timerSubscription;
    /**
     * Seconds until the current packet starts. It goes negative after the start, and the ticker
     * re-syncs it from localStartTime.
     */
    private int countdown;
    /**
     * Seconds until the current packet ends; reaching zero stops the ticker and triggers a reload.
     */
    private int endCountdown;
    private LiveModel liveModel;
    private SimpleDateFormat timeFormat;
    private ObjectAnimator shakeAnimator;
    /**
     * The packet shown now; its localStartTime is the device-clock second at which it starts.
     */
    private TocRedPacketModel currentPacket;
    private CommonRedPacketDialog dialog;

    private static void initJoinPoints() {
        Factory factory = new Factory("ToCRedPacketView.java", ToCRedPacketView.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.quavatro.cyvozo.business.commercial.room.toc.view.ToCRedPacketView", "android.view.View", "v", "",
                        "void"), 289);
    }

    public void setPresenter(Object presenter) {
        this.setPresenter((RedPacketPresenterBase) presenter);
    }

    public ToCRedPacketView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dk;
    }

    @Override
    protected void initView() {
        // Starts hidden; only updateCurrentPacket makes the view visible, once packets exist.
        this.hideView();
        this.countdownText = (TextView) this.findViewById(R.id.ro);
        this.icon = (SimpleDraweeView) this.findViewById(R.id.rn);
        // Only the icon listens for clicks, so handleClick's check against R.id.rn matches clicks
        // coming from it.
        this.icon.setOnClickListener(this);
        this.timeFormat = new SimpleDateFormat("mm:ss");
        // The values formatted are durations, and a zone offset in whole hours leaves minutes and
        // seconds unchanged. A duration of an hour or more wraps, so 3700 seconds shows as 01:40.
        this.timeFormat.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));
        // Called after icon is assigned, because the animator targets it.
        this.initAnimator();
    }

    private void initAnimator() {
        // One cycle rocks the icon 10 degrees one way, back through rest to 10 degrees the other
        // way and back, over 150 ms. startShakeAnimation rewrites the repeat count.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat(ROTATION, 10f, 0f, -10f, 0f);
        shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(icon, rotation);
        shakeAnimator.setInterpolator(new LinearInterpolator());
        shakeAnimator.setRepeatMode(ObjectAnimator.RESTART);
        shakeAnimator.setRepeatCount(5);
        shakeAnimator.setDuration(150);
    }

    public void updateCurrentPacket() {
        if (this.packetList != null && this.packetList.size() != 0) {
            this.setAvail(true);
            this.setVisibility(View.VISIBLE);

            // Example: with start times 50, 30, 30 the loop settles on the second entry.
            TocRedPacketModel nextPacket = packetList.get(0);

            // 取开始时间最早的红包，相同时取先出现的
            for (TocRedPacketModel packet : packetList) {
                if (packet != null) {
                    if (nextPacket.s_t > packet.s_t) {
                        nextPacket = packet;
                    }
                }
            }

            // Reshows only when the chosen bonus_id changes, so a refreshed list with the same
            // earliest packet keeps the running countdown.
            if (currentPacket == null || nextPacket == null || !currentPacket.bonus_id.equals(nextPacket.bonus_id)) {
                currentPacket = nextPacket;
                showPacket(currentPacket);
            }

        } else {
            // Empty list: hide, stop the ticker and forget the packet, so the next non-empty list
            // is always shown fresh.
            setVisibility(View.INVISIBLE);
            setAvail(false);
            cancelCountdown();
            currentPacket = null;
        }
    }

    public void showPacket(TocRedPacketModel packet) {

        if (packet == null) {
            setVisibility(View.INVISIBLE);
            cancelCountdown();
            return;
        }

        // Only URLs starting with http are loaded remotely; anything else gets the bundled
        // drawable.
        if (!TextUtils.isEmpty(packet.bonus_icon) && packet.bonus_icon.startsWith("http")) {
            ImageLoader2.loadImage(this.icon, packet.bonus_icon, ImageRequest.CacheChoice.DEFAULT);
        } else {
            ImageLoader2.displayResource(this.icon, R.drawable.tp, false);
        }

        // Both offsets are measured from n_t rather than the device clock. Example: s_t 1000, e_t
        // 1300 and n_t 950 give countdown 50 and endCountdown 350.
        endCountdown = packet.e_t - packet.n_t;
        countdown = packet.s_t - packet.n_t;

        // Anchors the start to the device clock so the ticker can re-sync countdown. With
        // countdown 50 and a device time of 2000 s, localStartTime becomes 2050.
        currentPacket.localStartTime = (int) (System.currentTimeMillis() / 1000) + countdown;

        // The packet has already ended, so it is dropped and a fresh list is requested instead of
        // counting down.
        if (endCountdown <= 0) {
            packetList.remove(packet);
            this.setVisibility(View.INVISIBLE);
            cancelCountdown();
            if (liveModel != null) {
                sendGrabRequest(liveModel.id);
            }
        } else {
            // The packet has already started, so the text is hidden and the icon shakes; the
            // ticker still runs until the end.
            if (countdown <= 0) {
                countdownText.setText("");
                countdownText.setVisibility(GONE);
                resetCountdown();
            } else {
                countdownText.setText(formatTime(countdown));
                countdownText.setVisibility(VISIBLE);
            }
            // The ticker runs to the end time; the start is followed by decrementing countdown
            // alongside it.
            startCountdown(endCountdown);
        }

    }

    public void resetCountdown() {
        countdownText.setText("");
        countdownText.setVisibility(GONE);
        startShakeAnimation();
    }

    private void startShakeAnimation() {
        if (shakeAnimator != null) {
            // A packet reaching its start on a tick (countdown 0) shakes 6 times in all. Other
            // calls, such as showPacket for a packet that has already started, shake twice.
            if (countdown == 0) {
                shakeAnimator.setRepeatCount(5);
                Logger.log("----->重复次数：" + shakeAnimator.getRepeatCount());
            } else {
                shakeAnimator.setRepeatCount(1);
                Logger.log("----->重复次数：" + shakeAnimator.getRepeatCount());
            }
            shakeAnimator.start();
        }
    }

    @Override
    public void hideContent() {
        // Only empties the list; the caller handles visibility and the ticker.
        if (packetList != null) {
            packetList.clear();
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {
        cancelCountdown();
    }

    private void hideView() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * Callers pass liveModel.id here; with no presenter set, nothing is requested.
     */
    private void sendGrabRequest(String url) {
        if (presenter != null) {
            presenter.loadRedPacket(url);
        }
    }

    private void startCountdown(int second) {
        // Stops any previous ticker so that only one decrements the shared counters.
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        timerSubscription = PkCountdownHelper.startCountdown(second, new PkCountdownHelper.CountdownListener() {
            @Override
            public void onTick(Integer integer) {
                endCountdown--;
                countdown--;

                // 定期用本地时间校正倒计时
                if (countdown % 10 == 3 || countdown % 10 == 7) {
                    Logger.logFormat("%s ------ 1 开头 showcountTime=%s>", new Object[]{TAG, Integer.valueOf(countdown)});
                    int time = currentPacket.localStartTime - (int) (System.currentTimeMillis() / 1000);
                    if (time >= 0) {
                        Logger.logFormat("%s ------ 2 本地时间> time= %s", new Object[]{TAG, Integer.valueOf(time)});
                        countdown = time;
                    }
                }

                // End reached: stop, forget the packet, hide, and request a fresh list, which
                // comes back through showData.
                if (endCountdown <= 0) {
                    cancelCountdown();
                    currentPacket = null;
                    ToCRedPacketView.this.setVisibility(View.INVISIBLE);
                    sendGrabRequest(liveModel.id);
                } else if (countdown == 0) {
                    resetCountdown();
                } else if (countdown > 0) {
                    countdownText.setVisibility(View.VISIBLE);
                    countdownText.setText(formatTime(countdown));
                }
            }
        });
    }

    public String formatTime(long seconds) {
        // Math.abs lets negative values format too; 125 or -125 gives 02:05.
        return timeFormat.format(Math.abs(seconds) * 1000);
    }

    private void cancelCountdown() {
        // Clears the field in every case, so later calls and null checks see no ticker.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        timerSubscription = null;
    }

    @Override
    public void showData(BaseModel data) {
        TocRedPacketRequstModel packetData = (TocRedPacketRequstModel) data;
        // The old list is cleared before the new bonus_list is added, so this replaces rather than
        // appends.
        hideContent();
        if (packetData != null && packetData.data != null && packetData.data.bonus_list != null && packetData.data.bonus_list.size() != 0) {
            packetList.addAll(packetData.data.bonus_list);
            updateCurrentPacket();
        } else {
            setAvail(false);
            setVisibility(INVISIBLE);
            cancelCountdown();
            currentPacket = null;
        }
    }

    @Override
    public void showError() {
        // Resets as for an empty list. Dismissing an open dialog also fires the dismiss listener
        // set in showDialog, which requests a new list when a room is known; dismiss exceptions
        // are only printed.
        cancelCountdown();
        currentPacket = null;
        hideContent();
        setVisibility(INVISIBLE);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        ToCRedPacketView toCRedPacketView = ToCRedPacketView.this;
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        // The click is not handled here. It is packed into a ClickClosure and given to
        // RoomVisitorAspect's around advice, and handleClick runs only when that advice proceeds
        // through the closure.
        RoomVisitorAspect.getInstance().aroundClick(new ClickClosure(new Object[]{toCRedPacketView, v, joinPoint}).linkClosureAndJoinPoint(69648));

    }

    /**
     * Static, so the closure can call it with the view passed in explicitly.
     */
    static final void handleClick(final ToCRedPacketView view, View v, JoinPoint joinPoint) {

        int id = v.getId();
        if (id == R.id.rn) {//打开红包弹窗
            // With no packet shown, the click returns early and skips tracking as well.
            if (view.currentPacket == null) {
                return;
            }
            view.showDialog(view.currentPacket.grab_url);
        }

        // Runs after the id check whatever the id is. A missing creator gives an empty live_uid.
        if (LiveModelPredicates.isAudioRoom(view.liveModel)) {
            TrackRedbagLiveRecv trackerModel = new TrackRedbagLiveRecv();
            trackerModel.live_id = view.liveModel.id;
            trackerModel.live_uid = view.liveModel.creator != null ? String.valueOf(view.liveModel.creator.id) : "";
            trackerModel.role = LiveRoleHelper.getRoleName(view.liveModel);
            Trackers.sendTrackData(trackerModel);
        }

    }

    public void setAvail(boolean avail) {
        this.avail = avail;
    }

    private void showDialog(String grab_url) {
        // An empty grab_url opens nothing.
        if (!TextUtils.isEmpty(grab_url)) {
            // One dialog is created lazily and reused across clicks.
            if (dialog == null) {
                dialog = new CommonRedPacketDialog(this.getContext());
            }
            if (dialog != null && !dialog.isShowing()) {
                // On close, a fresh list is requested. dialogShowing is cleared only inside the
                // room check.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (liveModel != null) {
                            sendGrabRequest(liveModel.id);
                            dialogShowing = false;
                        }
                    }
                });

                if (liveModel != null && liveModel.creator != null && currentPacket != null) {
                    // Chooses the separator: a grab_url of /grab?x=1 gets &liveid=..., while /grab
                    // gets ?liveid=....
                    boolean isWithParams = grab_url.contains("?");
                    // Audio rooms also send bonus_source. countdown is the current seconds to
                    // start and can be negative.
                    if (LiveModelPredicates.isAudioRoom(liveModel)) {
                        grab_url = String.format("%s%sliveid=%s&publisher=%s&bonus_source=%s&rpid=%s&countdown=%s",
                                grab_url,
                                (isWithParams ? "&" : "?"),
                                liveModel.id,
                                liveModel.creator.id,
                                1700,
                                currentPacket.bonus_id,
                                countdown
                        );
                    } else {
                        grab_url = String.format("%s%sliveid=%s&publisher=%s&rpid=%s&countdown=%s",
                                grab_url,
                                (isWithParams ? "&" : "?"),
                                liveModel.id,
                                liveModel.creator.id,
                                currentPacket.bonus_id,
                                countdown
                        );
                    }
                }
                WebKitParam param = new WebKitParam(grab_url);
                dialog.setWebKitParam(param);
                // Hides the icon while the dialog is open; only updateCurrentPacket makes it
                // visible again.
                setVisibility(INVISIBLE);
                dialog.show();
                dialogShowing = true;
            }
        }
    }

    public void setPresenter(RedPacketPresenterBase presenter) {
        this.presenter = presenter;
    }

    public void addPackets(ArrayList<TocRedPacketModel> list) {
        // Lists arriving while the dialog is open are dropped, not queued.
        if (dialogShowing) {
            return;
        }
        if (list.size() == 0) {
            return;
        }
        if (packetList == null) {
            packetList = new ArrayList<>();
        }
        // Appends, so a packet already held stays twice. updateCurrentPacket only reshows if the
        // earliest bonus_id changes.
        packetList.addAll(list);
        updateCurrentPacket();
    }

    public void setLiveModel(LiveModel liveModel) {
        // A model without a creator is ignored, and the previously set model is kept.
        if (liveModel != null && liveModel.creator != null) {
            this.liveModel = liveModel;
        }
    }
}
