/*
 * Hosts a gift panel as a RelativeLayout that stacks a bottom bar, a paged gift slider, an
 * optional top area and an optional continue-send button, all created and held by a
 * GiftWallSubmoduleFactory. apply() must run first: it builds the children, creates the presenter
 * that loads gifts, and restores the selected gift id saved for the live id. Selection lives in
 * each model's isSelected flag inside the shared gifts list. Slider taps, setData(), EventBus
 * updates and merges change that list, then push it to the slider and the selected gift to the
 * top, bottom and continue-send views. Send actions become GiftSendRequest objects for the
 * Builder's listener, and continued sends share one combo code.
 */
package com.cyvozo.gift.giftwall.delegate;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.cyvozo.gift.bizcontrol.BusinessConfigController;
import com.cyvozo.gift.giftwall.helper.GiftWallHelper;
import com.cyvozo.gift.giftwall.bottom.BottomView;
import com.cyvozo.gift.giftwall.bottom.ContinueSendView;
import com.cyvozo.gift.giftwall.delegate.presenter.GiftWallPresenter;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.GiftUserLevelLetterList;
import com.cyvozo.gift.giftwall.delegate.model.RoomGiftWallH5Banner;
import com.cyvozo.gift.giftwall.delegate.model.manager.GiftDataManager;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendRequest;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.event.BalanceRefreshEvent;
import com.cyvozo.gift.giftwall.event.ConsumeAlertEvent;
import com.cyvozo.gift.giftwall.event.ConsumeDismissEvent;
import com.cyvozo.gift.giftwall.event.FirstChargeShowEvent;
import com.cyvozo.gift.giftwall.event.GiftWallLinkInfo;
import com.cyvozo.gift.giftwall.event.RoomGiftWallDataRefreshEvent;
import com.cyvozo.gift.giftwall.event.RoomGiftWallUpdate;
import com.cyvozo.gift.giftwall.factory.GiftWallSubmoduleFactory;
import com.cyvozo.gift.giftwall.slider.GiftSelectListener;
import com.cyvozo.gift.giftwall.slider.GiftWallSliderContainer;
import com.cyvozo.gift.giftwall.top.TopView;
import com.cyvozo.gift.giftwall.top.expbar.ExpModel;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.preference.PreferenceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.user.account.BalanceChangeEvent;
import com.quavatro.cyvozo.user.account.BalanceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import de.greenrobot.event.EventBus;

public class GiftWallDelegate extends RelativeLayout implements GiftWallView {

    /**
     * Settings passed to apply(). Most callbacks check its listener for null first, but sendGift()
     * expects a listener to be set.
     */
    private Builder builder;
    /**
     * Loads gift pages for the presenter. apply() creates it from the live id, page size and user
     * id.
     */
    private GiftDataManager dataManager;
    //动画效果
    private Animation showAnimation;
    /**
     * Both animations are loaded on first use and dropped in onDetach(). The hide animation
     * carries a listener that sets the panel GONE when it ends.
     */
    private Animation hideAnimation;
    /**
     * Last gift passed to sendGift(). Its id is reported when a continue-send run ends.
     */
    private GiftModel currentGift;
    private WeakReference<Context> contextRef;
    /**
     * Fallback selected id, used in apply() when the per-live-id preference holds 0. A resulting 0
     * means the first gift is selected.
     */
    private PreferenceUtils.IntPreference defaultSelectGiftId = PreferenceUtils.intPreference("default_select_gift_id", 0);
    /**
     * Int preference keyed by the live id itself, so each room keeps its own saved selection. It
     * is created in apply() and only read here.
     */
    private PreferenceUtils.IntPreference statsStore;
    /**
     * Every model shown in the slider, in display order. The slider listener, setData(),
     * mergeGifts() and the H5 banner handler change it in place, and apply() replaces it with an
     * empty list.
     */
    private List<GiftModel> gifts = new ArrayList<>();
    private GiftWallSubmoduleFactory submoduleFactory;
    private GiftWallPresenter presenter;
    /**
     * Passed to the bottom view with each selection. It stays null until setUserLevelLetterData()
     * is called.
     */
    private GiftUserLevelLetterList userLevelLetterList;

