/*
 * A RelativeLayout that hosts a room's gift layers (effects container, barrage lane, full-screen
 * gift panel, combo gift view and heart view) and routes EventBus events and lifecycle calls to
 * two presenters. bind must run first: it builds a RoomEffectsPresenter and a
 * GiftContainerPresenter from this view's context, stores the GiftQueueManager and clears earlier
 * children. The add and build methods then add each presenter's views as children and hand the
 * matching presenters to the queue manager. start and resume register for events so the
 * onEventMainThread handlers reach the presenters, while pause, stop and destroy unregister and
 * forward to both presenters and the queue manager. release runs stop and clears everything bind
 * set, so bind can be called again.
 */
package com.cyvozo.gift.delegate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvozo.gift.barrage.BarrageData;
import com.cyvozo.gift.delegate.event.ContainerAddEvent;
import com.cyvozo.gift.delegate.event.GiftSendEvent;
import com.cyvozo.gift.delegate.event.RoomEffectEvent;
import com.cyvozo.gift.delegate.event.VisibilityEvent;
import com.cyvozo.gift.overlay.GiftContainerPresenter;
import com.cyvozo.gift.overlay.GiftQueueManager;
import com.cyvozo.gift.overlay.RoomEffectsContract;
import com.cyvozo.gift.overlay.RoomEffectsPresenter;
import com.cyvozo.gift.overlay.event.GiftCountHolder;
import com.cyvozo.gift.resource.GiftResourceLoader;
import com.cyvozo.gift.roomheart.RoomHeartView;
import com.cyvozo.gift.util.MainThreadHandler;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

public class CommercialDelegate extends RelativeLayout implements GiftDelegate {

    /**
     * Created in bind from getContext() and read at once, so both presenters get the same non-null
     * context.
     */
    private WeakReference<Context> contextRef;
    private RoomEffectsContract barrageDelegate;
    private GiftContainerPresenter panelDelegate;
    /**
     * Set only by bind; the presenters receive the same value as a constructor argument.
     */
    public String roomId;

    private GiftQueueManager lifecycleListener;
    /**
     * Gate for offsetY: false until enableOffset is called, and reset to false by release.
     */
    private boolean offsetEnabled;

    public CommercialDelegate(Context context) {
        super(context);
    }

    public CommercialDelegate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommercialDelegate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Precondition for the add, build and event methods: several of them use barrageDelegate,
     * panelDelegate and lifecycleListener without a null check, so calling them before bind, or
     * after release, throws NullPointerException.
     */
    public GiftDelegate bind(GiftQueueManager listener, String roomId, UserModel host, UserModel self, String tuid) {
        lifecycleListener = listener;
        this.roomId = roomId;

        contextRef = new WeakReference<Context>(getContext());
        barrageDelegate = new RoomEffectsPresenter(contextRef.get(), self, host, roomId);
        panelDelegate = new GiftContainerPresenter(contextRef.get(), tuid, host, roomId);

        // Drops the views from any earlier bind so a rebind does not stack a second set of layers.
        removeAllViews();
        GiftResourceLoader.getInstance().initData();

        return this;
    }

    /**
     * The effects presenter gets self and the container presenter gets host, matching what bind
     * passed to their constructors; before bind both checks skip and nothing changes.
     */
    public GiftDelegate updateUsers(UserModel host, UserModel self) {
        if (barrageDelegate != null) {
            barrageDelegate.setUser(self);
        }

        if (panelDelegate != null) {
            panelDelegate.setUser(host);
        }

        return this;
    }

    @Override
    public GiftDelegate addBarrageContainer() {
        // Full width and pinned to the bottom; addGiftPanel refers to this view through
        // effectsViewId, which is why buildBottom adds this container before the panel.
        LayoutParams barrageCtLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barrageCtLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(barrageDelegate.createEffectsView(), barrageCtLp);
        return this;
    }

    @Override
    public GiftDelegate addBarrageView() {
        LayoutParams barrageContainerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A continueViewId of -1 means there is no combo view to sit above, so the barrage lane
        // keeps RelativeLayout's default top position.
        if (panelDelegate != null && panelDelegate.continueViewId() != -1) {
            barrageContainerLp.addRule(RelativeLayout.ABOVE, panelDelegate.continueViewId());
        }
        addView(barrageDelegate.createBarrageView(), barrageContainerLp);
        return this;
    }

    @Override
    public GiftDelegate addRoomHeart() {
        RoomHeartView heartView = barrageDelegate.createHeartView();
        // The heart presenter goes to the queue manager set in bind; the heart view itself takes
        // default wrap-content params.
        lifecycleListener.setHeartPresenter(barrageDelegate.createHeartPresenter());
        addView(heartView);
        return this;
    }

    @Override
    public GiftDelegate addGiftPanel(int safeHeight) {
        LayoutParams giftLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The left margin comes from a dimension resource and the bottom margin from the caller,
        // so buildBottom's argument of 0 leaves the panel flush with whatever it is placed above.
        giftLp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.ek);
        giftLp.bottomMargin = safeHeight;
        if (barrageDelegate != null && barrageDelegate.effectsViewId() != -1) {
            giftLp.addRule(RelativeLayout.ABOVE, barrageDelegate.effectsViewId());
        }

