/*
 * Shows one gift contributor as a list row. bindData fills in the rank, name, gender, level,
 * avatar, head-line icon and contribution, or switches to an anonymous look when the model's hide
 * flag is 1. onClick wraps the holder, view and a join point in a ClickClosure and passes it to
 * RoomVisitorAspect, which reaches handleClick through that closure. handleClick ignores anonymous
 * or unbound rows and otherwise opens the user's home page, except in the current user's own room,
 * where it shows a user info dialog. The hidden flag and the user set in bindData are the state
 * the click reads.
 */
package com.quavatro.cyvozo.business.room.contributor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.enterroom.manager.EnterRoomResLoader;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.TextSpanUtil;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GiftContributorHeaderViewHolder extends ArrayListAdapter.ViewHolder<GiftContributorModel> implements View.OnClickListener {

    /**
     * The user from the last bound model. It stays null until a bind with a user, and handleClick
     * does nothing while it is null.
     */
    protected UserModel user;
    /**
     * Taken from the root view's context in the constructor, so the inflater must come from an
     * Activity context or the cast fails.
     */
    protected Activity activity;
    /**
     * True when the last bound row was anonymous; it blocks clicks.
     */
    private boolean hidden = false;
    protected TextView rankText;
    protected View maskView;
    protected SimpleDraweeView avatarImage;
    protected TextView nameText;
    protected ImageView genderIcon;
    protected ImageView levelIcon;
    protected TextView contributionText;
    protected SimpleDraweeView crownImage;
    protected ImageView hiddenIcon;
    protected ImageView anonymousIcon;
    protected SimpleDraweeView badgeImage;
    protected SimpleDraweeView backgroundImage;
    private ImageView headLineIcon;

    /**
     * Built once when the class loads, and used by each onClick to create that click's join point.
     */
    private static JoinPoint.StaticPart onClickPart;

    static {
        // The static initializer fills onClickPart before any instance exists, so onClick never
        // sees it unset.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FirstContributorHeaderViewHolder.java", GiftContributorHeaderViewHolder.class);
        onClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.cell.FirstContributorHeaderViewHolder", "android.view.View", "", "", "void"), 154);
    }


    public GiftContributorHeaderViewHolder(LayoutInflater mInflater) {
        super(mInflater);
        rankText = (TextView) findView(R.id.hb);
        maskView = findView(R.id.eu);
        avatarImage = (SimpleDraweeView) findView(R.id.es);
        badgeImage = (SimpleDraweeView) findView(R.id.fh);
        backgroundImage = (SimpleDraweeView) findView(R.id.h_);
        nameText = (TextView) findView(R.id.ev);
        genderIcon = (ImageView) findView(R.id.ew);
        levelIcon = (ImageView) findView(R.id.ex);
        contributionText = (TextView) findView(R.id.h3);
        crownImage = (SimpleDraweeView) findView(R.id.gz);
        hiddenIcon = (ImageView) findView(R.id.h0);
        anonymousIcon = (ImageView) findView(R.id.h1);
        this.headLineIcon = (ImageView) findView(R.id.h2);
        // The whole row is the click target.
        mRoot.setOnClickListener(this);
        activity = (Activity) mRoot.getContext();
    }

    @Override
    public void bindData(GiftContributorModel giftContributorModel, int pos) {
        if (giftContributorModel != null) {
            user = giftContributorModel.user;


            // Rank is one-based: position 0 shows rank 1.
            rankText.setText(ResourceUtils.getString(R.string.j6, pos + 1));

            // 默认显示
            backgroundImage.setImageResource(R.drawable.sv);

            // Only a hide value of exactly 1 counts as anonymous; any other value shows the user.
            if (giftContributorModel.hide == 1) {
                // 匿名
                hidden = true;
                hiddenIcon.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.GONE);
                anonymousIcon.setVisibility(View.VISIBLE);

                // INVISIBLE keeps the space for the crown and avatar, while the head-line icon is
                // removed from layout with GONE.
                crownImage.setVisibility(View.INVISIBLE);
                avatarImage.setVisibility(View.INVISIBLE);
                headLineIcon.setVisibility(View.GONE);
            } else {
                // 非匿名
                hidden = false;
                hiddenIcon.setVisibility(View.GONE);
                anonymousIcon.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);

                crownImage.setVisibility(View.VISIBLE);
                avatarImage.setVisibility(View.VISIBLE);

                //头版头条
                headLineIcon.setVisibility(View.GONE);
                // The icon was hidden just above so a reused row never keeps an earlier user's
                // icon. It becomes visible only when the privilege has at least one head-line
                // entry, and only the first entry's icon is shown.
                final PrivilegeModel mPrivilege = giftContributorModel.privilege_info;
                if (mPrivilege != null) {
                    final List<PrivilegeModel.DialogInfoBean.HeadLineBean> headLines = mPrivilege.getHead_line();
                    if (headLines != null && !headLines.isEmpty()) {
                        final PrivilegeModel.DialogInfoBean.HeadLineBean headLineBean = headLines.get(0);
                        headLineIcon.setVisibility(View.VISIBLE);
                        headLineIcon.setImageBitmap(EnterRoomResLoader.getInstance().getBitmap(headLineBean.getIcon()));
                    }
                }

                // Avatar, name, gender and level are set only when the model has a user.
                if (giftContributorModel.user != null) {
                    // The avatar is requested at 50 by 50.
                    loadAvatar(giftContributorModel.user.portrait, true, 50, 50);
                    bindNick(giftContributorModel.user.nick, giftContributorModel.user.id);

                    ViewHelper.setIconByIndex(genderIcon, giftContributorModel.user.gender);
                    ViewHelper.setRankLevelImage(levelIcon, giftContributorModel.user.level, giftContributorModel.user.gender);
                }

            }

            // The contribution is set for both anonymous and named rows, with the number
            // highlighted in color c3.
            TextSpanUtil.setHighlightedNumber(contributionText, R.string.iu, giftContributorModel.contribution, activity.getResources().getColor(R.color.c3));
        }
    }

    protected void bindNick(String n, int uid) {
        nameText.setText(ViewHelper.getTextOrDefault(n, uid));
    }

    /**
     * 加载用户头像
     */
    protected void loadAvatar(final String avatarUrl,
                              final boolean anonymous,
                              final int width,
                              final int height) {
        ImageLoader3.loadImage(avatarUrl, avatarImage, 0, width, height);
    }

    @Override
    public int getLayoutId() {
        return R.layout.co;
    }


    /**
     * Static so ClickClosure can call it with the holder it captured.
     */
    static final void handleClick(GiftContributorHeaderViewHolder holder, View view, JoinPoint joinPoint) {
        // Anonymous rows and rows without a user ignore clicks.
        if (holder.hidden || holder.user == null) {
            return;
        }

        if (!RoomManager.ins().isInRoom) {
            // The activity is cast to CyvoZoBaseActivity here, so the row must sit in that kind of
            // activity.
            DMGT.openUserHome((CyvoZoBaseActivity) holder.activity, holder.user.id);
        } else {
            // True only when the current live and its creator are both set and the creator id
            // equals the logged-in uid; otherwise the home page opens.
            boolean isMyRoom = RoomManager.ins().currentLive != null && RoomManager.ins().currentLive.creator != null && RoomManager.ins().currentLive.creator.id == UserManager.getInstance().getUid();

            if (isMyRoom) {
                // All setup, including the EventCenter post that carries the dialog, is done
                // before show.
                MyRoomUserInfoDialog dialog = new MyRoomUserInfoDialog(holder.activity);
                dialog.bindUser(holder.user, true, null, "");
                dialog.onRoomChanged();
                dialog.initSJP();
                dialog.subscribeGuardLevel();
                EventCenter.getInstance().post(3036, 0, 0, dialog);
                dialog.setFromRoom(true);
                dialog.setUserActionListener(RoomManager.ins().privateChatListener);
                dialog.show();
            } else {
                DMGT.openUserHome((CyvoZoBaseActivity) holder.activity, holder.user.id);
            }
        }

    }


    @Override
    public void onClick(View v) {
        // 点击经由 RoomVisitorAspect 切面处理后再执行 handleClick
        JoinPoint jPoint = Factory.makeJP(onClickPart, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
        Object[] args = {this, v, jPoint};
        // The closure holds holder, view and join point in the order run expects.
        // linkClosureAndJoinPoint returns the join point the aspect receives, and handleClick runs
        // only if the aspect proceeds on it.
        aspect.aroundClick(new ClickClosure(args).linkClosureAndJoinPoint(69648));
    }
}
