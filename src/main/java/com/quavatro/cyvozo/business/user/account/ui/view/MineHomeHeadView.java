/*
 * Fills the personal-center header on top of MineHomeHeadBaseView. loadUser draws the live-level
 * badge and the VIP headline icon, then asks the server for privilege data; that reply shows or
 * hides the two links to the rank web page. Clicks on the avatar, the info block and the follow
 * area open the user's home page, and the vip views open a web page with tracking. register and
 * unregister work as a pair: they attach this view to EventBus for avatar events and to
 * EventCenter id 50103, which reloads the current user without cache. The avatar view's tag holds
 * the last image source this class applied, and setAvatar reads it to choose between loading and
 * cache prefetching.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cyvozo.gift.enterroom.manager.EnterRoomResLoader;
import com.cyvozo.gift.view.widget.InkeNumberTextView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.user.SelfCenterCacheHolder;
import com.quavatro.cyvozo.business.user.SelfCenterCacheModel;
import com.quavatro.cyvozo.business.user.account.event.StringHolder;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.ui.widget.IkLiveLevelView;
import com.quavatro.cyvozo.business.user.entity.UserPriDataResultModel;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.network.ConfigUrl;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcExp;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcVipIcon;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

/**
 * 个人中心头部
 */

public class MineHomeHeadView extends MineHomeHeadBaseView {
    private SimpleDraweeView avatarView2;
    private RelativeLayout liveInfoLayout;
    private FrameLayout levelContainer;
    private InkeNumberTextView numberView;
    private View followLayout;
    private ImageView vipIcon;
    private View vipRightView;
    private View vipLeftView;
    /**
     * Kept from the constructor for the clipboard copy in the long-click handler; the inherited
     * getContext() is used everywhere else.
     */
    private Context context;

