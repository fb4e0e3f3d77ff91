/*
 * Base header for a profile page, showing avatar, nickname, id, gender, level with an animated
 * progress bar, and following and fan counts. initView must run before loadUser or
 * loadRelationNum, because both write to the views it looks up. loadUser fills the plain fields
 * through setPreData and requests the user's rank; rankCallback then sets the level texts and
 * starts ProgressHandler stepping the bar. loadRelationNum separately requests the logged-in
 * user's counts, which relationCallback writes and passes to the onRelationChanged hook. Clicks on
 * the avatar, progress bar, rank button and fans view all go to this view's onClick.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.view.widget.InkeNumberTextView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.business.user.entity.UserRankResultModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.typeface.TypefaceCache;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import rx.functions.Action1;

/**
 * 我的主页顶部视图
 */

public abstract class MineHomeHeadBaseView extends CustomBaseViewRelative implements View.OnClickListener {

    protected UserModel user;

    protected View headerBackground; // 顶部背景视图

    public SimpleDraweeView avatarView;// 头像视图
    protected ImageView badgeIcon; // 勋章图表

    protected TextView nicknameText; // 昵称文本
    protected ImageView genderIcon;  // 性别图标
    private ImageView levelIcon;   // 等级图片
    protected TextView levelText; // 用户等级文本
    protected TextView nextLevelText; // 下一级等级文本

    /**
     * Target percent the progress bar animates up to, set from the rank response.
     */
    private int levelProgressValue; // 等级进度值
    protected ProgressBar levelProgress; // 等级进度条
    private MineHomeHeadBaseView.ProgressHandler progressHandler;  // 等级进度条值执行器

    protected InkeNumberTextView idNumberText; //用户id文本视图

    protected View rankView; // 排行榜按钮

    protected TextView followingText;  // 关注数目文本
    protected View fansView;        // 粉丝视图
    protected TextView fansText;  // 用户我的页头部部粉丝数目文本

    public MineHomeHeadBaseView(Context context) {
        super(context);
    }

    public MineHomeHeadBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化布局视图
     */
    @Override
    protected void initView() {
        // The handler holds the view only weakly, so its pending delayed messages don't keep a
        // detached header alive.
        progressHandler = new MineHomeHeadBaseView.ProgressHandler(new WeakReference<>(this));
        headerBackground = findViewById(R.id.ts);
        headerBackground.setBackgroundColor(getResources().getColor(R.color.cc));

        avatarView = (SimpleDraweeView) this.findViewById(R.id.es);
        avatarView.setOnClickListener(this);
        levelText = (TextView) findViewById(R.id.ty);
        nextLevelText = (TextView) findViewById(R.id.u0);
        levelProgress = (ProgressBar) findViewById(R.id.tz);
        levelProgress.setOnClickListener(this);
        nicknameText = (TextView) this.findViewById(R.id.ev);
        genderIcon = (ImageView) this.findViewById(R.id.ew);
        levelIcon = (ImageView) this.findViewById(R.id.tu);

        idNumberText = (InkeNumberTextView) this.findViewById(R.id.tw);

        rankView = this.findViewById(R.id.u5);
        rankView.setOnClickListener(this);

        followingText = (TextView) this.findViewById(R.id.u6);
        fansView = this.findViewById(R.id.ke);
        fansView.setOnClickListener(this);

        fansText = (TextView) this.findViewById(R.id.kf);

        //设置自定义字体
        Typeface typeFace = TypefaceCache.getInstance().loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        // Both count texts share one typeface, loaded through TypefaceCache from the app assets.
        followingText.setTypeface(typeFace);
        fansText.setTypeface(typeFace);

        badgeIcon = (ImageView) findViewById(R.id.k7);
    }

    public void setPreData(UserModel user) {
        if (user == null) {
            return;
        }
        // Fills only what UserModel already carries, with no network call; the avatar is loaded
        // without animation.
        setAvatar(user.portrait, false);
        setNickname(user.nick, user.id);
        setUserId(user);
        genderIcon.setVisibility(VISIBLE);
    }

    public void loadUser(UserModel model, boolean isOthersMine) {
        user = model;
        if (user == null) {
            return;
        }

        setPreData(user);
        // Rank arrives asynchronously in rankCallback. It later replaces the level icon set just
        // below, using the logged-in user's gender rather than the model's.
        UserInfoCtrl.getUserRank(user.id).subscribe(rankCallback);
        ViewHelper.setIconByIndex(genderIcon, model.gender);
        ViewHelper.setRankLevelImage(levelIcon, model.level, model.gender);
    }

    protected void setNickname(String nick, int id) {
        // An empty nickname leaves the previous text in place.
        if (TextUtils.isEmpty(nick)) {
            return;
        }
        nicknameText.setText(nick);
    }

    protected void setFollowingNum(int from) {
        followingText.setText(String.valueOf(from));
    }

    protected void setFansNum(int from) {
        // Above 100000, the count is shown divided by 10000 to one decimal, rounded half up,
        // followed by a resource suffix: 123456 becomes 12.3456, then 12.3. Exactly 100000 is
        // still shown in full.
        if (from > 100000) {
            BigDecimal bd = new BigDecimal(from).movePointLeft(4);
            double d = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            fansText.setText(d + ResourceUtils.getString(R.string.m2));
        } else {
            fansText.setText(String.valueOf(from));
        }
    }