    /**
     * Groups sends into one combo. Each fresh send replaces it with the current time in
     * milliseconds, continued sends (combo_tp 2) keep it, and reportContinueGiftEnd() reports it.
     */
    private String comboCode = "";
    /**
     * Gift id the slider should highlight, where 0 means select the first gift. apply() sets it
     * from preferences and mergeGifts() overwrites it.
     */
    private int selectedGiftId = 0;

    public GiftWallDelegate(Context context) {
        super(context);
    }

    public GiftWallDelegate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftWallDelegate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds the panel: removes old children, then adds bottom, slider, top and continue-send in
     * that order. The order matters because the slider is placed above the bottom bar's id and the
     * top view above the slider's id. It then creates the data manager and presenter and starts
     * loading unless loading is deferred.
     */
    @Override
    public GiftWallView apply(Builder builder) {
        this.builder = builder;
        gifts = new ArrayList<>();
        // The factory and slider builder get their context through this reference.
        contextRef = new WeakReference<>(getContext());
        submoduleFactory = new GiftWallSubmoduleFactory(contextRef.get());
        //remove all views
        removeAllViews();
        addBottomView();
        addSliderView();

        if (!this.builder.topDisabled) {
            addTopView();
        }

        if (!this.builder.continueSendDisabled) {
            addContinueSendView();
        }
        dataManager = new GiftDataManager(this.builder.liveId, this.builder.pageSize, builder.userId);
        presenter = new GiftWallPresenter(this, dataManager);
        if(!this.builder.deferLoad){
            presenter.display();
        }
        // Example: a stored 0 with a default of 0 leaves selectedGiftId at 0, so refreshSlider(0)
        // selects the gift at index 0. A stored 12 selects gift 12 wherever it sits.
        statsStore = PreferenceUtils.intPreference(this.builder.liveId, 0);

        selectedGiftId = statsStore.get() == 0 ? defaultSelectGiftId.get() : statsStore.get();

        return this;
    }

