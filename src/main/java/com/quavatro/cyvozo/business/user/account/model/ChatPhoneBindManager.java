/*
 * Decides when to prompt a logged-in user without a known phone to bind one. It combines a server
 * switch config, a chat count and a cached phone. The config arrives from SwitchInfoNetManager,
 * once or hourly through a timer. The count is a server value fetched once plus local increments.
 * The phone comes from the login result or a per-uid file. isShowPhoneBindDialog requires all
 * three conditions, showPhoneBindDialog renders the config's texts and link, and reset() returns
 * everything to its initial state.
 */
package com.quavatro.cyvozo.business.user.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTimer;
import com.quavatro.cyvozo.base.utils.concurrent.timer.TimedTask;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.router.RouterUtil;
import com.quavatro.cyvozo.business.user.account.entity.ChatNumModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.servicecenter.phonebind.PhoneBindService;
import com.quavatro.cyvozo.mechanism.switchinfo.SwitchInfoNetManager;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 私信绑定手机manager
 */

public class ChatPhoneBindManager implements PhoneBindService {

    private static final String TAG = ChatPhoneBindManager.class.getSimpleName();
    /**
     * Null until a successful response carries info; every field read goes through isConfigValid
     * first.
     */
    private SwitchInfoModel mChatPhoneBindCfgModel;

    /**
     * Filled lazily by isNeedBind; once set, it is not re-read until reset().
     */
    private String mPhone;

    private ScheduledTimer timer;

    private TimedTask timerTask;

    /**
     * Set on any successful HTTP response, even when no usable info came back, so loadConfigIfNeed
     * stops refetching.
     */
    private boolean loadedBindCfg = false;

    /**
     * Holds the server count added once, plus each local increment.
     */
    private int currentChatNum = 0;

    private boolean loadedChatNum = false;

    /**
     * 60 × 60 × 1000 ms, which is one hour between timer-driven config reloads.
     */
    private static final long PERIOD = 60 * 60 * 1000;

    /**
     * volatile so the double-checked locking in getInstance() publishes a fully constructed
     * instance.
     */
    private static volatile ChatPhoneBindManager instance;

    public static ChatPhoneBindManager getInstance() {
        if (instance == null) {
            synchronized (ChatPhoneBindManager.class) {
                if (instance == null) {
                    instance = new ChatPhoneBindManager();
                }
            }
        }
        return instance;
    }

    private ChatPhoneBindManager() {

    }


