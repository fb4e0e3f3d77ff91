/*
 * Runs a live room screen in a fragment. When a live model is known or restored, onActivityCreated
 * calls enterRoom, which builds the views, runs onReEnter or onNormalEnter depending on whether
 * onRoomLoaded has run, refreshes same-city info and requests join privileges. applyLiveModel
 * publishes the live and its creator into RoomManager's shared state and pushes creator and viewer
 * into three CommercialDelegate overlays. Those overlays follow the lifecycle: onResume starts
 * gift delegates on a fresh GiftQueueManager and resumes them, onPause pauses them, and onDestroy
 * or releaseRoom releases them. EventBus handlers open user info dialogs and update privilege
 * badges, and exitRoom leaves the room and finishes the activity.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.gift.overlay.GiftQueueManager;
import com.cyvozo.gift.overlay.event.IntPairWithArray;
import com.cyvozo.gift.continuegift.ContinueGiftQueue;
import com.cyvozo.gift.delegate.CommercialDelegate;
import com.cyvozo.gift.delegate.GiftDelegate;
import com.cyvozo.gift.roomheart.model.resource.LikeResManager;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.main.model.HomeHallNetManager;
import com.quavatro.cyvozo.business.room.entity.JoinRoomPrivilegeModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.state.RoomUser;
import com.quavatro.cyvozo.business.room.socket.RoomMessageSender;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomMessageDispatcher;
import com.quavatro.cyvozo.business.room.model.manager.SameCitySwitchManager;
import com.quavatro.cyvozo.business.room.ui.activity.RoomBaseActivity;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.share.WechatShareHandler;
import com.quavatro.cyvozo.business.room.ui.share.WeiboShareHandler;
import com.quavatro.cyvozo.business.room.ui.view.RoomGoldCountView;
import com.quavatro.cyvozo.business.room.ui.view.RoomChatView;
import com.quavatro.cyvozo.business.room.ui.view.RoomGuardView;
import com.quavatro.cyvozo.business.room.ui.view.RoomUsersView;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowCacheManager;
import com.quavatro.cyvozo.business.user.privilege.UpdatePrivilegeInfo;
import com.quavatro.cyvozo.common.plugin.model.GuardRelation;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterMsgEvent;
import com.quavatro.cyvozo.mechanism.chatter.SwitchInfoWrapper;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.meelivevideo.CpuInfo;
import com.quavatro.meelivevideo.ServerAdaptParams;
import com.quavatro.meelivevideo.device_adapt.AdaptFeature;

import java.util.List;
import java.util.Random;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply the layout, the room type sent on leave and bindLiveInfo. onTick and
 * onFollowUser do nothing at this level.
 */
public abstract class LiveBaseRoomFragment extends CyvoZoBaseFragment implements View.OnClickListener, RoomMessageDispatcher.TickCallback, RoomUserInfoBaseDialog.UserActionListener {
    private static final String TAG = LiveBaseRoomFragment.class.getSimpleName();

    /**
     * Refreshed from the hosting activity on every enterRoom.
     */
    protected DisplayMetrics displayMetrics;
    /**
     * Set by enterRoom and applyLiveModel, or rebuilt from the "live_info" parcelable in saved
     * state. Most methods null-check it before use.
     */
    public LiveModel liveModel = null;
    protected UserModel creator = null;
    /**
     * applyLiveModel stores the creator into this model's user field.
     */
    protected RoomUsersView.RoomUsersModel usersViewData = new RoomUsersView.RoomUsersModel();
    /**
     * When this and the live's image are both non-empty, applyLiveModel overwrites the live's
     * image with this value.
     */
    protected String defaultImage = "";
    /**
     * Both share handlers are built in bindActivity with this fragment. registerListeners hooks
     * them to EventCenter ids 50000 and 50001, and dispatchMessage sets their source.
     */
    protected WeiboShareHandler messageHandler = null;
    protected WechatShareHandler signalHandler = null;
    protected View rootView;
    protected TextView textView;
    protected RoomGuardView guardView;
    public PrivilegeModel mPrivilegeModel;//用户等级数据
    /**
     * Stays false until onRoomLoaded runs. enterRoom then calls onReEnter instead of
     * onNormalEnter.
     */
    private boolean isRoomReady = false;