    public MineHomeHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void initView() {
        super.initView();
        // The two vip link views go to the same web page in onClick, and updateVipVisibility shows
        // or hides them together.
        vipRightView = findViewById(R.id.u1);
        vipLeftView = findViewById(R.id.u2);
        vipRightView.setOnClickListener(this);
        vipLeftView.setOnClickListener(this);


        // The info block, the second avatar, the follow area and the view with id u3 all lead to
        // openRoom in onClick.
        liveInfoLayout = (RelativeLayout) findViewById(R.id.aj);
        avatarView2 = (SimpleDraweeView) findViewById(R.id.es);
        avatarView2.setOnClickListener(this);
        liveInfoLayout.setOnClickListener(this);
        findViewById(R.id.u3).setOnClickListener(this);

        levelContainer = (FrameLayout) findViewById(R.id.tv);
        numberView = (InkeNumberTextView) findViewById(R.id.tw);
        // Long-pressing the number copies the user id as text, so id 123 becomes "123". Returning
        // true consumes the press, so no click follows it. Nothing is copied until a user has been
        // loaded.
        numberView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (user != null) {
                    ViewHelper.copyToClipboard(context, String.valueOf(user.id));
                }
                return true;
            }
        });

        followLayout = findViewById(R.id.tt);
        followLayout.setOnClickListener(this);

        vipIcon = (ImageView) findViewById(R.id.k7);
        vipIcon.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.e2;
    }

    /**
     * After the base class fills the common fields, the badge and the icon are redrawn from the
     * same model. The privilege request uses the logged-in uid from UserManager rather than
     * user.id, and userInfoAction handles its reply.
     */
    @Override
    public void loadUser(UserModel user, boolean needCache) {
        super.loadUser(user, needCache);
        setLiveLevel(user);
        setVipIcon(user);
        UserInfoCtrl.getUserPri(UserManager.getInstance().getUid()).subscribe(userInfoAction);
    }

    private void setLiveLevel(UserModel user) {
        // Clearing first stops repeated loadUser calls from stacking badges. A missing liverank or
        // a level of 0 leaves the container empty, while level 5 adds one IkLiveLevelView set to
        // 5.
        levelContainer.removeAllViews();
        if (user != null) {
            if (user.liverank != null && user.liverank.getLevel() > 0) {
                IkLiveLevelView view = new IkLiveLevelView(getContext());
                view.setData(user.liverank.getLevel());
                levelContainer.addView(view);
            }
        }

    }

    private void setVipIcon(UserModel user) {
        // A null user or a null privilege_info returns before the icon is touched, so its
        // visibility stays as it was.
        if (user == null) return;
        if (user.privilege_info == null) return;
        List<PrivilegeModel.DialogInfoBean.HeadLineBean> head_line = user.privilege_info.getHead_line();
        if (head_line == null || head_line.isEmpty()) {
            vipIcon.setVisibility(GONE);
            return;
        }
        // Only the first headline entry is used. When it is present, the nickname is capped at
        // 100dp to leave room for the icon, and the bitmap comes from EnterRoomResLoader under the
        // entry's icon key.
        PrivilegeModel.DialogInfoBean.HeadLineBean headLineBean = head_line.get(0);
        if (headLineBean == null) {
            vipIcon.setVisibility(GONE);
        } else {
            nicknameText.setMaxWidth(DensityUtils.dp2px(getContext(), 100));
            vipIcon.setVisibility(VISIBLE);
            Bitmap bitmap = EnterRoomResLoader.getInstance().getBitmap(headLineBean.getIcon());
            vipIcon.setImageBitmap(bitmap);
        }
    }

    /**
     * Receives the privilege reply. A null or unsuccessful response goes to onUserPriError, which
     * does nothing, so the vip link views keep their previous visibility.
     */
    private Action1<HttpResponse2<UserPriDataResultModel>> userInfoAction = new Action1<HttpResponse2<UserPriDataResultModel>>() {
        public void onUserPriResult(HttpResponse2<UserPriDataResultModel> resModel) {

            if (resModel == null || !resModel.isSuccess()) {
                onUserPriError(resModel);
                return;
            }
            updateVipVisibility(resModel);
        }

        @Override
        public void call(HttpResponse2<UserPriDataResultModel> resModel) {
            onUserPriResult(resModel);
        }

        private void updateVipVisibility(HttpResponse2<UserPriDataResultModel> resModel) {
            UserPriDataResultModel result = resModel.getData();
            // Each step of the nested path is checked before next_level_privilege is read, and any
            // gap or a nonzero dm_error leaves visibility unchanged. A value of 1 shows both
            // links; any other value, such as 0 or 2, hides them.
            if (result != null && result.dm_error == 0 && result.data != null && !result.data.isEmpty()
                    && result.data.get(0) != null && result.data.get(0).privilege_info != null
                    && result.data.get(0).privilege_info.level_privilege_show != null) {
                if (result.data.get(0).privilege_info.level_privilege_show.next_level_privilege == 1) {
                    vipLeftView.setVisibility(VISIBLE);
                    vipRightView.setVisibility(VISIBLE);
                } else {
                    vipLeftView.setVisibility(GONE);
                    vipRightView.setVisibility(GONE);
                }
            }
        }

        private void onUserPriError(HttpResponse2<UserPriDataResultModel> resModel) {
        }

    };


    /**
     * Reloads the header without cache from UserManager's current user each time id 50103 arrives;
     * the message arguments are ignored.
     */
    private MessageListener userChangeListener = new MessageListener() {
        @Override
        public void onMessage(int msgid, int cmd, int arg2, Object obj) {
            loadUser(UserManager.getInstance().getUser(), false);
        }

    };


    public void register() {
        EventBus.getDefault().register(this);
        EventCenter.getInstance().register(50103, this.userChangeListener);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        EventCenter.getInstance().unregister(50103, this.userChangeListener);
    }


    /**
     * 显示事件中的头像地址
     */
    public void onEventMainThread(StringHolder holder) {
        ImageLoader2.loadImage(avatarView, holder.getValue(), ImageRequest.CacheChoice.DEFAULT);
        avatarView.setTag(holder.getValue());
    }

    /**
     * 查找缓存中的粉丝数和关注数
     */
    public void setCacheData(SelfCenterCacheModel cacheModel) {
        // A null cache leaves the counts as they are.
        if (cacheModel != null) {
            setFollowingNum(cacheModel.follow_num);
            setFansNum(cacheModel.fans_num);
        }
    }

    @Override
    public void setAvatar(String avatarString, boolean needCache) {
        // An empty or null address shows the fixed resource URI and clears the tag, so the next
        // non-empty address loads normally.
        if (TextUtils.isEmpty(avatarString)) {
            Logger.log("setImageURI== null");
            avatarView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/2130837778"));
            avatarView.setTag(null);
            return;
        }
        String currentAvatarUrl = (String) avatarView.getTag();
        if (currentAvatarUrl == null) {
            currentAvatarUrl = "";
        }
        String avatarUrl = ImageUrlUtils.getResizedUrl(avatarString, 600, 600);
        if (currentAvatarUrl.startsWith("file://")) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            Uri uri = Uri.parse(avatarUrl);
            if (!imagePipeline.isInBitmapMemoryCache(uri)) {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setCacheChoice(ImageRequest.CacheChoice.DEFAULT).build();
                imagePipeline.prefetchToBitmapCache(imageRequest, null);
            }
        } else {
            ImageLoader2.loadImage(avatarView, avatarUrl, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    public void setIsLogin(boolean login) {
        // On logout the header gets the default nickname string, the placeholder avatar, and zero
        // fans and follows. A true value changes nothing here; that data arrives through loadUser.
        if (!login) {// 只有退出才需要
            nicknameText.setText(ResourceUtils.getString(R.string.ng));
            setAvatar("", true);
            setFansNum(0);
            setFollowingNum(0);
        }
    }

    @Override
    public void onClick(View v) {
        // A null view, or a click too soon after the previous one, is dropped.
        if (v == null || ClickUtils.isFastClick(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.ke:// 粉丝列表
                // Both list cases first require login through checkLogin and pass the logged-in
                // uid with the list type.
                if (UserManager.getInstance().checkLogin(getContext())) {
                    DMGT.openUserList(getContext(), "type_fans", UserManager.getInstance().getUid());
                }
                break;
            case R.id.u5://关注列表
                if (UserManager.getInstance().checkLogin(getContext())) {
                    DMGT.openUserList(getContext(), "type_follows", UserManager.getInstance().getUid());
                }
                break;
            case R.id.aj:
            case R.id.es:
            case R.id.tt:
            case R.id.u3:
                openRoom();
                break;

            case R.id.u1:// 去网页
            case R.id.u2:
                // Both vip link views open the rank info page in the in-app browser, marked as
                // from "uc", and send an exposure track.
                WebKitParam param = new WebKitParam(ResourceUtils.getString(R.string.n9), ConfigUrl.RANK_INFO_PAGE.getUrl());
                param.setFrom("uc");
                InKeWebActivity.openLink(getContext(), param);
                Trackers.sendTrackData(new TrackUcExp());
                break;
            case R.id.k7://vip 图标
                // Tapping the vip icon only records a track with position 2.
                trackVipIcon(2);
                break;
        }
    }

    private void openRoom() {
        // Needs both login and a loaded user; the home page opened is that of user.id, with source
        // "uc".
        if (UserManager.getInstance().checkLogin(getContext()) && user != null) {
            DMGT.openUserHomeWithSource(getContext(), user.id, "uc");
        }
    }

    public void trackVipIcon(int pos) {
        TrackUcVipIcon source = new TrackUcVipIcon();
        // The position is sent as text, so 2 becomes "2".
        source.pos = pos + "";
        Trackers.sendTrackData(source);
    }

    @Override
    protected void onRelationChanged(int follow, int fans) {
        // Writes the new counts into the shared cache so that a later setCacheData, which MineView
        // calls in markShown, shows them. With no cache, nothing is stored.
        SelfCenterCacheModel cacheModel = SelfCenterCacheHolder.getInstance().getModel();
        if (cacheModel != null) {
            cacheModel.follow_num = follow;
            cacheModel.fans_num = fans;
        }
    }
}