    /**
     * Spans the full width and sits above the slider when the slider id is known (-1 means none),
     * so it must be added after addSliderView().
     */
    public GiftWallView addTopView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (submoduleFactory != null && submoduleFactory.getSliderViewId() != -1) {
            params.addRule(ABOVE, submoduleFactory.getSliderViewId());
        }
        addView(submoduleFactory.createTopView(builder.liveId, builder.bottomHeight), params);
        return this;
    }

    /**
     * Places the slider above the bottom bar and sizes it from the screen width plus the Builder's
     * heights and gap. Its listener keeps the isSelected flags in step with taps.
     */
    public GiftWallView addSliderView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (submoduleFactory != null && submoduleFactory.getBottomViewId() != -1) {
            params.addRule(ABOVE, submoduleFactory.getBottomViewId());
        }

        int screenWidth = DensityUtils.getScreenWidth(getContext());
        GiftWallSliderContainer.Builder sliderBuilder = new GiftWallSliderContainer.Builder(contextRef.get())
                .setWidth(screenWidth)
                .setHeight(builder.sliderHeight)
                .setBottomHeight(builder.bottomHeight)
                .setTopHeight(builder.topHeight)
                .setGap(builder.sliderGap)
                .setListener(new GiftSelectListener() {
                    // Marks only the tapped gift as selected. Because the id match is ANDed with
                    // iSelected, a deselect clears every flag.
                    @Override
                    public void onGiftSelect(GiftModel giftModel, boolean iSelected) {
                        Logger.log("onChooseGift giftModel:: %s,  , isChoose = : %s", giftModel, iSelected);
                        if (gifts != null) {
                            for (GiftModel gift : gifts) {
                                if (gift != null) {
                                    gift.isSelected = (gift.id == giftModel.id && iSelected);
                                }
                            }
                        }

                        //01 刷新上面的礼物  以及 滑动选中后 更新底部的礼物信息
                        GiftModel giftM = null;
                        // On a deselect, null goes to the child views so they show no gift.
                        if (!iSelected) {
                            giftM = null;
                        } else {
                            giftM = giftModel;
                        }
                        updateAllViews(giftM, iSelected);

                    }

                    // Passes the slider's requested visibility straight to the bottom bar's send
                    // control.
                    @Override
                    public void onPageChanged(int page, int visibility) {
                        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
                        if (bottomView != null) {
                            bottomView.setSendVisibility(visibility);
                        }
                    }
                });

        addView(submoduleFactory.createSliderView(sliderBuilder), params);
        return this;
    }


    /**
     * Pushes a selection to all four children. Unlike updateSelectedViews(), it also reloads the
     * slider, passing -1 instead of selectedGiftId.
     */
    private void updateAllViews(GiftModel giftM, boolean iSelected) {
        // 显示隐藏礼物头部信息
        TopView view = (TopView) submoduleFactory.getTopView();
        if (view != null) {
            view.setGift(giftM, iSelected);
        }

        //刷新数据
        GiftWallSliderContainer sliderView = (GiftWallSliderContainer) submoduleFactory.getSliderView();
        if (sliderView != null) {
            sliderView.refreshData(gifts, -1);
        }

        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null) {
            bottomView.setGift(giftM, iSelected, userLevelLetterList);
        }

        ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
        if (continueSendView != null) {
            continueSendView.hideSendButton(giftM, iSelected);
        }
    }

    /**
     * Same as updateAllViews() without the slider refresh. selectGiftIfNeeded() calls it during
     * refreshSlider(), before the slider itself is refreshed.
     */
    private void updateSelectedViews(GiftModel giftM, boolean iSelected) {
        TopView view = (TopView) submoduleFactory.getTopView();
        if (view != null) {
            view.setGift(giftM, iSelected);
        }

        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null) {
            bottomView.setGift(giftM, iSelected, userLevelLetterList);
        }

        ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
        if (continueSendView != null) {
            continueSendView.hideSendButton(giftM, iSelected);
        }
    }


    /**
     * Pins the bottom bar to the parent's bottom and routes its send, letter and close actions
     * back into this panel.
     */
    public GiftWallView addBottomView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (submoduleFactory != null) {
            params.addRule(ALIGN_PARENT_BOTTOM);
        }
        final BottomView bottomView = (BottomView) submoduleFactory.createBottomView(builder.liveId, builder.bottomHeight);
        bottomView.setGiftWallBottomListener(new BottomView.GiftWallBottomListener() {
            @Override
            public void onSendGift(@Nullable GiftModel giftModel) {
                // Sends only when a gift is given and a listener is set.
                if (giftModel != null) {
                    Logger.log("发送:sendGift:: %s", giftModel);
                    if (builder.listener != null) {
                        // Routing by gift type. Types 0, 2 and 5 send once and also call
                        // onSendGift. Type 1 starts a continue-send run. Types 3 and unlisted
                        // types send once without onSendGift. Type 4 posts the gift's extra event
                        // on EventBus and sends nothing.
                        switch (giftModel.type) {
                            case 0:
                            case 2:
                            case 5:
                                sendGift(giftModel, 0);
                                builder.listener.onSendGift(0, giftModel);
                                break;
                            case 1:

                                // Swaps the bottom send control for the continue-send button
                                // before the first send, so later sends can come from that view
                                // with combo_tp 2.
                                if (!builder.continueSendDisabled) {
                                    ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
                                    if (continueSendView != null) {
                                        bottomView.setSendVisibility(View.GONE);
                                        continueSendView.showSendButton();
                                    }
                                }
                                // combo_tp 1 makes a new combo code, which continued sends then
                                // keep.
                                sendGift(giftModel, 1);
                                break;
                            case 3:
                                sendGift(giftModel, 0);
                                break;
                            case 4:
                                EventBus.getDefault().post(giftModel.extra.event);
                                break;
                            default:
                                sendGift(giftModel, 0);
                                break;
                        }
                    }
                }

            }

            @Override
            public void onLetterClick() {
                if (builder.listener != null) {
                    builder.listener.onCountDownStart();
                }
            }

            @Override
            public void onCloseClick() {
                hideAnimated();
                if (builder.listener != null) {
                    builder.listener.onCountDownEnd();
                }
            }
        });

        addView(bottomView, params);
        return this;
    }

    /**
     * Pins the button to the bottom right. The alignment rules are added only when a bottom view
     * id is known.
     */
    public GiftWallView addContinueSendView() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (submoduleFactory != null && submoduleFactory.getBottomViewId() != -1) {
            params.addRule(ALIGN_PARENT_RIGHT);
            params.addRule(ALIGN_PARENT_BOTTOM);
        }
        ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.createContinueSendView();
        continueSendView.setContinueSendListener(new ContinueSendView.ContinueSendListener() {
            // When the run ends, the continue-send button is hidden, the normal send control comes
            // back and the combo is reported.
            @Override
            public void onContinueEnd() {
                Logger.log("onCountDownOver() ");
                ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
                if (continueSendView != null) {
                    continueSendView.setVisibility(View.GONE);
                }
                BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
                if (bottomView != null) {
                    bottomView.setSendVisibility(View.VISIBLE);
                }
                reportContinueGiftEnd();
            }

            // Reports the last sent gift's id with its combo code. It is skipped when no gift has
            // been sent or no listener is set.
            public void reportContinueGiftEnd() {
                Logger.log("continueGiftEnd() ");
                ReqContinueGiftEndParam param = new ReqContinueGiftEndParam();
                if (builder.listener != null && currentGift != null) {
                    param.gift_id = currentGift.id;
                    param.combo_code = comboCode;
                    builder.listener.onContinueGiftEnd(param);
                }
            }

            @Override
            public void onContinueSend(GiftModel giftModel) {
                // combo_tp 2 keeps the current comboCode, so every continued send shares the code
                // from the first one.
                sendGift(giftModel, 2);
            }
        });
        addView(continueSendView, params);
        return this;
    }


    /**
     * Animated counterpart of display(). Both notify onShown and request a fresh balance.
     */
    @Override
    public void show() {
        showAnimated();
        BalanceManager.getInstance().refreshBalance();
    }

    @Override
    public void display() {
        setVisibility(View.VISIBLE);
        if (builder.listener != null) {
            builder.listener.onShown();
        }
        BalanceManager.getInstance().refreshBalance();
    }

    /**
     * Without animation the panel disappears at once. With animation, hideAnimated() sets GONE
     * only when the animation ends.
     */
    @Override
    public void hide(boolean animated) {
        if (animated) {
            hideAnimated();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void resetTopView() {
        if (submoduleFactory != null) {
            TopView topView = (TopView) submoduleFactory.getTopView();
            if (topView != null) {
                topView.reset();
            }
        }
    }

    @Override
    public void showSelectGiftView() {
        if (submoduleFactory != null) {
            TopView topView = (TopView) submoduleFactory.getTopView();
            if (topView != null) {
                topView.setSelectGiftViewVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void attachTopView(View topView) {
        if (submoduleFactory != null) {
            TopView myTopView = (TopView) submoduleFactory.getTopView();
            if (myTopView != null) {
                myTopView.attachView(topView);
            }
        }
    }

    /**
     * Callers pass 0 for plain sends, 1 for the first send of a continue-send run and 2 for sends
     * from the continue-send view. Any value other than 2 starts a new combo code.
     */
    public void sendGift(GiftModel giftModel, int combo_tp) {
        if (giftModel != null) {
            currentGift = giftModel;

            // a new combo code is started unless this is a continued send
            if (combo_tp != 2) {
                comboCode = String.valueOf(System.currentTimeMillis());
            }

            // tp stays 0 unless a bag item applies: bag tp 1 gives 3 and any other bag tp gives 4.
            // A negative count, or bag tp 1 with count 0, keeps 0. Example: bag tp 1 with num 2
            // gives 3, and bag tp 2 with num 0 gives 4.
            int tp = 0;
            if (giftModel.bag_item != null && giftModel.bag_item.num >= 0 && !(giftModel.bag_item.tp == 1 && giftModel.bag_item.num == 0)) {
                if (giftModel.bag_item.tp == 1) {
                    tp = 3;
                } else {
                    tp = 4;
                }
            }

            // The track type is derived from the live id on each send.
            int trackType = GiftWallHelper.toTrackType(builder.liveId);
            builder.listener.onGiftRequest(new GiftSendRequest(giftModel.id, giftModel.name, giftModel.type,
                    1, 1, combo_tp, tp, comboCode, trackType));
        }
    }

    /**
     * GONE and INVISIBLE both count as hidden.
     */
    @Override
    public boolean isPanelVisible() {
        return getVisibility() == View.VISIBLE;
    }

    //register EventBus
    @Override
    public void onAttach() {
        // The isRegistered check stops repeated attaches from registering twice. The submodules
        // then get onHide().
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        if (submoduleFactory != null) {
            submoduleFactory.onHide();
        }
    }

    @Override
    public void onStart() {
        if (submoduleFactory != null) {
            submoduleFactory.onShow();
        }
    }

    @Override
    public void onStop() {
        if (submoduleFactory != null) {
            submoduleFactory.onStop();
        }
    }

    /**
     * Unregisters events, destroys the submodules and drops children and animations. apply() must
     * run again before the panel can be reused.
     */
    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        if (submoduleFactory != null) {
            submoduleFactory.onDestroy();
        }
        removeAllViews();
        setVisibility(GONE);
        showAnimation = null;
        hideAnimation = null;
    }

    /**
     * Consumes every ACTION_DOWN. A touch above the top view, or above the slider when there is no
     * top view, counts as outside and hides the panel. Example: with the top view at y=400, a
     * touch at y=120 hides the panel and a touch at y=500 does not.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View topView = submoduleFactory.getTopView();
        int popHeight = topView != null ? topView.getTop() : submoduleFactory.getSliderView().getTop();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (popHeight > event.getY()) {
                hideAnimated();
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }


    /**
     * Link info and balance-refresh events both just request a fresh balance.
     */
    public void onEventMainThread(GiftWallLinkInfo event) {
        BalanceManager.getInstance().refreshBalance();
    }

    public void onEventMainThread(final BalanceRefreshEvent event) {
        BalanceManager.getInstance().refreshBalance();
    }

    /**
     * Updates the bottom tip only when the event carries a coin value.
     */
    public void onEventMainThread(final BalanceChangeEvent event) {
        if (event != null && !TextUtils.isEmpty(event.coin)) {
            showBottomTip(event.coin, event.level, event.nextLevelGap);
        }
    }

    //首冲信号观察
    public void onEventMainThread(final FirstChargeShowEvent event) {
        if (event != null) {
            BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
            if (bottomView != null) {
                // A first-charge gift turns the label on.
                bottomView.setSendLabel(event.giftId != 0);
            }
        }
    }


    public void onEventMainThread(final ConsumeAlertEvent event) {
        if (event != null) {
            BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
            if (bottomView != null) {
                bottomView.showConsumeAlert();
            }
        }
    }

    /**
     * 不足弹框消失
     */
    public void onEventMainThread(final ConsumeDismissEvent event) {
        // Dismissing the shortage dialog also hides the whole panel, but only when a bottom view
        // exists.
        if (event != null) {
            BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
            if (bottomView != null) {
                bottomView.dismissConsumeDialog();
                hideAnimated();
            }
        }
    }


    /**
     * Maps the event tp to a merge type: 53 copies the level (4), 54 copies bag items (3) and
     * returns to the default page, and 62 copies level and exp (2). Other tps are only logged.
     */
    public void onEventMainThread(final RoomGiftWallUpdate event) {
        if (event != null) {
            Logger.log("RoomGiftWallUpdate event=%s", event);
            switch (event.tp) {
                case 53:
                    mergeGifts(gifts, event.gifts, 4);
                    break;

                case 54:
                    mergeGifts(gifts, event.gifts, 3);
                    GiftWallSliderContainer sliderView01 = (GiftWallSliderContainer) submoduleFactory.getSliderView();
                    if (sliderView01 != null) {
                        int index = sliderView01.getDefaultSelectedPage();
                        sliderView01.selectPage(index);
                    }
                    break;

                case 62:
                    mergeGifts(gifts, event.gifts, 2);
                    break;

                default:
                    Logger.log("RoomGiftWallUpdate default event.tp=%s", event.tp);
                    break;
            }
        }
    }

    /**
     * Reloads through the presenter only once a slider exists. setData() then appends the result
     * to gifts.
     */
    public void onEventMainThread(final RoomGiftWallDataRefreshEvent event) {
        if (event != null) {
            GiftWallSliderContainer sliderView = (GiftWallSliderContainer) submoduleFactory.getSliderView();
            if (sliderView == null) {
                return;
            }
            presenter.display();
        }
    }

    /**
     * Ignored while the panel is visible. Otherwise it puts a banner model at the front of gifts
     * and turns to page 0.
     */
    public void onEventMainThread(final RoomGiftWallH5Banner event) {
        if (getVisibility() == VISIBLE) {
            return;
        }
        if (event != null && !TextUtils.isEmpty(event.h5_url)) {
            GiftWallSliderContainer sliderView = (GiftWallSliderContainer) submoduleFactory.getSliderView();
            if (sliderView == null) {
                return;
            }
            GiftModel model = new GiftModel();
            model.h5_banner_url = event.h5_url;
            // Rates are set to 1.0 up front, so refreshSlider() keeps them instead of filling in
            // the column and row defaults.
            model.widthRate = 1.0;
            model.heightRate = 1.0;

            gifts.add(0, model);
            // Type 1 skips selectGiftIfNeeded(), which only type 0 runs, so existing selection
            // flags stay as they are.
            refreshSlider(1);

            GiftWallSliderContainer cur = (GiftWallSliderContainer) submoduleFactory.getSliderView();
            if (cur != null) {
                cur.selectPage(0);
            }
        }
    }

    //网络状态变化
    public void onEventMainThread(final NetworkChangeEvent event) {
        // Only a change to NET_WORK_OK reloads the gifts, and only once the slider exists.
        if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {
            Logger.log("NetworkStateChangeEvent Network.getNetworkMode()=%s", Network.getNetworkMode());
            GiftWallSliderContainer sliderView = (GiftWallSliderContainer) submoduleFactory.getSliderView();
            if (sliderView == null) {
                return;
            }
            presenter.display();
        }
    }

    public void onEventMainThread(final ExpModel event) {
        if (event != null) {
            TopView topView = (TopView) submoduleFactory.getTopView();
            if (topView != null) {
                topView.setExpModel(event);
            }
        }
    }


    /**
     * Appends the loaded page to gifts without replacing earlier entries. It lays them out with
     * type 0 so selection is reapplied, then turns to the slider's default page.
     */
    @Override
    public void setData(List<GiftModel> data) {
        gifts.addAll(data);
        refreshSlider(0);
        GiftWallSliderContainer sliderView = (GiftWallSliderContainer) submoduleFactory.getSliderView();
        if (sliderView != null) {
            int index = sliderView.getDefaultSelectedPage();
            sliderView.selectPage(index);
        }
    }

    @Override
    public void setUserLevelLetterData(GiftUserLevelLetterList data) {
        userLevelLetterList = data;
    }

    /**
     * Sets the panel GONE only when the hide animation finishes, so the panel stays visible while
     * it animates out.
     */
    private class HideAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    /**
     * The panel is made visible before the animation starts, so the animation can be seen.
     */
    private void showAnimated() {
        setVisibility(VISIBLE);
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(contextRef.get(), R.anim.a1);
        }
        startAnimation(showAnimation);
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    /**
     * Returns early when the panel is already hidden, so outside touches, the close button and the
     * consume dismiss do not restart the animation or notify twice. It also marks the
     * continue-send view stopped.
     */
    private void hideAnimated() {
        if (!isPanelVisible()) {
            return;
        }
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(contextRef.get(), R.anim.a2);
            hideAnimation.setAnimationListener(new HideAnimationListener());
        }
        startAnimation(hideAnimation);
        if (builder.listener != null) {
            builder.listener.onPanelToggled(true);
        }
        ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
        if (continueSendView != null) {
            continueSendView.markStopped();
        }
    }


    /**
     * A negative nextLevelGap shows only coin and level. Otherwise the letter flag is on when the
     * gap reaches the configured minimum and a minimum is configured. Example: a gap of 50 with
     * minValue 30 configured gives true, and a gap of 10 gives false.
     */
    public void showBottomTip(String coin, String level, int nextLevelGap) {
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null) {
            if (nextLevelGap < 0) {
                bottomView.setPrices(coin, level);
            } else {
                bottomView.setPricesAndLetter(coin, level, nextLevelGap >= BusinessConfigController.getInstance().minValue && BusinessConfigController.getInstance().minConfigured);
            }
        }
    }

    /**
     * Holds the settings read by apply(). Columns or rows left at 0 fall back to 4 and 2 in
     * refreshSlider().
     */
    public static class Builder {
        public int columns;
        public int rows;
        public int bottomHeight;
        public int topHeight;
        public int sliderGap;
        public int pageSize;
        public GiftWallListener listener;
        public String userId;
        public Context context;
        public String liveId;
        private boolean continueSendDisabled;
        private boolean deferLoad;
        private boolean topDisabled;
        private double aspectRatio = 1.63;
        /**
         * Slider height, 230 dp converted to pixels.
         */
        private int sliderHeight = (int) AndroidUnit.DP.toPx(230);

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColumns(int columns) {
            this.columns = columns;
            return this;
        }

        public Builder setRows(int rows) {
            this.rows = rows;
            return this;
        }

        public Builder setBottomHeight(int bottomHeight) {
            this.bottomHeight = bottomHeight;
            return this;
        }

        public Builder setTopHeight(int topHeight) {
            this.topHeight = topHeight;
            return this;
        }

        public Builder setSliderGap(int sliderGap) {
            this.sliderGap = sliderGap;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setLiveId(String liveId) {
            this.liveId = liveId;
            return this;
        }

        public Builder setListener(GiftWallListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setContinueSendDisabled(boolean continueSendDisabled) {
            this.continueSendDisabled = continueSendDisabled;
            return this;
        }

        public Builder setTopDisabled(boolean topDisabled) {
            this.topDisabled = topDisabled;
            return this;
        }

        /**
         * Creates the delegate from this Builder's context, then applies the Builder to it.
         */
        public GiftWallView build() {
            return new GiftWallDelegate(context).apply(this);
        }
    }

    /**
     * 合并礼物，主要是刷新普通礼物带有等级的字段
     *
     * @param gifts    礼物和
     * @param newGifts 发送过来的礼物
     * @param type     操作类型
     */
    private void mergeGifts(List<GiftModel> gifts, List<GiftModel> newGifts, int type) {
        // An empty update does nothing. Each wall gift is matched by id against newGifts, and a
        // matched entry is removed from newGifts. What is left afterwards are gifts not yet on the
        // wall.
        if (gifts != null && !CollectionUtils.isEmpty(newGifts)) {
            for (GiftModel gift : gifts) {
                Iterator<GiftModel> iterator = newGifts.iterator();
                while (iterator.hasNext()) {
                    GiftModel newGift = iterator.next();
                    if (gift.id == newGift.id) {

                        // Type 2 copies level and exp. Type 3 takes the bag item and makes the
                        // gift the selected id. Type 4 copies only the level. Any other type
                        // replaces the model outright.
                        if (type == 2) {
                            copyLevelInfo(gift, newGift);
                        } else if (type == 3) {
                            gift.bag_item = newGift.bag_item;
                            selectedGiftId = newGift.id;
                            // refreshSelectedGift() updates the child views only when this gift is
                            // currently selected.
                            refreshSelectedGift(gift);

                        } else if (type == 4) {

                            gift.level_info.level = newGift.level_info.level;
                            refreshSelectedGift(gift);

                        } else {
                            gifts.set(gifts.indexOf(gift), newGift);
                        }

                        iterator.remove();
                    }
                }

            }
            // Example: wall ids [1,2] and update [2,7] with type 3. Gift 2 gets the new bag item,
            // 7 is left over, selectedGiftId ends at 7 and 7 is appended. For type 2, leftovers
            // are appended only when the first one has a name.
            if (newGifts.size() > 0) {
                //记录取出的第一个点播的礼物，后面计算如果已点播继续当前礼物，则默认选中
                selectedGiftId = newGifts.get(0).id;
                //等级礼物只刷新等级 连击礼物和愿望礼物自带名字
                if (type != 2 || !TextUtils.isEmpty(newGifts.get(0).name)) {
                    gifts.addAll(newGifts);
                }
            }
            // Merge types 2 to 4 refill layout rates but skip per-gift reselection. The slider
            // still receives selectedGiftId.
            refreshSlider(type);
        }

    }

    /**
     * Does nothing unless the model is the selected one. Otherwise it pushes the model's new data
     * to the top, bottom and continue-send views.
     */
    private void refreshSelectedGift(GiftModel model) {
        if (model.isSelected) {
            TopView topView = (TopView) submoduleFactory.getTopView();
            if (topView != null) {
                topView.setGift(model, true);
            }

            BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
            if (bottomView != null) {
                bottomView.setGiftModel(model);
            }

            ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
            if (continueSendView != null) {
                continueSendView.setGiftModel(model);
            }
        }
    }

    /**
     * Both models must have level_info. Only the id and the three level fields are copied.
     */
    private void copyLevelInfo(GiftModel model, GiftModel model1) {
        model.id = model1.id;
        model.level_info.level = model1.level_info.level;
        model.level_info.nextExp = model1.level_info.nextExp;
        model.level_info.currentExp = model1.level_info.currentExp;
    }

    /**
     * Fills missing size rates: a zero widthRate becomes 1/columns (1/4 when columns is 0), and a
     * zero heightRate becomes 1/rows (1/2 when rows is 0). Example: 5 columns and 0 rows give 0.2
     * by 0.5. Type 0 also reapplies selection to each gift before the whole list goes to the
     * slider.
     */
    private void refreshSlider(int type) {
        if (submoduleFactory != null) {
            final GiftWallSliderContainer sliderView = (GiftWallSliderContainer) submoduleFactory.getSliderView();
            if (sliderView != null) {
                for (int i = 0; i < gifts.size(); i++) {
                    GiftModel model = gifts.get(i);
                    if (model.widthRate == 0) {
                        if (builder.columns != 0) {

                            model.widthRate = 1.0 / builder.columns;

                        } else {
                            model.widthRate = 1.0 / 4;
                        }
                    }
                    if (model.heightRate == 0) {
                        if (builder.rows != 0) {

                            model.heightRate = 1.0 / builder.rows;

                        } else {
                            model.heightRate = 1.0 / 2;
                        }
                    }
                    if (type == 0) {
                        selectGiftIfNeeded(model, i);
                    }
                }
                sliderView.refreshData(gifts, selectedGiftId);
            }
        }
    }

    /**
     * With selectedGiftId 0, only index 0 is selected, and flags on later gifts stay as they were.
     * Otherwise the gift with the matching id is selected at any index and every other flag is
     * cleared.
     */
    public void selectGiftIfNeeded(GiftModel model, int index) {
        if (model == null) {
            return;
        }
        if (selectedGiftId == 0) { //自动默认选中第一项

            if (index == 0) {
                model.isSelected = true;
                updateSelectedViews(model, true);
            }

        } else {
            if (selectedGiftId == model.id) {
                model.isSelected = true;
                updateSelectedViews(model, true);
            } else {
                model.isSelected = false;
            }
        }
    }
}