    public Handler handler = new Handler();
    protected Random random = new Random();

    /**
     * Passed to every sendLike call. It is cleared only after a like is sent with a non-null heart
     * colour, and resetHeart sets it back to true.
     */
    private boolean heartPending = true;
    protected  RoomUsersView usersView;
    protected  RoomChatView chatView;
    protected  RoomGoldCountView accountView;

    /**
     * The cast requires the host to be a RoomBaseActivity, otherwise it throws ClassCastException.
     * updateSameCity with null leaves the city empty, so here it can only start loading switch
     * info that is not yet cached.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoomBaseActivity activity = (RoomBaseActivity) getActivity();

        bindActivity(activity);

        updateSameCity((LiveModel) null);
    }
    
    
    /**
     * Must run before registerListeners or dispatchMessage, which use the handlers created here.
     */
    private void bindActivity(RoomBaseActivity activity) {
        this.activity = activity;
        
        messageHandler = new WeiboShareHandler(this);
        signalHandler = new WechatShareHandler(this);

    }
    protected CyvoZoBaseActivity activity;
    protected ViewGroup roomContainer;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout_ attributes are not applied
        // against the container.
        rootView = inflater.inflate(getLayoutId(), null);
        
        return rootView;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Restores the live from saved state. A live model set before this point is also honoured,
        // and the room is entered with RoomManager's recorded source.
        if (savedInstanceState != null) {
            LiveParcelableParam liveParam = savedInstanceState.getParcelable("live_info");
            if (liveParam != null) {
                liveModel = liveParam.toLiveModel();
            }
        }
        if (liveModel != null) {
            enterRoom(liveModel, RoomManager.ins().from);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    protected abstract int getLayoutId();
    
    /**
     * The handlers must already exist, so this relies on onCreate having run bindActivity.
     */
    protected void registerListeners() {
        EventCenter.getInstance().register(50000, signalHandler);
        EventCenter.getInstance().register(50001, messageHandler);
    }

    protected void unregisterListeners() {
        EventCenter.getInstance().unregister(50000, signalHandler);
        EventCenter.getInstance().unregister(50001, messageHandler);
    }
    
    /**
     * Order matters: RoomManager is marked in-room and the share count is reset before views are
     * built. An OutOfMemoryError while building views returns early and skips same-city, creator
     * and privilege work.
     */
    protected void enterRoom(LiveModel live, String from) {
        liveModel = live;

        setInRoom();

        enterSource = from;
        shareCount = 0;
        checkLiveCpuInfo();

        displayMetrics = ViewHelper.getDisplayMetrics(activity);

        // Shows a toast when Network.shouldNotify reports a condition for the app context.
        if (Network.shouldNotify(AppConfig.appContext)) {
        	ToastHelper.show(ResourceUtils.getString(R.string.jq));
        }

        try {

            initViews();

            if(isRoomReady ){
                onReEnter();
            }else{
                onNormalEnter();
            }

        } catch (OutOfMemoryError ex) {
            ThrowableExtension.printStackTrace(ex);
            return;
        }
        updateSameCity(live);
        reportCreator(live);
        loadJoinPrivileges("join_room", live);
    }

    /**
     * Runs only while AdaptFeature has no params. The CPU information string is sent to
     * requestSdkInfo on the io scheduler. A null response leaves the params unset, so a later
     * enterRoom asks again.
     */
    private void checkLiveCpuInfo() {
        if (!AdaptFeature.getInstance().AdaptSetted())
            Observable.just(CpuInfo.getInstance().getInfomation()).flatMap(new Func1<String, Observable<? extends HttpResponse2<ServerAdaptParams>>>() {
                @Override
                public Observable<? extends HttpResponse2<ServerAdaptParams>> call(String s) {
                    return HomeHallNetManager.requestSdkInfo(s, null);
                }
            }).doOnNext(new Action1<HttpResponse2<ServerAdaptParams>>() {
                @Override
                public void call(HttpResponse2<ServerAdaptParams> serverAdaptParamsHttpResponse2) {
                    if (serverAdaptParamsHttpResponse2 != null) {
                        ServerAdaptParams param;
                        // With no data, the error message and code are wrapped in an empty
                        // ServerAdaptParams so AdaptFeature still receives params and later calls
                        // skip the request.
                        if (serverAdaptParamsHttpResponse2.getData() != null) {
                            param = serverAdaptParamsHttpResponse2.getData();
                        } else {
                            param = new ServerAdaptParams();
                            param.setError_msg(serverAdaptParamsHttpResponse2.getErrorMessage());
                            param.setDm_error(serverAdaptParamsHttpResponse2.getErrorCode());
                        }
                        AdaptFeature.getInstance().SetAdaptParams(param);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new DefaultSubscriber<HttpResponse2<ServerAdaptParams>>("LiveBaseRoomFragment checkLiveCpuInfo()"));
    }

    /**
     * Hook for a first entry, when onRoomLoaded has not run; empty here.
     */
    public void onNormalEnter() {
    }
    
            
    /**
     * Picks show_uid when it is non-empty and differs from the numeric id, otherwise the id as
     * text. For example, id 42 with show_uid "42" yields "42" from the id.
     */
    protected void reportCreator(LiveModel li) {
        if (li != null && li.creator != null) {
            UserModel u = li.creator;
            // Checks the creator's display id; the result is not used.
            if (StringUtils.isEmpty(!TextUtils.isEmpty(u.show_uid) && !u.show_uid.equals("" + u.id) ? u.show_uid
                    : String.valueOf(u.id))) {}
        }
    }
    
    protected void setInRoom() {
    	RoomManager.ins().setInRoom();
    }
    
    /**
     * Only runs when the live has a creator. The filter passes only successful responses with a
     * non-empty list, so onNext can dereference the nested data without checks.
     */
    private void loadJoinPrivileges(String from, LiveModel live) {
        if (live != null && live.creator != null) {
            LiveNetManager.getJoinRoomPrivilege(from, live)
                    .filter(new Func1<HttpResponse2<JoinRoomPrivilegeModel>, Boolean>() {
                        @Override
                        public Boolean call(HttpResponse2<JoinRoomPrivilegeModel> joinRoomPrivilegeModelHttpResponse2) {
                            if (joinRoomPrivilegeModelHttpResponse2 != null && joinRoomPrivilegeModelHttpResponse2.isSuccess()
                                    && joinRoomPrivilegeModelHttpResponse2.getData() != null
                                    && joinRoomPrivilegeModelHttpResponse2.getData().getData() != null
                                    && !joinRoomPrivilegeModelHttpResponse2.getData()
                                    .getData().isEmpty()) {
                                return true;
                            }
                            return false;
                        }
                    }).subscribe(new Subscriber<HttpResponse2<JoinRoomPrivilegeModel>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                }

                @Override
                public void onNext(HttpResponse2<JoinRoomPrivilegeModel> response) {
                    // Each entry is matched against both the room creator in RoomManager and the
                    // logged-in user. When the viewer is the creator, one entry updates both the
                    // users view and the chat view.
                    List<JoinRoomPrivilegeModel.DataBean> data_list = response.getData().getData();
                    for (int i = 0; i < data_list.size(); i++) {
                        JoinRoomPrivilegeModel.DataBean bean = data_list.get(i);
                        if (bean != null) {
                            int uid = bean.getUid();
                            // mPrivilegeModel keeps only the creator's privilege info.
                            PrivilegeModel privilegeModel = bean.getPrivilege_info();
                            if (RoomManager.ins().creator != null && RoomManager.ins().creator.id == uid) {
                                mPrivilegeModel = privilegeModel;
                                if (usersView != null) {
                                    usersView.setPrivilegeModel(mPrivilegeModel);
                                    usersView.setCreatorVipIcon(mPrivilegeModel);
                                }
                            }
                            if (uid == UserManager.getInstance().getUid()) {
                                if (chatView != null) {
                                    chatView.setPrivilegeModel(privilegeModel);
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Hook for entering after onRoomLoaded; empty here.
     */
    public void onReEnter() {
    }

    /**
     * With no cached switch info, this only starts a load and posts nothing. Once info exists, the
     * city comes from live.city and is overridden by a non-empty creator location. For example,
     * city "A" with location "B" posts "B". An empty result posts nothing.
     */
    protected void updateSameCity(LiveModel live) {
        SwitchInfoModel info = SameCitySwitchManager.getInstance().getSwitchInfo();
        if (info == null) {
            SameCitySwitchManager.getInstance().loadSwitchInfo();
        } else {
            String liveCity = "";
            if (live != null) {
                liveCity = live.city;

                if (live.creator != null && !TextUtils.isEmpty(live.creator.location)) {
                    liveCity = live.creator.location;
                }
            }
            if (!TextUtils.isEmpty(liveCity)) {
                EventBus.getDefault().post(new SwitchInfoWrapper(info, liveCity));
                if (usersView != null) {
                    usersView.setSameCityWhiteNames(info);
                }
            }
        }
    }
    /**
     * Found in initViews on the fragment root, the activity and the room container. Each use
     * null-checks them because a layout may lack one.
     */
    protected CommercialDelegate rootDelegate;
    protected CommercialDelegate activityDelegate;
    protected CommercialDelegate containerDelegate;

    /**
     * Returns when the fragment is detached. The container takes this fragment's click listener
     * and keeps the screen on while it is shown.
     */
    protected void initViews() {
    	if (getActivity() == null) {
    		return;
    	}
            roomContainer = (ViewGroup) rootView.findViewById(R.id.f5);
            containerDelegate = (CommercialDelegate) roomContainer.findViewById(R.id.mo);
            rootDelegate = (CommercialDelegate) rootView.findViewById(R.id.mw);
            activityDelegate = (CommercialDelegate) getActivity().findViewById(R.id.xr);
            guardView = (RoomGuardView) rootView.findViewById(R.id.mr);

            if (roomContainer != null) {
                roomContainer.setDrawingCacheEnabled(true);
                roomContainer.setOnClickListener(this);
                roomContainer.setKeepScreenOn(true);
            }

    }

    /**
     * One new queue, keyed to the room id, is shared by all three gift delegates on each resume. A
     * factory returns null in playback mode or when its overlay view is absent.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (liveModel != null) {
            GiftQueueManager continueQueueManager = new GiftQueueManager();
            continueQueueManager.setRoomId(liveModel.id);

            GiftDelegate containerContinueGiftDelegate = createContainerGiftDelegate(continueQueueManager, liveModel);
            if (containerContinueGiftDelegate != null){
                containerContinueGiftDelegate.start();
            }

            GiftDelegate rootContinueGiftDelegate = createRootGiftDelegate(continueQueueManager, liveModel);
            if (rootContinueGiftDelegate != null){
                rootContinueGiftDelegate.start();
            }

            GiftDelegate bottomContinueGiftDelegate = createBottomGiftDelegate(continueQueueManager, liveModel);
            if (bottomContinueGiftDelegate != null){
                bottomContinueGiftDelegate.start();
            }

        }

        // The overlays resume even when liveModel is null.
        if (rootDelegate != null){
            rootDelegate.resume();
        }

        if (activityDelegate != null){
            activityDelegate.resume();
        }

        if (containerDelegate != null){
            containerDelegate.resume();
        }
    }


    @Override
    public void onPause() {
        super.onPause();


        if (rootDelegate != null){
            rootDelegate.pause();
        }

        if (activityDelegate != null){
            activityDelegate.pause();
        }

        if (containerDelegate != null){
            containerDelegate.pause();
        }
    }


    /**
     * Hosts get MyRoomUserInfoDialog and others get RoomUserInfoDialog. The guard entry and stored
     * creator privilege are added only when the tapped user is the creator. onDataChanged runs
     * only for users other than the viewer.
     */
    private void showUserInfoDialog(UserModel u, boolean muted, boolean anonymous) {
        if (u == null || getActivity() == null)
            return;
        RoomUserInfoBaseDialog dialog;
        if (RoomManager.isCreator()) {
            dialog = new MyRoomUserInfoDialog(getActivity());
        } else {
            dialog = new RoomUserInfoDialog(getActivity());
        }

        String live_type = "";
        if (liveModel != null) {
            live_type = liveModel.live_type;
        }

        // The user is bound only when a live is known, with live_type falling back to an empty
        // string.
        if (liveModel != null) {
            dialog.setFromGuard(anonymous);
            dialog.bindUser(u, true, null, live_type);
        }


        if (liveModel != null && liveModel.creator != null) {
            if (u.id == liveModel.creator.id) {
                dialog.showGuardEntry(0, u);
                dialog.setPrivilege(mPrivilegeModel);
            }
        }

        if (muted) {
            dialog.onRoomChanged();
        }
        if (chatView != null){
            dialog.setUserActionListener(chatView);
        }

        if (u.id != UserManager.getInstance().getUid())
            dialog.onDataChanged();
        // The dialog is posted on EventCenter id 3036 before it is shown.
        EventCenter.getInstance().post(3036, 0, 0, dialog);
        dialog.show();
    }


    /**
     * releaseRoom also releases these overlays through onCountDownStart, so both exit and destroy
     * paths release them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        if (rootDelegate != null){
            rootDelegate.release();
        }

        if (activityDelegate != null){
            activityDelegate.release();
        }

        if (containerDelegate != null){
            containerDelegate.release();
        }


    }

    /**
     * Hides the keyboard while the container still has a window token, then leaves and finishes
     * the activity.
     */
    public void exitRoom() {
        if (roomContainer != null) {
            hideKeyboard(activity, roomContainer.getWindowToken());
        }

        leaveRoom();
        onLinkStart();

    }

    /**
     * Overlays and the message dispatcher are released before the leave message is sent. The
     * public flag is true only when live_type equals "public".
     */
    public void leaveRoom() {
        releaseRoom();

        boolean isPublic = liveModel != null && TextUtils.equals(liveModel.live_type, "public");
        RoomMessageSender.leaveRoom(getRoomType(), isPublic);
        onRoomRefresh();
    }

    protected abstract String getRoomType();

    /**
     * Used by leaveRoom; releases the overlays and the shared RoomMessageDispatcher.
     */
    protected void releaseRoom() {
        onCountDownStart();

        RoomMessageDispatcher.getInstance().release();
    }

    private void onLinkStart() {
        activity.finish();
    }

    public void onRoomRefresh() {

    }

    /**
     * Acts only while the activity's active flag is set and likes are not forbidden. It posts a
     * local heart event with the colour's RGB, or null when there is no colour, then sends the
     * like with the same resource id.
     */
    protected void sendHeart() {

    	
        if (activity.mActiveFlag) {
            int likeRandomResourceId = LikeResManager.getInstance().getRandomResourceId();
        	if (!RoomManager.ins().isForbidLike) {
	            if (RoomManager.ins().heartColor != null) {
	                EventBus.getDefault().post(new IntPairWithArray(2, likeRandomResourceId, RoomManager.ins().heartColor.getRgb()));
	            } else {
	                EventBus.getDefault().post(new IntPairWithArray(2, likeRandomResourceId, null));
	            }
	            
	            
			    RoomMessageSender.sendLike(RoomManager.ins().heartColor, heartPending, likeRandomResourceId);
			    // Without a heart colour the flag stays true, so every colourless like is sent
			    // with heartPending true.
			    if (RoomManager.ins().heartColor != null) {
			        if (heartPending) {
			            heartPending = false;
			        }
			    }

        	}
        }

    }

    protected void resetHeart() {
        heartPending = true;
    }

    /**
     * Requires usersView and guardView to be set, since both are used without null checks. When
     * live is null, creator keeps its previous value and RoomManager.currentLive becomes null.
     */
    protected void applyLiveModel(LiveModel live) {
        liveModel = live;

        if (live != null && live.isMultiWithNewUi()) {
            setDelegateOffset((int) (ResourceUtils.getAppContext().getResources().getDimension(R.dimen.cj)));
        }
        // The offset that remains is set by this if/else: the cj dimension for a multi live and cv
        // otherwise, because it runs after the isMultiWithNewUi check.
        if (live != null && live.isMultiLive()) {
            setDelegateOffset((int) (ResourceUtils.getAppContext().getResources().getDimension(R.dimen.cj)));
        } else {
            setDelegateOffset((int) (ResourceUtils.getAppContext().getResources().getDimension(R.dimen.cv)));
        }

        RoomManager.ins().currentLive = liveModel;

        if (liveModel != null) {
            creator = liveModel.creator;
            RoomManager.ins().creator = creator;
        }

        if (live != null && live.isMultiWithNewUi()) {
            setDelegateOffset((int) (ResourceUtils.getAppContext().getResources().getDimension(R.dimen.cj)));
        }

        if (live != null && live.isMultiLive()) {
            setDelegateOffset((int) (ResourceUtils.getAppContext().getResources().getDimension(R.dimen.cj)));
        } else {
            setDelegateOffset((int) (ResourceUtils.getAppContext().getResources().getDimension(R.dimen.cv)));
        }

        // Records in RoomManager that room info has been applied.
        RoomManager.ins().roominfoGetted = true;

        usersViewData.user = creator;



        usersView.setCreator(creator);

        if (!TextUtils.isEmpty(defaultImage) && !TextUtils.isEmpty(liveModel.image)) {
            if (liveModel != null)
                liveModel.image = defaultImage;
        }
        usersView.setLiveModel(live);



        bindLiveInfo(live);


        // Overlays get the creator and the logged-in user as viewer.
        UserModel viewer = UserManager.getInstance().getUser();
        onUserChanged(creator, viewer);


        // The guard view loads using the creator id and room id only when both are known.
        if (creator != null && liveModel != null) {
            guardView.setLiveInfo(creator.id, liveModel.id);
            guardView.loadGuardStar(creator.id);
        }

    }

    /**
     * Only the root overlay is moved, 13 px below the given dimension. For example, 100 gives a
     * bottom margin of 87.
     */
    protected void setDelegateOffset(int dimension) {
        if (rootDelegate != null) {
            rootDelegate.setBottomMargin(dimension - 13);
        }
    }





    /**
     * Reset to 0 by enterRoom and set from type-33 messages whose msgFrom is "share".
     */
    protected int shareCount;


    protected void handlePublicMessage(PublicMessage msg) {
        if (msg == null) {
            Logger.log(true, "LiveBaseRoomFragment.handlePublicMessage() msg==null,return");
            return;
        }
        // Share messages update the count and are still forwarded to chat.
        if (msg.type == 33 && !StringUtils.isEmpty((CharSequence) msg.msgFrom)) {
            if ("share".equals(msg.msgFrom)) {
                shareCount = msg.mMsgFromShareCount;
            }
        }
        // Type 15 messages are skipped when the host is already followed.
        if (msg.type == 15) {
            // The followed state comes from the users view or the follow cache; either one is
            // enough to drop the message.
            if ((usersView != null && usersView.isFollowedHost())
                    || (liveModel != null && liveModel.creator != null && FollowCacheManager.getInstance().contains(liveModel.creator.id))) {
                return;
            }
        }

        // Every message not dropped above reaches chat as a RoomChatterMsgEvent.
        EventBus.getDefault().post(new RoomChatterMsgEvent(msg));
    }
    
    /**
     * By greenrobot EventBus naming, this runs on the main thread. Guests get the login dialog
     * tagged "LIVE_ROOM" instead of the user card.
     */
    public void onEventMainThread(RoomUser roomUser) {
    	if (null != roomUser) {
    		boolean isLogin = UserManager.getInstance().isLogin();
    		if (!isLogin) {
				ServiceCenter
						.get(SessionService.class)
						.openLoginDialog(getContext(), "LIVE_ROOM");
    		}else{
    			showUserInfoDialog(roomUser.user, roomUser.muted, roomUser.anonymous);
    		}
    		
    	
    	}
    }

    /**
     * Matches uid like loadJoinPrivileges but does not update mPrivilegeModel. The views are used
     * without null checks for a matching uid, so they must exist by then.
     */
    public void onEventMainThread(UpdatePrivilegeInfo event) {
        if (event != null) {
            int uid = event.getUid();
            PrivilegeModel privilegeModel = event.getPrivilege_info();
            if (privilegeModel != null) {
                if (RoomManager.ins().creator != null && RoomManager.ins().creator.id == uid) {
                    usersView.setPrivilegeModel(privilegeModel);
                }
                if (uid == UserManager.getInstance().getUid()) {
                    chatView.setPrivilegeModel(privilegeModel);
                }

                GuardRelation guardRelation = privilegeModel.getGuard_relation();
                // The anchor view refreshes only when the guard relation reports isGuard equal to
                // 1.
                if (guardRelation != null && guardRelation.getIsGuard() == 1 && usersView != null) {
                    usersView.refreshAnchorView();
                }
            }
        }
    }

    @Override
    public void onTick() {

    }

    /**
     * Runs onReEnter now and sets the flag, so later enterRoom calls also take the re-enter path.
     */
    public void onRoomLoaded() {
        onReEnter();
        isRoomReady = true;
    }


    public LiveModel getLiveModel() {
        return liveModel;
    }

    protected abstract void bindLiveInfo(LiveModel live);

    /**
     * Releases the same three overlays as onDestroy.
     */
    private void onCountDownStart() {
        if (rootDelegate != null){
            rootDelegate.release();
        }

        if (activityDelegate != null){
            activityDelegate.release();
        }

        if (containerDelegate != null){
            containerDelegate.release();
        }
    }

    // Resets the users view and restarts the gift delegates for the given live.
    protected void onLiveSwitched(LiveModel live) {
        if (live != null) {
            if (usersView != null) {
                usersView.clearUsers();
            }
            // A fresh queue keyed to the new live's id, so gifts are not mixed with the previous
            // room.
            GiftQueueManager continueQueueManager = new GiftQueueManager();
            continueQueueManager.setRoomId(live.id);

            GiftDelegate containerContinueGiftDelegate = createContainerGiftDelegate(continueQueueManager, live);
            if (containerContinueGiftDelegate != null){
                containerContinueGiftDelegate.start();
            }

            GiftDelegate rootContinueGiftDelegate = createRootGiftDelegate(continueQueueManager, live);
            if (rootContinueGiftDelegate != null){
                rootContinueGiftDelegate.start();
            }

            GiftDelegate bottomContinueGiftDelegate = createBottomGiftDelegate(continueQueueManager, live);
            if (bottomContinueGiftDelegate != null){
                bottomContinueGiftDelegate.start();
            }
        }
    }

    /**
     * Exits the room first, which finishes the activity, then opens the user home for the id.
     */
    public void openRoom(int id) {
        exitRoom();
        DMGT.openUserHome(activity, id);
    }

    protected int roomPosition;
    /**
     * Set by enterRoom from its from argument.
     */
    protected String enterSource;

    @Override
    public void onFollowUser(UserModel user) {
    }

    /**
     * Opens the IM chat dialog, tagged "live" for RoomBaseFragment and "record" for other
     * subclasses.
     */
    @Override
    public void onUnfollowUser(UserModel user) {
        if (user != null) {
            if (this instanceof RoomBaseFragment) {
                DMGT.showIMChatRoomDialog(activity, user, 1, false, "", "mess", "live");
            } else {
                DMGT.showIMChatRoomDialog(activity, user, 1, false, "", "mess", "record");
            }
        }
    }

    /**
     * Gives both share handlers the same source; either one may be null.
     */
    public void dispatchMessage(String from) {
        if (messageHandler != null) {
            messageHandler.setSource(from);
        }
        if (signalHandler != null) {
            signalHandler.setSource(from);
        }
    }

    /**
     * Called by applyLiveModel after the creator is known. Each present overlay gets the same
     * creator and viewer.
     */
    public void onUserChanged(UserModel creator, UserModel viewer) {

        if (rootDelegate != null){
            rootDelegate.updateUsers(creator, viewer);
        }
        if (activityDelegate != null){
            activityDelegate.updateUsers(creator, viewer);
        }
        if (containerDelegate != null){
            containerDelegate.updateUsers(creator, viewer);
        }

    }

    /**
     * Channel choice: MULTI_LOOP for a multi live with the new UI, else SINGLE_LOOP for a multi
     * live, else DEFAULT. liveModel must be non-null, as it is at both call sites.
     */
    private GiftDelegate createBottomGiftDelegate(GiftQueueManager continueQueueManager, LiveModel liveModel) {
        if (activityDelegate == null || isPlaybackMode()) {
            return null;
        }
        return activityDelegate.bind(continueQueueManager, liveModel.id, liveModel.creator, UserManager.getInstance().getUser(), liveModel.isMultiWithNewUi() ?
                ContinueGiftQueue.MULTI_LOOP_CHANNEL : liveModel.isMultiLive() ? ContinueGiftQueue.SINGLE_LOOP_CHANNEL : ContinueGiftQueue.DEFAULT_CHANNEL).buildBottom();
    }

    /**
     * Same channel choice as the bottom delegate, with a vertical offset of -102 dp converted to
     * pixels.
     */
    public GiftDelegate createRootGiftDelegate(GiftQueueManager continueQueueManager, LiveModel liveModel) {
        if (rootDelegate == null || isPlaybackMode()) {
            return null;
        }
        return rootDelegate.bind(continueQueueManager, liveModel.id, liveModel.creator, UserManager.getInstance().getUser(), liveModel.isMultiWithNewUi() ?
                ContinueGiftQueue.MULTI_LOOP_CHANNEL : liveModel.isMultiLive() ? ContinueGiftQueue.SINGLE_LOOP_CHANNEL : ContinueGiftQueue.DEFAULT_CHANNEL).enableOffset().offsetY(DensityUtils.dp2px(ResourceUtils.getAppContext(), -102.0F)).buildRoot();
    }

    /**
     * Same channel choice; the container delegate gets no offset.
     */
    private GiftDelegate createContainerGiftDelegate(GiftQueueManager continueQueueManager, LiveModel liveModel) {
        if (containerDelegate == null || isPlaybackMode()) {
            return null;
        }
        return containerDelegate.bind(continueQueueManager, liveModel.id, liveModel.creator, UserManager.getInstance().getUser(), liveModel.isMultiWithNewUi() ?
                ContinueGiftQueue.MULTI_LOOP_CHANNEL : liveModel.isMultiLive() ? ContinueGiftQueue.SINGLE_LOOP_CHANNEL : ContinueGiftQueue.DEFAULT_CHANNEL).buildContainer();
    }

    /**
     * False here. A subclass returning true makes all three factories return null, so no gift
     * delegates start.
     */
    public boolean isPlaybackMode(){
        return false;
    }
}