    public void setAvatar(String path, boolean withAnimation) {
        if (TextUtils.isEmpty(path)) {
            // An empty path falls back to a bundled resource image and clears the tag, so the next
            // non-empty path is always loaded.
            avatarView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/2130837783"));
            avatarView.setTag(null);
            return;
        }

        // The tag must be a String or null; it records the source currently shown.
        String tag = (String) avatarView.getTag();
        String pre = "file://";
        String temppath;
        if (tag != null) {
            temppath = tag;
        } else {
            temppath = "";
        }
        // 当前头像为本地文件时不重新加载
        if (!temppath.startsWith(pre)) {
            String uri = ImageUrlUtils.getResizedUrl(path, 600, 600);
            ImageLoader2.loadImage(avatarView, uri, ImageRequest.CacheChoice.DEFAULT);
            return;
        }

    }

    /**
     * 用户等级回调
     */
    private Action1<HttpResponse2<UserRankResultModel>> rankCallback = new Action1<HttpResponse2<UserRankResultModel>>() {
        @Override
        public void call(HttpResponse2<UserRankResultModel> resp) {
            this.handleResult(resp);
        }

        public void handleResult(HttpResponse2<UserRankResultModel> resp) {
            // A null or unsuccessful response changes nothing, since onRankFailed is empty.
            if (resp == null || !resp.isSuccess()) {
                this.onRankFailed(resp);
            } else {
                this.showRank(resp);
            }
        }

        private void showRank(HttpResponse2<UserRankResultModel> resp) {
            UserRankResultModel data = resp.getData();

            if (data != null && data.rank != null && data.dm_error == 0) {
                Logger.log("userInfoListener:onResult:user:" + UserManager.getInstance().getUser());
                // The level icon, texts and bar update only while a user is logged in.
                if (UserManager.getInstance().getUser() != null) {
                    ViewHelper.setRankLevelImage(levelIcon, data.rank.level, UserManager.getInstance().getUser().gender);
                    levelText.setText("Lv." + data.rank.level);
                    nextLevelText.setText("Lv." + (data.rank.level + 1));
                    // Percent of the way to the next level: current 300 with 700 still needed
                    // gives 300*100/1000 = 30.
                    levelProgressValue = (int) (data.rank.current_value * 100L / (data.rank.current_value + data.rank.next_diff));
                    // Cancelling pending steps and resetting to 1 restarts the animation from the
                    // start if another rank response arrives mid-run.
                    progressHandler.removeMessages(ProgressHandler.PROGRESS_ADD);
                    progressHandler.progressValue = 1;
                    // At one step per 50 ms, a target of 30 takes about 1.5 seconds.
                    progressHandler.sendEmptyMessageDelayed(ProgressHandler.PROGRESS_ADD, 50);
                }
            }
        }

        private void onRankFailed(HttpResponse2<UserRankResultModel> resp) {
        }
    };


    protected HttpCallback<HttpResponse2<UserNumrelationsModel>> relationCallback = new HttpCallback() {

        @Override
        public void onSuccess(HttpResponse response) {
            this.handleResponse((HttpResponse2<UserNumrelationsModel>) response);
        }

        public void handleResponse(HttpResponse2<UserNumrelationsModel> resp) {
            UserNumrelationsModel data = resp.getData();
            if (data == null) {
                return;
            }
            // The following count is shown in full; the fan count may be abbreviated by
            // setFansNum.
            setFollowingNum(data.num_followings);
            setFansNum(data.num_followers);
            onRelationChanged(data.num_followings, data.num_followers);
        }

        // Failures leave the previous counts on screen.
        @Override
        public void onFail(int err, String msg) {
        }
    };

    public void loadRelationNum() {
        // Requests the logged-in user's counts, whichever user the header shows, and only while
        // logged in.
        if (UserManager.getInstance().isLogin()) {
            UserInfoCtrl.getRelationNum(this.relationCallback, UserManager.getInstance().getUid()).subscribe();
        }
    }

    /**
     * Hook for subclasses, called after both counts are written; does nothing here.
     */
    protected void onRelationChanged(int from, int fans) {
    }

    private static class ProgressHandler extends Handler {
        private static final int PROGRESS_ADD = 1;
        /**
         * Next value to draw; showRank resets it to 1 for each run.
         */
        private int progressValue = 1;
        private WeakReference<MineHomeHeadBaseView> viewRef;

        protected ProgressHandler(WeakReference<MineHomeHeadBaseView> viewRef) {
            this.viewRef = viewRef;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the view has been collected, the message is dropped, which ends the chain.
            MineHomeHeadBaseView view = this.viewRef.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case PROGRESS_ADD:
                    // Draws one step and schedules the next while at or below the target; once
                    // past it, no message is sent and the run ends. For example, target 3 draws 1,
                    // 2 and 3, then stops at 4; target 0 draws nothing.
                    if (progressValue <= view.levelProgressValue) {
                        view.levelProgress.setProgress(progressValue);
                        view.progressHandler.sendEmptyMessageDelayed(PROGRESS_ADD, 50);
                    }
                    progressValue++;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 设置用户ID号
     */
    private void setUserId(UserModel user) {
        if (user == null) {
            return;
        }

        int color = ContextCompat.getColor(getContext(), R.color.ce);

        // The id is drawn in one fixed color. A privilege good_number, when present, is passed on
        // to the same text view as extra data.
        idNumberText.setNumberText(Integer.toString(user.id), color);

        if (user.privilege_info != null && null != user.privilege_info.good_number) {
            idNumberText.setPreetyNumberData(user.privilege_info.good_number);
        }
    }

}
