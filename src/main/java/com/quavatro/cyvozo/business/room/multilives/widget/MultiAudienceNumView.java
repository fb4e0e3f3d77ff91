/*
 * Horizontal bar that shows a room's online-user count. The count comes from an EventCenter
 * listener registered only while the view is attached to a window. Each event lowers a positive
 * count by one, stores it, writes it to the current live model and updates the text at most once
 * every two seconds; the first non-zero count on empty text is shown at once. Clicks are routed
 * through a visitor aspect with a join point built when the class loads.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MultiAudienceNumView extends LinearLayout implements View.OnClickListener {

    private TextView audienceNumText;
    private String roomId;
    protected boolean recording = false;
    private int recordUserNum = 0;
    private long onlineUsers = 0;
    private long lastUpdateTime = 0;
    /**
     * Minimum gap, in milliseconds, between accepted text updates.
     */
    private final int refreshIntervalMs = 2000;

    public MultiAudienceNumView(Context context) {
        this(context, null);
    }

    public MultiAudienceNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiAudienceNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.e8, this);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(HORIZONTAL);

        initViews();
    }


    public void initViews() {
        audienceNumText = (TextView) findViewById(R.id.ux);
        findViewById(R.id.uw).setOnClickListener(this);
    }

    public String getmRoomId() {
        return this.roomId;
    }

    public void setData(String roomId) {
        this.roomId = roomId;
    }

    protected void setOnlineUsersNum(int online_users) {
        long timestamp = System.currentTimeMillis();
        // Example: with the last update at 10000 ms and text already shown, a call at 11500 is
        // skipped and a call at 12000 is accepted. Empty text with a non-zero count bypasses the
        // wait.
        if ((audienceNumText != null && TextUtils.isEmpty(audienceNumText.getText()) && online_users != 0)
                || (timestamp - lastUpdateTime >= refreshIntervalMs)) {
            // The timestamp advances even when the text is not set because the view is hidden.
            lastUpdateTime = timestamp;
            if (isVisible() && audienceNumText != null) {
                audienceNumText.setText(String.valueOf(online_users));
            }
        }
    }

    private boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keep the shared EventCenter from
        // holding this view's listener after the view leaves the window.
        registerListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterListener();
    }

    public void registerListener() {
        EventCenter.getInstance().register(3025, onlineListener);
    }

    public void unregisterListener() {
        EventCenter.getInstance().unregister(3025, onlineListener);
    }

    private MessageListener onlineListener = new MessageListener() {

        @Override
        public void onMessage(int event, int online_users, int extra, Object data) {
            // While hidden, events are dropped entirely: neither the stored count nor the live
            // model changes.
            if (isVisible() == false) {
                return;
            }
            // Example: 5 is shown and stored as 4; 0 stays 0.
            if (online_users > 0) {
                online_users--;
            }
            onlineUsers = online_users;
            setOnlineUsersNum(online_users);
            // Also writes the adjusted count to the room manager's current live, when there is
            // one.
            if (RoomManager.ins().currentLive != null) {
                RoomManager.ins().currentLive.online_users = online_users;
            }
        }

    };

    @Override
    public void onClick(View v) {
        // The click body runs through the visitor aspect
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        // The view, the clicked view and the join point go into the closure; the aspect's around
        // advice decides whether the body runs.
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new MultiAudienceNumViewClosure(args).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Static join point describing onClick, built once in the static initializer before any
        // click.
        Factory factory = new Factory("MultiAudienceNumView.java", MultiAudienceNumView.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.multilives.widget.MultiAudienceNumView", "android.view.View", "v", "", "void"), 171);
    }

    // Original click body, invoked by the aspect closure
    final static void onClickBody(MultiAudienceNumView widget, View v, JoinPoint joinPoint) {

    }

    public void setRecord(boolean isRecord) {
        this.recording = isRecord;
    }

    public int getRecordUserNum() {
        return recordUserNum;
    }


}
