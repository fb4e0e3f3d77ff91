/*
 * Bottom send bar of the gift wall. It shows the selected gift's price and the user's balance, and
 * offers a send button, a close control and a level-letter entry with a red dot. The host sets a
 * GiftWallBottomListener and pushes state in through setGift, setPrices or setPricesAndLetter, and
 * setSendLabel. Clicks pass through RoomVisitorAspect by way of BottomViewClickClosure before
 * handleClick routes them by view id. Sending records a tracking event, stores the gift id as the
 * default selection and hands the gift to the listener, either directly or after the consume
 * dialog is confirmed. Choosing a level gift (dyna == 2) may show a rotating prompt whose progress
 * is kept through Pickles and a last-shown timestamp preference.
 */
package com.cyvozo.gift.giftwall.bottom;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.GiftUserLevelLetter;
import com.cyvozo.gift.giftwall.delegate.model.GiftUserLevelLetterList;
import com.cyvozo.gift.giftwall.helper.GiftWallHelper;
import com.cyvozo.gift.giftwall.letter.LevelLetterPrompt;
import com.cyvozo.gift.resource.GiftResourceRepository;
import com.cyvozo.gift.util.GiftResourcePaths;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeCheckBoxTwoBtnDialog;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.preference.PreferenceUtils;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.red.dot.RedDotHelper;
import com.quavatro.cyvozo.mechanism.red.dot.view.RedDotView2;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackDzEnter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftSend;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// 底部发送条
public class BottomView extends RelativeLayout implements View.OnClickListener {

    // onClick 的 AspectJ 切点
    private static JoinPoint.StaticPart clickJoinPoint;
    /**
     * Receives close, letter and send events; handleClick and sendGift read it, so it must be set
     * before those clicks arrive.
     */
    private GiftWallBottomListener bottomListener;
    private TextView sendLabel;
    private ImageView iconView;
    private TextView priceView;
    private TextView balanceView;
    private Button sendButton;
    /**
     * Gift currently selected; sendGift does nothing while it is null.
     */
    private GiftModel giftModel;
    private View closeView;
    private View letterView;
    private RedDotView2 redDotBadge;
    /**
     * Entry source string passed to GiftWallHelper.toTrackEnter for every tracking event sent from
     * this bar.
     */
    private String enterSource;
    /**
     * Single dialog instance, replaced only when no earlier one is still showing, so confirmations
     * never stack.
     */
    private InkeCheckBoxTwoBtnDialog consumeDialog;
    /**
     * One timestamp shared by all gifts and written only when a prompt is actually shown; its
     * default of 0 makes isOneDayPassed return true the first time.
     */
    private PreferenceUtils.LongPreference lastLetterStamp = PreferenceUtils.create("GIFTWALL_GIFT_LETTER_STAMP", 0L); // 上次弹出等级礼物文案的时间
    /**
     * Written with the gift id on each send so the last sent gift can be preselected later.
     */
    private PreferenceUtils.IntPreference defaultGiftIdPref = PreferenceUtils.create("default_select_gift_id", 0);
    /**
     * Per-gift prompt lists supplied by setGift and searched by findLevelGift.
     */
    private GiftUserLevelLetterList giftLetterList;