    public void loadConfig() {

        // Results are observed on the main thread, so the config fields are written there; errors
        // are dropped and leave loadedBindCfg false.
        SwitchInfoNetManager.requestSwitchInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResponse2<SwitchResultModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(HttpResponse2<SwitchResultModel> model) {

                if (model != null && model.isSuccess()) {
                    SwitchResultModel switchresult = model.getData();
                    if (switchresult != null && switchresult.isSuccess()) {
                        if (switchresult.info != null) {
                            mChatPhoneBindCfgModel = switchresult.info;
                        }
                    }
                    // This runs even when the inner result failed or info was null; in that case
                    // any earlier config stays in place.
                    loadedBindCfg = true;
                }

            }
        });

    }

    public void startLoadTimer() {
        // The null check makes repeated calls no-ops until cancelTimer() clears the timer.
        if (timer == null) {
            timer = new ScheduledTimer();
            timerTask = new TimedTask() {
                @Override
                public void run() {
                    loadConfig();
                }
            };
            // The first load comes after 2 seconds, then one every PERIOD.
            timer.schedule(timerTask, 2 * 1000, PERIOD);
        }

    }

    public void startLoadTimerIfNeed() {
        if (isNeedBind()) {
            startLoadTimer();
        }
    }


    public void loadChatNumIfOpen() {
        // loadedChatNum stops further fetches only after a successful response; failures leave it
        // false, so a later call retries.
        if (isOpen() && !loadedChatNum) {
            ChatNetManager.getChatNum(UserManager.getController().getUid()).observeOn
                    (AndroidSchedulers
                            .mainThread()).subscribe(new Subscriber<HttpResponse2<ChatNumModel>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable th) {

                }

                @Override
                public void onNext(HttpResponse2<ChatNumModel>
                                           httpResponse2) {
                    if (httpResponse2 != null && httpResponse2.isSuccess()) {
                        ChatNumModel model = httpResponse2.getData();
                        if (model != null && model.isSuccess()) {

                            // The server count is added to, not replacing, local increments made
                            // meanwhile. For example, 2 local chats plus a server count of 5 gives
                            // 7.
                            currentChatNum += model.count;
                            loadedChatNum = true;
                        }
                    }

                }
            });
        }
    }

    public void incChatNum() {
        currentChatNum++;
    }

    public void reset() {
        // The timer is cancelled first so no scheduled loadConfig can repopulate the cleared
        // fields.
        cancelTimer();

        mChatPhoneBindCfgModel = null;
        loadedBindCfg = false;
        mPhone = null;
        currentChatNum = 0;
        loadedChatNum = false;
        timerTask = null;
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    public void incChatNumIfOpen() {
        if (isOpen()) {
            incChatNum();
        }
    }


    public boolean isOpen() {
        if (!isConfigValid()) {
            return false;
        }
        // The case-insensitive compare with "1" runs only after isConfigValid has ruled out a null
        // model.
        return "1".equalsIgnoreCase(mChatPhoneBindCfgModel.is_valid);
    }


    /**
     * Returns true only when the user is logged in, no phone is cached, and neither the login
     * result nor the per-uid file yields a phone. When logged out, or once a phone is cached, it
     * returns false.
     */
    public boolean isNeedBind() {
        if (UserManager.getController().isLogin() && !validPhone()) {
            LoginResultModel loginResultModel = UserManager.getController().getLoginResult();
            if (loginResultModel != null && !TextUtils.isEmpty(loginResultModel.phone)) {
                // A phone from the login result is cached, and the method then falls through to
                // false.
                mPhone = loginResultModel.phone;
            } else {
                // Reads the same per-uid file that UserAnalyticsInitializer clears on account
                // change.
                mPhone = ViewHelper.readLogFile(UserManager.getController().getUid());
                if (!validPhone()) {
                    return true;
                }
            }
        }

        return false;
    }


    public void loadConfigIfNeed() {
        // Skips the request when the config is already present or a successful response was
        // already handled.
        if (isNeedBind() && mChatPhoneBindCfgModel == null && !loadedBindCfg) {
            loadConfig();
        }
    }

    private boolean validPhone() {
        return !TextUtils.isEmpty(mPhone);
    }


    public boolean isShowPhoneBindDialog() {

        // all three checks run, since isNeedBind() also caches the phone
        boolean open = isOpen();
        boolean chatNumReached = isChatNumReached();
        boolean needBind = isNeedBind();
        boolean isShow = open && chatNumReached && needBind;
        if (isShow) {
            try {
                // Serialisation or logging failures are swallowed so they cannot change the
                // returned decision.
                Logger.log(true, "isShowPhoneBindDialog()=true, Switch=%s , phone=%s",
                        JsonUtils.toJson(mChatPhoneBindCfgModel), mPhone);
            } catch (Throwable th) {
            }
        }
        return isShow;

    }


    public void showPhoneBindDialog(final Context context, final
    PhoneBindDialogBeforeShowListener listener) {
        // Only the config is rechecked here, not the chat count or the phone; use
        // showPhoneBindDialogIfNeed to apply all conditions.
        if (isConfigValid()) {

            if (listener != null) {
                listener.beforeShow();
            }

            // The left button cancels. The right button, labelled from link_list.content1, routes
            // to link1 with "pub_msg" and then dismisses.
            DialogHelper.showTwoButtonDialogNoTitle(context, mChatPhoneBindCfgModel.content,
                    "取消", mChatPhoneBindCfgModel.link_list.content1, new InkeDialogTwoButton
                            .TwoButtonClickListener() {
                        @Override
                        public void onLeftBtnClicked(InkeDialogTwoButton dialog) {
                            dialog.cancel();
                        }

                        @Override
                        public void onRightBtnClicked(InkeDialogTwoButton dialog) {
                            RouterUtil.routeWithResult(context, mChatPhoneBindCfgModel.link_list
                                    .link1, "pub_msg");
                            dialog.dismiss();
                        }
                    });
        }

    }


    public boolean showPhoneBindDialogIfNeed(final Context context, final
    PhoneBindDialogBeforeShowListener listener) {

        boolean show = isShowPhoneBindDialog();
        if (show) {
            showPhoneBindDialog(context, listener);
        }

        return show;

    }

    private boolean isConfigValid() {

        // Every text and link the dialog needs must be non-empty, so a partial config counts the
        // same as no config.
        return mChatPhoneBindCfgModel != null && mChatPhoneBindCfgModel.link_list != null &&
                !TextUtils.isEmpty(mChatPhoneBindCfgModel.content) &&
                !TextUtils.isEmpty(mChatPhoneBindCfgModel.link_list.link1)
                && !TextUtils.isEmpty(mChatPhoneBindCfgModel.link_list.content1);
    }

    private boolean isChatNumReached() {

        // For example, with chat_times1 = 3, a count of 3 or more qualifies and a count of 2 does
        // not.
        return isConfigValid() && currentChatNum >= mChatPhoneBindCfgModel.link_list
                .chat_times1;
    }


    /**
     * Called just before the dialog is built, and only when the config is valid.
     */
    public interface PhoneBindDialogBeforeShowListener {
        void beforeShow();
    }


}