        ViewGroup giftCreateView = panelDelegate.createFullScreenView();
        lifecycleListener.setFullScreenPresenter(panelDelegate.fullScreenPresenter());
        addView(giftCreateView, giftLp);
        return this;
    }

    @Override
    public GiftDelegate addContinueGiftView() {
        ViewGroup giftDestroyView = panelDelegate.createContinueView();
        lifecycleListener.setContinueGiftPresenter(panelDelegate.createContinuePresenter());
        addView(giftDestroyView);
        return this;
    }

    @Override
    public GiftDelegate enableOffset() {
        offsetEnabled = true;
        return this;
    }

    /**
     * Moves the whole layer by dy pixels (negative: up), once enableOffset was called.
     */
    @Override
    public GiftDelegate offsetY(int dy) {
        if (offsetEnabled) {
            // Translation is absolute, not added up: offsetY(-20) then offsetY(-30) leaves the
            // layer at -30, not -50, and layout positions stay unchanged.
            setTranslationY(dy);
        }
        return this;
    }

    @Override
    public GiftDelegate buildBottom() {
        // Order matters for the layout rules: the effects container is added first, then the panel
        // placed above it, then the heart.
        return addBarrageContainer().addGiftPanel(0).addRoomHeart();
    }

    @Override
    public GiftDelegate buildRoot() {
        return addBarrageView();
    }

    @Override
    public GiftDelegate buildContainer() {
        return addContinueGiftView();
    }

    /**
     * Tears down as stop does, then drops the views and what bind set, so the room can bind again.
     */
    public void release() {
        stop();
        removeAllViews();
        barrageDelegate = null;
        panelDelegate = null;
        lifecycleListener = null;
        offsetEnabled = false;
        // Clears any offset so a later bind starts from an unmoved layer.
        setTranslationY(0);
    }

    public void setBottomMargin(int dy) {
        // Requires the view to be attached to a RelativeLayout parent: a null or other kind of
        // layout params throws at this cast or the next line.
        LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
        layoutParams.bottomMargin = dy;
        this.setLayoutParams(layoutParams);
    }

    /**
     * Runs the same steps as stop.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);

        if (panelDelegate != null) {
            panelDelegate.onDestroy();
        }
        if (barrageDelegate != null) {
            barrageDelegate.onDestroy();
        }

        if (lifecycleListener != null) {
            lifecycleListener.stop();
        }
    }

    public void onEventMainThread(final RoomEffectEvent event) {
        // The effects view is checked when the event arrives, but the effect is shown later
        // through MainThreadHandler.post, so a release in between leaves the runnable calling
        // showEffect on the field as it then stands.
        if (barrageDelegate != null && barrageDelegate.hasEffectsView()) {
            MainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    barrageDelegate.showEffect(event);
                }
            });
        }
    }

    public void onEventMainThread(final GiftSendEvent event) {
        // Only senders that are present become barrage items: the runnable drops events with a
        // null user, and otherwise copies nick, portrait and rank_veri plus the event's content,
        // gift id, icon, url and barrage push into one BarrageData.
        if (barrageDelegate.hasBarrageView()) {
            MainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (event.user != null) {
                        String path = event.user.portrait;
                        int level = event.user.rank_veri;
                        BarrageData barrage = new BarrageData(event.user.nick, event.content, path, level, event.user, event.giftId, event.giftIcon, event.giftUrl, event.barragePush);
                        barrageDelegate.showBarrage(barrage);
                    }
                }
            });
        }
    }

    public void onEventMainThread(GiftCountHolder countHolder) {
        // Passes the holder's count straight to the effects presenter.
        barrageDelegate.removeBarrage(countHolder.count);
    }

    public void onEventMainThread(ContainerAddEvent event) {
        // Hands the event's resource id and container to the container presenter for the combo
        // view.
        panelDelegate.attachContinueView(event.resId, event.container);
    }

    public void onEventMainThread(VisibilityEvent event) {
        panelDelegate.removeSender(event.visibility);
    }

    @Override
    public void start() {
        // The isRegistered check lets start and resume both run without registering twice, which
        // greenrobot EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (panelDelegate != null) {
            panelDelegate.onShow();
        }
        if (barrageDelegate != null) {
            barrageDelegate.onShow();
        }

        if (lifecycleListener != null) {
            lifecycleListener.start();
        }
    }

    /**
     * resume calls onHide on both presenters, while start uses onShow and pause uses onStop; the
     * queue manager gets resume.
     */
    public void resume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (panelDelegate != null) {
            panelDelegate.onHide();
        }
        if (barrageDelegate != null) {
            barrageDelegate.onHide();
        }

        if (lifecycleListener != null) {
            lifecycleListener.resume();
        }
    }

    public void pause() {
        EventBus.getDefault().unregister(this);

        if (panelDelegate != null) {
            panelDelegate.onStop();
        }
        if (barrageDelegate != null) {
            barrageDelegate.onStop();
        }

        if (lifecycleListener != null) {
            lifecycleListener.pause();
        }
    }

    public void stop() {
        EventBus.getDefault().unregister(this);

        if (panelDelegate != null) {
            panelDelegate.onDestroy();
        }
        if (barrageDelegate != null) {
            barrageDelegate.onDestroy();
        }

        if (lifecycleListener != null) {
            lifecycleListener.stop();
        }
    }

    /**
     * Forwards the value to the effects presenter rather than changing this layout's own
     * visibility; before bind or after release it does nothing.
     */
    public void setRoomHeartVisibility(int visibility) {
        if (barrageDelegate != null) {
            barrageDelegate.setVisibility(visibility);
        }
    }
}