    static {
        // Builds the static join point once per class load, before any onClick can use it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BottomView.java", BottomView.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cyvozo.gift.giftwall.bottom.BottomView", "android.view.View",
                        "v", "", "void"), 137);
    }

    public void onAttach() {
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Dismisses a showing consume dialog so it does not remain on screen after the host is torn
     * down.
     */
    public void onDestroy() {
        dismissConsumeDialog();
    }

    public interface GiftWallBottomListener {
        void onCloseClick();

        void onLetterClick();

        void onSendGift(@Nullable GiftModel model);
    }

    public BottomView(Context context, String enterSource, @ColorRes int bgResId) {
        super(context);

        this.enterSource = enterSource;
        // A resource id of 0 or below falls back to R.color.bw.
        setBackgroundResource(bgResId <= 0 ? R.color.bw : bgResId);
        initViews();
    }

    private void initViews() {
        // Inflates the layout straight into this RelativeLayout (attachToRoot true), so the
        // findViewById calls below search its children.
        LayoutInflater.from(getContext()).inflate(R.layout.er, this, true);
        closeView = findViewById(R.id.wk);
        closeView.setOnClickListener(this);

        sendLabel = (TextView) findViewById(R.id.wm);
        iconView = (ImageView) findViewById(R.id.wl);

        priceView = (TextView) findViewById(R.id.wn);
        balanceView = (TextView) findViewById(R.id.wp);

        sendButton = (Button) findViewById(R.id.wr);
        sendButton.setOnClickListener(this);

        letterView = findViewById(R.id.wq);
        letterView.setOnClickListener(this);
        // The badge is created hidden; it is bound to its red-dot key only when setPricesAndLetter
        // first makes the letter view visible.
        redDotBadge = RedDotHelper.getInstance().createDot(getContext(), letterView, Gravity.START | Gravity.CENTER_VERTICAL);
        redDotBadge.setDotShown(false);
    }

    // 点击逻辑本体，由切面经 BottomViewClickClosure 调用
    static final void handleClick(BottomView bottomView, View view, JoinPoint joinPoint) {
        // Routes by view id: close and letter need a listener, and send delegates to sendGift.
        int id = view.getId();
        if (id == R.id.wk) {
            if (bottomView.bottomListener != null) {
                bottomView.bottomListener.onCloseClick();
            }
        } else if (id == R.id.wq) {
            if (bottomView.bottomListener != null) {
                // Tracking, the listener callback and the red-dot refresh all run only when a
                // listener is set.
                bottomView.trackDzEnter();
                bottomView.bottomListener.onLetterClick();
                RedDotHelper.getInstance().refreshDot("100402", bottomView.redDotBadge);
            }
        } else if (id == R.id.wr) {
            bottomView.sendGift();
        }
    }

    @Override
    public void onClick(View view) {
        // Packs this view, the clicked view and the join point in that order;
        // BottomViewClickClosure.run reads them back by the same indexes and then calls
        // handleClick.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] state = {this, view, joinPoint};
        aspect.aroundClick(new BottomViewClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    private void sendGift() {
        // With no gift selected, the click does nothing: no tracking and no listener call.
        if (giftModel != null) {
            trackGiftSend(giftModel);
            defaultGiftIdPref.set(giftModel.id);
            bottomListener.onSendGift(giftModel);
        }
    }

    private void trackDzEnter() {
        TrackDzEnter track = new TrackDzEnter();
        track.enter = GiftWallHelper.toTrackEnter(enterSource);
        Trackers.getTracker().track(track);
    }

    private void trackGiftSend(GiftModel giftModel) {
        TrackGiftSend track = new TrackGiftSend();
        // A null model gives a null gift_id, although sendGift only ever passes a non-null model.
        track.gift_id = giftModel == null ? null : Integer.toString(giftModel.id);
        // Concatenating with an empty string turns the repository version into its text form.
        track.gift_version = "" + GiftResourceRepository.getInstance().getVersion();
        track.enter = GiftWallHelper.toTrackEnter(enterSource);
        Trackers.getTracker().track(track);
    }

    public void setPrices(String price, String balance) {
        if (priceView != null) {
            // Both strings are parsed as doubles, so non-numeric text makes Double.parseDouble
            // throw NumberFormatException; a null view skips that field only.
            priceView.setText(formatCount(Double.parseDouble(price)));
        }

        if (balanceView != null) {
            balanceView.setText(formatCount(Double.parseDouble(balance)));
        }
    }

    public void setPricesAndLetter(String price, String balance, boolean isShowLetter) {
        priceView.setText(formatCount(Double.parseDouble(price)));
        balanceView.setText(formatCount(Double.parseDouble(balance)));
        if (isShowLetter) {
            // Binds the badge only on the change from hidden to visible, so repeated calls do not
            // bind again.
            if (letterView.getVisibility() != VISIBLE) {
                RedDotHelper.getInstance().bindDot("100402", redDotBadge);
            }
            letterView.setVisibility(VISIBLE);
        } else {
            letterView.setVisibility(GONE);
            // Hiding the entry also clears the dot so no badge stays behind.
            redDotBadge.setDotShown(false);
        }
    }

    /**
     * Abbreviates a coin count with 万 (ten thousand) and 亿 (hundred million) units, always
     * truncating and never rounding. Examples: 99999 gives "99999"; 123456 gives "12.3万"; 1234567
     * gives "123万"; 123456789 gives "1.2亿"; 12345678901 gives "123亿"; 99900000000 or more gives
     * "999+亿". Negative values fall into the first branch.
     */
    protected String formatCount(double totalCoins) {
        if (totalCoins < 100000) {
            return String.valueOf((int) totalCoins);
        }
        if (totalCoins >= 100000 && totalCoins < 1000000) {
            // "###.0" combined with RoundingMode.DOWN keeps exactly one truncated decimal: 12.3456
            // is shown as "12.3".
            DecimalFormat decimalFormat = new DecimalFormat("###.0");
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            String tempStr = decimalFormat.format(totalCoins / 10000);
            return tempStr + "万";
        }

        if (totalCoins >= 1000000 && totalCoins < 100000000) {
            int tempInt = (int) (totalCoins / 10000);
            return tempInt + "万";
        }

        // The upper bound 100000000L * 100 is 10^10, and the long literal keeps the product from
        // overflowing int.
        if (totalCoins >= 100000000 && totalCoins < 100000000L * 100) {
            DecimalFormat decimalFormat = new DecimalFormat("###.0");
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            String tempStr = decimalFormat.format(totalCoins / 100000000);
            return tempStr + "亿";
        }

        if (totalCoins < 999L * 100000000) {
            int tempInt = (int) (totalCoins / 100000000);
            return tempInt + "亿";
        }

        return "999+亿";
    }

    public void setSendLabel(boolean canSend) {
        // When true, shows string e7 and the icon; when false, shows string bp and hides the icon.
        if (canSend) {
            sendLabel.setText(ResourceUtils.getString(R.string.e7));
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
            }

        } else {
            sendLabel.setText(ResourceUtils.getString(R.string.bp));
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    public void showConsumeAlert() {
        showConsumeDialog(getContext(), true, new InkeCheckBoxTwoBtnDialog.OnBtnClickListener() {
            @Override
            public void onCancel(InkeCheckBoxTwoBtnDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(InkeCheckBoxTwoBtnDialog dialog, boolean isChecked) {
                // Stores the checkbox state as 1 or 0 under GIFT_CONSUME_ALERT_SWITCH before
                // sending, and the dialog opens with the box already checked.
                PreferenceStore.getInstance().putInt("GIFT_CONSUME_ALERT_SWITCH", isChecked ? 1 : 0);
                sendGift();
                dialog.dismiss();
            }
        });
    }

    private void showConsumeDialog(Context ctx, boolean isChecked, InkeCheckBoxTwoBtnDialog.OnBtnClickListener listener) {
        // A null context, or a dialog that is still showing, leaves the request ignored along with
        // its listener.
        if (ctx != null && (consumeDialog == null || !consumeDialog.isShowing())) {
            consumeDialog = new InkeCheckBoxTwoBtnDialog(ctx);
            consumeDialog.setTitleText(ctx.getString(R.string.jd));
            consumeDialog.setContentText(ctx.getString(R.string.jc));
            consumeDialog.setCheckBoxText(ctx.getString(R.string.jb));
            consumeDialog.setChecked(isChecked);
            consumeDialog.setOnBtnClickListener(listener);
            try {
                consumeDialog.show();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public void dismissConsumeDialog() {
        if (consumeDialog != null && consumeDialog.isShowing()) {
            consumeDialog.dismiss();
        }
    }

    public void setGiftWallBottomListener(GiftWallBottomListener listener) {
        this.bottomListener = listener;
    }

    public void setGiftModel(GiftModel gift) {
        this.giftModel = gift;
    }

    public void setGift(GiftModel gift, boolean enabledInclude, GiftUserLevelLetterList giftLetterList) {
        this.giftModel = gift;
        this.giftLetterList = giftLetterList;

        // The send button is made visible first, then enabled according to the gift.
        setSendVisibility(VISIBLE);
        if (gift == null) {
            sendButton.setEnabled(false);
        } else {
            boolean enabled = checkLevelLetter(gift, false);
            // For a level gift (dyna == 2), sending requires level above 1, with a missing
            // level_info counted as level 1; any other gift depends only on enabledInclude.
            // Example: dyna 2 at level 1 gives false even when enabledInclude is true.
            enabled = enabledInclude && (gift != null && gift.dyna == 2 ? ((gift.level_info != null ? gift.level_info.level : 1) > 1) : enabled);
            sendButton.setEnabled(enabled);
        }
    }

    public void setSendVisibility(int visibility) {
        sendButton.setVisibility(visibility);
    }

    // 判断是否有等级文案要显示
    private boolean checkLevelLetter(GiftModel gift, boolean isDefaultGiftSelected) {
        boolean enableSend = true;
        if (gift.dyna == 2) {
            int level = gift.level_info != null ? gift.level_info.level : 1;
            enableSend = !(level <= 1);
            if (isDefaultGiftSelected) {
                Logger.log("当前默认选中了等级礼物...");
            } else {
                GiftUserLevelLetter levelLetter = findLevelGift(enterSource, gift.id);
                if (levelLetter != null && levelLetter.levelLetters != null && levelLetter.levelLetters.size() > 0) {
                    showLevelLetter(level, levelLetter);
                }
            }
        }
        return enableSend;
    }

    /**
     * Linear scan by gift id returning the first match, or null when the list or its entries are
     * absent.
     */
    private synchronized GiftUserLevelLetter findLevelGift(String enter, int giftId) {
        if (giftLetterList != null && giftLetterList.giftUserLevelLetters != null) {
            for (GiftUserLevelLetter letter : giftLetterList.giftUserLevelLetters) {
                if (letter.giftId == giftId) {
                    return letter;
                }
            }
        }
        return null;
    }

    // 显示等级礼物文案提示
    private void showLevelLetter(int level, GiftUserLevelLetter levelLetter) {
        int giftId = levelLetter.giftId;
        List<GiftUserLevelLetter.LevelLetter> levelLetters = levelLetter.levelLetters;
        ArrayList<String> curLetters = null;

        for (GiftUserLevelLetter.LevelLetter gul : levelLetters) {
            // 每个等级对应的文案列表
            if (gul.level == level) {
                curLetters = gul.letters;
                break;
            }
        }
        boolean isShowRemindLetter = true;
        if (null != curLetters && !curLetters.isEmpty()) {
            // 从本地取,当天提示的次数
            int remindTimes = 0;
            Map<Integer, Integer> remindLetterMap = (Map<Integer, Integer>) Pickles.getDefaultPickle().get(GiftResourcePaths.LEVEL_LETTER_REMIND, new TypeToken<Map<Integer, Integer>>() {
            }.getType());
            // An empty or missing stored map starts a fresh one, so this gift's count begins at 0.
            if (null == remindLetterMap || remindLetterMap.size() <= 0) {
                remindLetterMap = new HashMap<>();
            } else {
                Integer remindSize = remindLetterMap.get(giftId);
                if (remindSize != null) {
                    remindTimes = remindSize;
                }
            }
            Logger.log("等级礼物提示文案当天提示次数 remindTimes=%s， curLetters.size()=%s", remindTimes, curLetters.size());
            // 当天提示次数≥等级礼物文案列表size时，level=1（临界值）照常弹窗，否则仅在隔天后弹窗
            if (remindTimes >= curLetters.size()) {
                if (level == 1) {
                    Logger.log("弹窗文案提示处于临界值，当前level=1");
                    isShowRemindLetter = true;
                } else {
                    long lastStamp = lastLetterStamp.get();
                    Logger.log("lastStamp=%s", lastStamp);
                    if (GiftWallHelper.isOneDayPassed(lastStamp)) {
                        remindTimes = 0;
                    }
                    // remindTimes=0表示从第一条开始
                    isShowRemindLetter = (remindTimes == 0);
                    Logger.log("当天弹出次数大于文案列表size，置0操作或不弹窗index=%s", remindTimes);
                }
            }
            // 如果当天提示次数≥等级礼物文案列表size，显示列表中的最后一条文案
            if (remindTimes >= curLetters.size()) {
                remindTimes = curLetters.size() - 1;
            }
            String levelLetterStr = curLetters.get(remindTimes);
            // The stored count is advanced even when the prompt is suppressed; after a one-day
            // restart it becomes 1.
            remindLetterMap.put(giftId, ++remindTimes);
            // The map is written back as a whole, and the put result is subscribed to without
            // being waited on.
            Pickles.getDefaultPickle().put(GiftResourcePaths.LEVEL_LETTER_REMIND, remindLetterMap).subscribe();
            Logger.log("loadLevelLetters() levelLetterStr = %s, isShowRemindLetter= %s", levelLetterStr, isShowRemindLetter);
            if (!TextUtils.isEmpty(levelLetterStr) && isShowRemindLetter) {
                lastLetterStamp.set(System.currentTimeMillis()); // 保存弹窗时间
                LevelLetterPrompt.show(getContext(), levelLetterStr);
            }
        }
    }

}
