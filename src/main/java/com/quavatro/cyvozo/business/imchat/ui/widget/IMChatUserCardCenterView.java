/*
 * Shows a business-card message in chat. bindCardInfo fills the avatar, gender and level icons,
 * nickname and an optional verification row from the card content and the sender info, then arms
 * the click area. A tap goes through onClick, which packs the view, the tapped view and a prebuilt
 * AspectJ join point into a closure for RoomVisitorAspect's around advice. onClickBody is the body
 * that the closure runs, and it opens the user's home page. userInfo is the state shared between
 * binding and clicking, and handleUserResult opens another user's home from an HTTP user result.
 */
package com.quavatro.cyvozo.business.imchat.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageBusinessCardContent;
import com.quavatro.cyvozo.business.imchat.ui.commons.model.IMChatUserInfo;
import com.quavatro.cyvozo.business.user.account.ui.widget.IkLiveLevelView;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class IMChatUserCardCenterView extends CustomBaseViewLinear implements View.OnClickListener {

    /**
     * Static description of the onClick execution, built once in the static initializer and reused
     * by every join point created on click.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    private View clickArea;

    /**
     * 头像
     */
    private SimpleDraweeView avatarView;

    /**
     * 性别 等级
     */
    private LinearLayout tagLayout;
    private ImageView genderIcon;
    private ImageView levelIcon;
    private IkLiveLevelView levelView;

    /**
     * 名字
     */
    private TextView nickView;

    /**
     * 个人认证
     */
    private LinearLayout veriLayout;
    private SimpleDraweeView rankIcon;
    private TextView veriText;

    /**
     * Sender info saved by bindCardInfo and read by onClickBody for the user id; it stays null
     * until the first bind.
     */
    private IMChatUserInfo userInfo;

    static {
        // Runs once at class load, so clickJoinPoint exists before any onClick builds a join point
        // from it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("IMChatUserCardCenterView.java", IMChatUserCardCenterView.class);
        // Describes onClick(View v) returning void as a method-execution join point of this class.
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.imchat.ui.widget.IMChatUserCardCenterView", "android.view.View", "v", "",
                "void"), 95);
    }

    public IMChatUserCardCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ak;
    }

    @Override
    protected void initView() {
        clickArea = findViewById(R.id.f5);
        avatarView = (SimpleDraweeView) findViewById(R.id.fc);
        tagLayout = (LinearLayout) findViewById(R.id.fe);
        genderIcon = (ImageView) findViewById(R.id.ew);
        levelIcon = (ImageView) findViewById(R.id.ex);
        levelView = (IkLiveLevelView) findViewById(R.id.ff);
        nickView = (TextView) findViewById(R.id.fd);
        veriLayout = (LinearLayout) findViewById(R.id.fg);
        rankIcon = (SimpleDraweeView) findViewById(R.id.fh);
        veriText = (TextView) findViewById(R.id.fi);
    }

    /**
     * Both arguments must be non-null, since fields of each are read right away. The avatar comes
     * from userInfo with R.drawable.l3 as the placeholder, and every other field comes from the
     * card content.
     */
    public void bindCardInfo(IMChatMessageBusinessCardContent content, IMChatUserInfo userInfo) {
        this.userInfo = userInfo;
        ImageLoader3.loadImage(userInfo.getAvatar(),
                avatarView,
                      R.drawable.l3,
                      115,
                      115);

        ViewHelper.setVerifiedBadge(rankIcon, content.rank_veri);
        ViewHelper.setIconByIndex(genderIcon, content.gender);
        ViewHelper.setRankLevelImage(levelIcon, content.level, content.gender);
        String nick = ViewHelper.buildEventParams(content.nick, content.uid);
        nickView.setTextColor(ResourceUtils.getResources().getColor(R.color.c4));
        nickView.setText(nick);
        ViewHelper.setVerifiedBadge(rankIcon, content.rank_veri);

        // A null or empty veri_info hides the whole verification row; otherwise the text is
        // formatted into string R.string.nz.
        if (TextUtils.isEmpty(content.veri_info)) {
            veriLayout.setVisibility(GONE);
        } else {
            veriLayout.setVisibility(VISIBLE);
            veriText.setText(ResourceUtils.getString(R.string.nz, content.veri_info));
        }

        // The listener is attached only here, so the card ignores taps until it has been bound.
        clickArea.setOnClickListener(this);
    }

    /**
     * Skips fast repeat taps and unbound cards. The id must parse to a positive int: "123" opens
     * user 123's home, "abc" throws and leaves 0, and "0" or "-5" fail the check, so nothing opens
     * in those cases.
     */
    static final void onClickBody(IMChatUserCardCenterView view, View v, JoinPoint point) {
        if (!ClickUtils.isFastClick(v) && view.userInfo != null) {
            int userId = 0;
            try {
                userId = Integer.parseInt(view.userInfo.getId());
            } catch (Exception e) {
                // 非数字 id 时忽略
            }
            if (userId > 0) DMGT.openUserHome(view.getContext(), userId);
        }
    }

    /**
     * 点击经访客切面处理后再执行 onClickBody
     */
    @Override
    public void onClick(View v) {
        // This view is both this and target and v is the argument; args follows onClickBody's
        // parameter order: view, v, point.
        JoinPoint point = Factory.makeJP(IMChatUserCardCenterView.clickJoinPoint, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] args = {this, v, point};
        aspect.aroundClick(new IMChatUserCardCenterViewClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * On success the response goes to handleUserResult; failures are ignored.
     */
    private HttpCallback<HttpResponse2<UserResultModel>> privateChatCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserResultModel> respone) {
            handleUserResult(respone);
        }

        @Override
        public void onFail(int code, String msg) {

        }
    };

    /**
     * Opens the returned user's home with true, an empty string and "private_msg"; a null response
     * or missing data opens nothing.
     */
    private void handleUserResult(HttpResponse2<UserResultModel> respone) {
        if (respone != null && respone.getData() != null) {
            UserResultModel userResultModel = respone.getData();
            if (userResultModel != null) {
                DMGT.openOtherUserHome(getContext(), userResultModel.user, true, "", "private_msg");
            }
        }
    }
}
