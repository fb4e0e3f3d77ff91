/*
 * A footer row shown under the chat list for one message, usually a follow hint. setData fills the
 * tip text from the hint's tip or from the message content, each with a fallback string, and shows
 * the arrow only for hints. A click posts ChatterMessageInfo for the stored message on EventBus,
 * and for hints it also calls UserInfoCtrl.followClick. As in the holders, onClick hands the work
 * to RoomVisitorAspect and the body sits in onClickAdvice.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.entity.FollowHintModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import de.greenrobot.event.EventBus;

public class RoomChatterFooterView extends CustomBaseViewLinear implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private ImageView arrowView;
    /**
     * The last message passed to setData. The click body reads it later.
     */
    private PublicMessage message;
    private TextView tipText;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("RoomChatterFooterView.java", RoomChatterFooterView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.mechanism.chatter.RoomChatterFooterView", "android.view.View", "view", "", "void"), 86);
    }

    public RoomChatterFooterView(Context context) {
        super(context);
    }

    public RoomChatterFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomChatterFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override // com.quavatro.cyvozo.common.widget.CustomBaseViewLinear
    protected int getLayoutId() {
        return R.layout.fd;
    }

    @Override // com.quavatro.cyvozo.common.widget.CustomBaseViewLinear
    protected void initView() {
        this.tipText = (TextView) findViewById(R.id.hc);
        this.arrowView = (ImageView) findViewById(R.id.zk);
        // The arrow starts hidden until setData receives a follow hint.
        this.arrowView.setVisibility(View.GONE);
        setOnClickListener(this);
        // Caps the text at 75% of the shorter screen side, so the cap is the same in either
        // orientation. For example, a 1080x1920 display gives 810 px.
        int maxWidth = ResourceUtils.getDisplayMetrics().widthPixels;
        if (maxWidth > ResourceUtils.getDisplayMetrics().heightPixels) {
            maxWidth = ResourceUtils.getDisplayMetrics().heightPixels;
        }
        this.tipText.setMaxWidth((int) (0.75f * maxWidth));
        this.tipText.setText("");
    }

    public void setData(PublicMessage msg) {
        this.message = msg;
        // A null message changes nothing, so the previous text and arrow state stay on screen.
        if (this.message != null) {
            if (this.message.followHintModel != null) {
                FollowHintModel followHintModel = this.message.followHintModel;
                // A null or empty tip falls back to a fixed string resource.
                if (TextUtils.isEmpty(followHintModel.tip)) {
                    this.tipText.setText(ResourceUtils.getResources().getString(R.string.e_));
                } else {
                    this.tipText.setText(followHintModel.tip);
                }
                this.arrowView.setVisibility(View.VISIBLE);
                // Returning here keeps the plain-message branch below from hiding the arrow again.
                return;
            }
            // Not a hint: the arrow is hidden and the message content is shown, or a fallback
            // string when the content is empty.
            this.arrowView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(this.message.content)) {
                this.tipText.setText(this.message.content);
            } else {
                this.tipText.setText(ResourceUtils.getResources().getString(R.string.is));
            }
        }
    }

    @Override
    public void onClick(View v) {
        RoomVisitorAspect.aspectOf().aroundClick(new RoomChatterFooterViewClickClosure(new Object[]{this, v, Factory.makeJP(ajc$tjp_0, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickAdvice(RoomChatterFooterView footerView, View v, JoinPoint joinPoint) {
        // RoomChatterView listens for this event. When refresh is allowed, it cancels the hint
        // timer, removes the footer and removes this message from the adapter.
        EventBus.getDefault().post(new ChatterMessageInfo(footerView.message, true));
        if (footerView.message.followHintModel != null) {
            UserInfoCtrl.followClick("3", footerView.getContext());
        }
    }
}
