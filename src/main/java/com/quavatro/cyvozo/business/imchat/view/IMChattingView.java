/*
 * Runs a private chat screen between the signed-in user and one peer. onPrepare reads the peer and
 * its options from the view parameters, builds the views, and hands loading, sending and deleting
 * messages to a ChatManager presenter. The presenter calls back through the ChatManager.ChatView
 * methods, which put records into a MessagesListAdapter: sent, received and newer messages go to
 * its start and older history to its end, with duplicates dropped by message id. The text input,
 * emoji panel and gift panel share one switchable panel area, tracked in the keyboard and icon
 * fields. While attached to a window the view receives EventBus events for gallery picks,
 * refreshes and block changes, and clicks pass through a visitor aspect before onClickBody runs.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.chatdata.entity.MessageSorter;
import com.cyvozo.gift.giftwall.delegate.GiftWallListener;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendRequest;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.event.GiftSendSuccessEvent;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.permission.InkePermission;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.imchat.ChatManager;
import com.quavatro.cyvozo.business.imchat.activity.GalleryActivity;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageAudioContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageGiftContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageImageContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageTextContent;
import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;
import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;
import com.quavatro.cyvozo.business.imchat.event.ConversationEvent;
import com.quavatro.cyvozo.business.imchat.event.RefreshEvent;
import com.quavatro.cyvozo.business.imchat.manager.ChatSessionManager;
import com.quavatro.cyvozo.business.imchat.manager.IMChatNetManager;
import com.quavatro.cyvozo.business.imchat.model.MessageInfo;
import com.quavatro.cyvozo.business.imchat.greeting.ChatMessagePresenter;
import com.quavatro.cyvozo.business.imchat.ui.commons.ImageLoader2;
import com.quavatro.cyvozo.business.imchat.ui.commons.model.ChatMessage2;
import com.quavatro.cyvozo.business.imchat.ui.dialogs.IMChatMsgOperDialog;
import com.quavatro.cyvozo.business.imchat.ui.dialogs.IMScanImageDialog;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessageHolders;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessageInputView;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessagesListAdapter;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessagesListView;
import com.quavatro.cyvozo.business.imchat.ui.utils.MediaFilter;
import com.quavatro.cyvozo.business.imchat.ui.view.IMEmojiconView;
import com.quavatro.cyvozo.business.imchat.ui.view.voice.MessageVoiceButton;
import com.quavatro.cyvozo.business.imchat.ui.view.voice.MessageVoiceListener;
import com.quavatro.cyvozo.business.imchat.util.NullChecks;
import com.quavatro.cyvozo.business.room.state.RoomEvent;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.socket.RoomMessageSender;
import com.quavatro.cyvozo.business.user.account.model.DistanceInfo;
import com.quavatro.cyvozo.business.user.account.model.PrivateManager;
import com.quavatro.cyvozo.business.user.account.model.TargetDistanceModel;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.blacklist.entity.UserIdHolder;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.widget.ActivityPopup;
import com.quavatro.cyvozo.common.widget.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.emoji.model.Emojicon;
import com.quavatro.cyvozo.common.widget.keyboard.util.KeyboardHelper;
import com.quavatro.cyvozo.common.widget.keyboard.util.KeyboardUtils;
import com.quavatro.cyvozo.common.widget.keyboard.widget.KPSwitchPanelLinearLayout;
import com.quavatro.cyvozo.common.widget.keyboard.widget.KPSwitchRootLinearLayout;
import com.quavatro.cyvozo.mechanism.image.ImageUtils;
import com.quavatro.cyvozo.mechanism.image.FrescoImageLoader;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.location.GeoLocation;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserFollowManager;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessTool;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Acts as the chat view for the presenter, the click target for its own buttons, the gift wall
 * callback and the input bar listener, so most entry points arrive from those collaborators rather
 * than from the host screen.
 */
public class IMChattingView extends CyvoZoBaseView implements View.OnClickListener,
        GiftWallListener, ChatManager.ChatView, MessageInputView.InputListener {
    public static MessageInfo chatModel;
    protected MessagesListAdapter<UiMessageEntity> messagesAdapter;
    protected ImageLoader2 imageLoader;
    /**
     * Holds "0" until onPrepare copies the logged-in uid into it, and the voice-read click handler
     * treats "0" as not logged in; the adapter also receives this id to tell own messages from the
     * peer's.
     */
    protected String selfUserId = "0";
    /**
     * Created with the view, but only becomes usable once loadUserInfo has attached this view;
     * every send, load and refresh below goes through it.
     */
    protected ChatManager.ChatPresenter presenter = new ChatMessagePresenter();
    private String followFrom = "";
    private String title;
    /**
     * Stays true until the first onResume2, so the load already started by onPrepare is not
     * repeated when the screen first appears.
     */
    private boolean firstShow = true;
    private GlobalTitleBar titleBar;
    private SwipeRefreshLayout refreshLayout;
    private MessagesListView messagesList;
    private KPSwitchRootLinearLayout rootLayout;
    private MessageInputView inputView;
    private View followView;
    private KPSwitchPanelLinearLayout panelLayout;
    private IMEmojiconView emojiconView;
    private IMGiftView giftView;
    /**
     * Set from the presenter's block check and from UserIdHolder events.
     */
    private boolean isBlocked;
    private View emptyView;
    /**
     * Set when a block event arrives while the screen may be in the background; onResume2 shows
     * the notice dialog once and clears the flag.
     */
    private boolean pendingDialog;
    /**
     * Mirrors the soft keyboard state that KeyboardHelper reports, and decides whether
     * hideProgress closes the keyboard first.
     */
    private boolean keyboardShown;
    /**
     * Remembers whether the keyboard was up when the gift panel opened, so pressing the emoji
     * button while gifts show can bring the keyboard back instead of the emoji panel.
     */
    private boolean wasKeyboardShown;
    private View touchArea;
    /**
     * The drawable last put on the emoji button: R.drawable.gg while the emoji panel is shown,
     * R.drawable.ad once the keyboard takes over, which the keyboard listener relies on when it
     * swaps the icon back.
     */
    private int emojiIconRes;
    /**
     * Read from the "is_dialog" extra; it picks the layout, hides the voice controls, changes what
     * the title bar's right button does and skips camera permission requests and follow-button
     * updates.
     */
    private boolean isDialogMode;
    private UserModel peerUser;
    private boolean giftShow = false;
    private String pvEnter = "";
    private String pvManner = "";
    /**
     * Zero means a read-only view: onPrepare hides the input bar and panels, bindViews shows the
     * empty view with a blank title, no relation request is made, and message author clicks open
     * nothing.
     */
    private int peerType = 0;
    /**
     * Maps a message id to the last non-empty image URL seen for it, so a later bind of the same
     * message with an empty imageUrl still shows the same picture.
     */
    private final Map<String, String> imageUrlCache = new HashMap<>();
    /**
     * Used only when no cached user object exists: on success it hands both chat users to the
     * presenter and starts loading messages, and on failure nothing is loaded.
     */
    private HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback
            = new HttpCallback<HttpResponse2<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserResultModel> response) {
            handleUserInfo(response);
        }

        // A response without data is ignored, leaving the presenter without users and the list
        // empty.
        public void handleUserInfo(HttpResponse2<UserResultModel> response) {
            if (response != null && response.getData() != null) {
                UserResultModel resultModel = response.getData();
                presenter.setChatUsers(peerUser, resultModel.user);
                presenter.loadMessages();
            }
        }

        @Override
        public void onFail(int code, String error) {

        }
    };
    /**
     * Answers the relation request made in onPrepare; the follow view is bound before that
     * request, so it exists when this callback runs.
     */
    private UserFollowManager.UserRelationCallback relationCallback = new UserFollowManager.UserRelationCallback() {
        @Override
        public void onRelationLoaded(UserRelationModel result) {
            // Only a response with dm_error 0 counts; errors and null results leave the follow
            // view as it is.
            if (result != null && result.dm_error == 0) {
                // The relation is stored on the peer even in dialog mode, where the follow view
                // itself is left alone.
                peerUser.relation = result.relation;
                if (!isDialogMode) {
                    // The follow prompt shows only when the relation is the literal string "null"
                    // or "befollow"; any other value hides it.
                    if ("null".equals(result.relation) || "befollow".equals(result.relation)) {
                        followView.setVisibility(View.VISIBLE);
                    } else {
                        followView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onRelationError(int code, String message) {

        }
    };
    /**
     * Turns finished voice recordings into audio messages and shows a floating hint while the
     * voice button is held.
     */
    private MessageVoiceListener voiceListener = new MessageVoiceListener() {
        @Override
        public void onVoiceStart() {

        }

        @Override
        public void onVoiceRecorded(final String path, final int duration) {
            // The send is put off by 500 ms and skipped when the presenter is gone or the
            // recording path is empty.
            messagesList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != presenter && !StringUtils.isEmpty(path)) {
                        IMChatContent content = new IMChatContent();
                        IMChatMessageAudioContent audioContent = new IMChatMessageAudioContent();
                        content.audio_content = audioContent;
                        audioContent.localurl = path;
                        audioContent.duration = duration;
                        // The audio content carries the local file path and duration, sent with
                        // type code 4; text uses 1, images 2 and gifts 6 elsewhere in this view.
                        presenter.sendMessage(content, 4);
                    }
                }
            }, 500);
        }

        @Override
        public void onVoiceButtonPressed(final MessageVoiceButton button) {
            // Scheduled on the main-thread worker so the popup is built on the UI thread whatever
            // thread reports the press.
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    showVoiceHint();
                }
            });
        }

        private void showVoiceHint() {
            Context context = getContext();
            // The popup needs an Activity, so any other context shows no hint.
            if (context instanceof Activity) {
                Rect rect = new Rect();
                View view = inputView.getVoiceButton();
                view.getGlobalVisibleRect(rect);
                // Horizontal position: the popup is centred on the voice button, for example a
                // button centred at x 540 with a popup 200 px wide starts at x 440.
                int centerX = rect.centerX();
                // Vertical anchor: the button's top on screen, raised by R.dimen.el and by the
                // status bar height, since the global rect counts from the top of the screen; the
                // show call lifts it a further 85 dp.
                int y = (int) (rect.top - view.getContext().getResources()
                        .getDimension(R.dimen.el) - StatusBarUtils.getStatusBarHeight(ResourceUtils.getAppContext()));
                String showText = ResourceUtils.getString(R.string.o_);
                Paint paint = new Paint();
                paint.setTextSize(view.getContext().getResources().getDimension(R.dimen.fn));
                // The popup width is the measured hint text at R.dimen.fn size plus 20 dp of
                // padding, and the centring above uses it.
                int width = (int) paint.measureText(showText) + DensityUtils.dip2px(view.getContext(), 20);
                ActivityPopup popup = ActivityPopup.create((Activity) context, 1200, R.layout.gl, false, 0);
                // Any exception while showing the popup is printed and swallowed, so a failed hint
                // never interrupts recording.
                try {
                    popup.show(inputView, showText, centerX - width / 2, y - DensityUtils.dip2px(view.getContext(), 85));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Pull-to-refresh asks the presenter for older history and forces the spinner off after 500
     * ms, whether or not the history has arrived by then.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.loadHistory();
            Subscription subscribe = AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    refreshLayout.setRefreshing(false);
                }
            }, 500, TimeUnit.MILLISECONDS);
            // The timer subscription is handed to the presenter, which holds it with the view's
            // other subscriptions; presenter.release runs when the view leaves its window.
            presenter.addSubscription(subscribe);
        }
    };
    private int skillServiceId;

    public IMChattingView(Context context) {
        super(context);
    }

    public IMChattingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after the adapter is built, because the presenter's loads report back into
     * messagesAdapter. A cached user lets loading start at once; otherwise a known uid triggers a
     * user-info request that starts loading in userInfoCallback, and with uid 0 nothing loads.
     */
    private void loadUserInfo() {
        presenter.attachView(this);
        if (UserManager.getInstance().getUser() != null) {
            presenter.setChatUsers(peerUser, UserManager.getInstance().getUser());
            presenter.loadMessages();
        } else {
            if (UserManager.getInstance().getUid() != 0) {
                UserInfoCtrl.getUserInfo(userInfoCallback, UserManager.getInstance().getUid()).subscribe();
            }
        }
    }

    /**
     * Order matters here: the image loader must exist before setupMessageAdapter passes it to the
     * adapter, the layout must be set before bindViews looks up views, and views must be bound
     * before the relation request and panel setup use them.
     */
    @Override
    public void onPrepare() {
        super.onPrepare();
        // Image bubbles are limited to 175 by 233 dp, and an image that gets scaled down keeps at
        // least 50 dp on its shorter side.
        imageLoader = new ImageLoader2() {
            private final float maxHeight = DensityUtils.dip2px(ResourceUtils.getContext(), 233);
            private final float maxWidth = DensityUtils.dip2px(ResourceUtils.getContext(), 175);
            private final float minSize = DensityUtils.dip2px(
                    ResourceUtils.getContext(), 50);

            @Override
            public void displayImage(ImageView imageView, String id, String imageUrl, String url,
                                     int width, int height, int dimension) {
                // Only SimpleDraweeView targets are handled; any other ImageView is left
                // untouched.
                if (imageView instanceof SimpleDraweeView) {
                    resizeView((SimpleDraweeView) imageView, width, height);
                    String realUrl;
                    // A non-empty imageUrl is used and cached under the message id; an empty one
                    // falls back to the cached value, and otherwise realUrl stays empty.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        imageUrlCache.put(id, imageUrl);
                        realUrl = imageUrl;
                    } else if (imageUrlCache.containsKey(id)) {
                        realUrl = imageUrlCache.get(id);
                    } else {
                        realUrl = imageUrl;
                    }
                    String displayUrl = url;
                    // The resolved URL wins only if MediaFilter accepts it; otherwise the separate
                    // url argument is shown, and if that is empty too nothing is loaded.
                    if (realUrl != null && MediaFilter.isValid(realUrl)) {
                        displayUrl = realUrl;
                    }
                    if (!TextUtils.isEmpty(displayUrl)) {
                        loadImageView((SimpleDraweeView) imageView, displayUrl);
                    }
                }
            }

            private void loadImageView(final SimpleDraweeView imageView, final String url) {
                String targetUrl;
                // A path that is not http is shown directly if it is an existing file; otherwise,
                // like an http URL, it is first looked up as a locally saved image from
                // IMScanImageDialog, and only if none is found is it turned into a full URL by
                // ImageUrlUtils.
                if (!url.startsWith("http")) {
                    File file = new File(url);
                    if (file.exists()) {
                        targetUrl = "" + url;
                    } else {
                        File scanFile = IMScanImageDialog.getLocalImageFile(url);
                        if (scanFile != null) {
                            // A local copy is shown straight from the file, without going through
                            // Fresco.
                            imageView.setImageURI(Uri.fromFile(scanFile));
                            return;
                        } else {
                            targetUrl = ImageUrlUtils.getImageUrl(url);
                        }
                    }
                } else {
                    File scanFile = IMScanImageDialog.getLocalImageFile(url);
                    if (scanFile != null) {
                        imageView.setImageURI(Uri.fromFile(scanFile));
                        return;
                    } else {
                        targetUrl = ImageUrlUtils.getImageUrl(url);
                    }
                }
                // If the Fresco load fails, the view falls back to the raw url string as a URI.
                FrescoImageLoader.loadImage(imageView, targetUrl, ImageRequest.CacheChoice.DEFAULT, new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        imageView.setImageURI(Uri.parse(url));
                    }
                });
            }

            // Zero width or height means the size is unknown, so the layout is kept. Images within
            // both limits keep their own size. Larger ones shrink by the bigger ratio: 350 by 200
            // px at 175 by 233 px limits gives ratios 2.0 and about 0.86, so the bubble becomes
            // 175 wide and max(50, 100) = 100 high.
            private void resizeView(SimpleDraweeView imageView, int width, int height) {
                if (width == 0 || height == 0) {
                    return;
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // The height test is strict, so an image exactly at the height limit still goes
                // through the scaling branch and the scroll check.
                if (width <= maxWidth && height < maxHeight) {
                    params.width = width;
                    params.height = height;
                    imageView.setLayoutParams(params);
                } else {
                    float widthScale = width * 1.0f / maxWidth;
                    float heightScale = height * 1.0f / maxHeight;
                    if (widthScale > heightScale) {
                        params.width = (int) maxWidth;
                        params.height = (int) Math.max(minSize, height / widthScale);
                    } else {
                        params.height = (int) maxHeight;
                        params.width = (int) Math.max(minSize, width / heightScale);
                    }
                    imageView.setLayoutParams(params);
                    // Only a resize that changes the bubble can push the last message below the
                    // visible area, so only that case asks for the scroll check.
                    scrollToBottom();
                }
            }

            // Runs after 500 ms so the new layout params have been laid out. It scrolls only when
            // the last adapter item is the last visible one, the list is idle (scroll state 0) and
            // that item's bottom runs past the list's padded bottom; the overflow in pixels is
            // then passed as the scroll offset.
            private void scrollToBottom() {
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) messagesList.getLayoutManager();
                        if (layoutManager == null) {
                            return;
                        }
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        View view = layoutManager.findViewByPosition(lastVisibleItemPosition);
                        if (view == null) {
                            return;
                        }
                        if (lastVisibleItemPosition != messagesAdapter.getItemCount() - 1) {
                            return;
                        }
                        if (messagesList.getScrollState() != 0) {
                            return;
                        }
                        if (view.getBottom() <= messagesList.getBottom() - messagesList.getPaddingBottom()) {
                            return;
                        }
                        layoutManager.scrollToPositionWithOffset(messagesAdapter.getItemCount() - 1,
                                view.getBottom() - (messagesList.getBottom() - messagesList.getPaddingBottom()));
                    }
                }, 500, TimeUnit.MILLISECONDS);
            }
        };
        ViewParam viewParam = getViewParam();
        if (null != viewParam) {
            // The view data must be a UserModel; a ViewParam holding another type throws here.
            peerUser = (UserModel) viewParam.data;
            peerType = viewParam.peerType;
            if (viewParam.extras != null) {
                // When the "is_shield" extra is set, the user is told with a toast but the chat
                // still opens.
                if (viewParam.extras.getBoolean("is_shield")) {
                    ToastHelper.show(ResourceUtils.getString(R.string.df));
                }
                isDialogMode = viewParam.extras.getBoolean("is_dialog", false);
                followFrom = viewParam.extras.getString("follow_from");
                giftShow = viewParam.extras.getBoolean("gift_show", false);
                pvEnter = viewParam.extras.getString("pv_enter");
                pvManner = viewParam.extras.getString("pv_manner");
                skillServiceId = viewParam.extras.getInt("pv_skill_service_id");
            }
            // The peer is registered with ChatSessionManager as the current chat user before any
            // loading starts.
            ChatSessionManager.getInstance().setChatUser(peerUser);
        }
        if (isDialogMode) {
            setContentView(R.layout.am);
        } else {
            setContentView(R.layout.an);
        }
        // Read after the extras so the adapter and the voice-read check see the current uid.
        selfUserId = String.valueOf(UserManager.getInstance().getUid());
        bindViews();
        // The follow relation is requested only for a real peer in a peer-type chat; in read-only
        // mode the follow view keeps its layout default.
        if (peerUser != null && peerType != 0) {
            UserInfoCtrl.getImpl().getUserRelation(relationCallback, peerUser.id);
        }
        giftView.setGiftWallCallBack(this);
        if (peerType != 0) {
            // Dialog mode has no voice input, so both the voice button and its divider are hidden
            // before the listeners are set.
            if (this.isDialogMode) {
                this.inputView.getVoiceButton().setVisibility(View.GONE);
                this.inputView.getVoiceParting().setVisibility(View.GONE);
            }
            inputView.setInputListener(this);
            inputView.setMoreClickListener(this);
            inputView.setMessageVoiceListener(voiceListener);
            setupKeyboard(inputView);
            setupEmojicon();
        } else {
            inputView.setVisibility(View.GONE);
            panelLayout.setVisibility(View.GONE);
        }
        setupMessageAdapter();
        loadUserInfo();
        // The block result arrives through an Action1; a blocked chat shows the notice dialog
        // after its 500 ms delay, and an unblocked one only updates the flag.
        presenter.checkBlocked(peerUser.id, new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                handleBlockState(aBoolean);
            }

            public void handleBlockState(Boolean aBoolean) {
                isBlocked = aBoolean;
                if (isBlocked) {
                    showNoticeDialog();
                }
            }
        });
    }

    /**
     * Requires setContentView to have run, because every lookup here reads the layout chosen in
     * onPrepare; R.id.id is the follow button, which leads to followHost through onClick.
     */
    private void bindViews() {
        rootLayout = (KPSwitchRootLinearLayout) findViewById(R.id.fk);
        titleBar = (GlobalTitleBar) findViewById(R.id.dr);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fn);
        messagesList = (MessagesListView) findViewById(R.id.fo);
        touchArea = findViewById(R.id.fp);
        inputView = (MessageInputView) findViewById(R.id.fq);
        panelLayout = (KPSwitchPanelLinearLayout) findViewById(R.id.fr);
        emojiconView = (IMEmojiconView) findViewById(R.id.fs);
        giftView = (IMGiftView) findViewById(R.id.ft);
        followView = findViewById(R.id.fm);
        findViewById(R.id.id).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        titleBar.setStyle(1);
        // In dialog mode the right title button posts a RoomEvent; otherwise it closes the
        // keyboard and panel before opening the peer's home page, so neither is left open behind
        // the new screen.
        titleBar.setOnRbtnClick(new GlobalTitleBar.RbtnClickListener() {
            @Override
            public void onRbtnClick() {
                if (isDialogMode) {
                    showRoomOperation();
                } else {
                    KeyboardUtils.hidePanelAndKeyboard(panelLayout, inputView.getInputEditText());
                    if (null != peerUser) {
                        DMGT.openUserHomeTracked(getContext(), peerUser.id, true, "", "private_msg");
                    }
                }
            }
        });
        // A peer-type chat shows the peer's nickname (or the id when the nickname is empty)
        // straight away, and loadTitle may later replace it with a two-line title.
        if (peerType != 0) {
            if (this.isDialogMode) {
                titleBar.getRbtn().setBackgroundResource(R.drawable.o_);
            } else {
                titleBar.getRbtn().setBackgroundResource(R.drawable.tm);
            }
            final String defaultTitle = ResourceUtils.getString(com.quavatro.cyvozo.sdk.R.string.inke_chat_title_default);

            String username = peerUser != null ? ViewHelper.getTextOrDefault(peerUser.nick, peerUser.id) : defaultTitle;
            titleBar.setTitle(username);
            loadTitle();
        } else {
            // Only the read-only layout gets an empty view, so updateEmptyView does nothing in
            // peer chats.
            emptyView = findViewById(R.id.fl);
            titleBar.setTitle("");
            titleBar.hideRbtn();
        }

        // A touch on the area over the list closes the keyboard or panel 50 ms after the press.
        // The listener returns false so the touch still reaches the views below.
        touchArea.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchArea.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    }, 50);
                }
                return false;
            }
        });
    }

    /**
     * The first line is the nickname cut to 10 characters plus "...", so a 12-character name keeps
     * its first 10. Once the distance request answers on the main thread, a second line is added
     * and the title bar becomes a centred two-line label; without data the plain title set in
     * bindViews stays.
     */
    private void loadTitle() {
        title = ResourceUtils.getString(com.quavatro.cyvozo.sdk.R.string.inke_chat_title_default);
        if (peerUser != null) {
            title = ViewHelper.getTextOrDefault(peerUser.nick, peerUser.id);
            title = title.length() > 10 ? title.substring(0, 10) + "..." : title;
            // The viewer's coordinates go to PrivateManager along with the peer id.
            String longtitude = GeoLocation.getInstance().longitude;
            String latitude = GeoLocation.getInstance().latitude;
            Subscription subscribe = PrivateManager.getTargetDistance(String.valueOf(peerUser.id), longtitude, latitude, null).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1() {
                        @Override
                        @SuppressLint("")
                        public void call(Object o) {
                            handleDistance((HttpResponse2<TargetDistanceModel>) o);
                        }

                        @SuppressLint("")
                        public void handleDistance(HttpResponse2<TargetDistanceModel> t) {
                            try {
                                if (t.getData() != null && t.getData().info != null) {
                                    DistanceInfo info = t.getData().info;
                                    // A status of 0 hides the distance and is_active 0 hides the
                                    // active time; when both are hidden, the second line shows a
                                    // fixed string instead.
                                    String distance = info.status == 0 ? "" : info.distance;
                                    String streamingTime = info.is_active == 0 ? "" : formatActiveTime(info.active_time);
                                    SpannableStringBuilder sb = new SpannableStringBuilder();
                                    if (TextUtils.isEmpty(distance) && TextUtils.isEmpty(streamingTime)) {
                                        sb.append(title).append("\n").append(ResourceUtils.getString(com.quavatro.cyvozo.sdk.R.string.inke_private_distance_active_hide));
                                    } else {
                                        sb.append(title).append("\n").append(streamingTime).append("  ").append(distance);
                                    }
                                    // The colour and the 12 dip size cover everything after the
                                    // title, including the line break and the second line, and
                                    // leave the nickname unstyled.
                                    ForegroundColorSpan forSpan = new ForegroundColorSpan(getResources().getColor(R.color.x));
                                    AbsoluteSizeSpan absSize = new AbsoluteSizeSpan(12, true);
                                    sb.setSpan(forSpan, title.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    sb.setSpan(absSize, title.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    titleBar.getTitle().setLineSpacing(0.0f, 1.1f);
                                    titleBar.getTitle().setMaxLines(2);
                                    titleBar.getTitle().setMaxEms(100);
                                    titleBar.getTitle().setSingleLine(false);
                                    titleBar.getTitle().setGravity(Gravity.CENTER);
                                    titleBar.getTitle().setText(sb);
                                }
                            } catch (Exception e) {
                            }
                        }
                    })
                    .subscribe(new DefaultSubscriber("OtherUserHomeHeadView initOtherStatus()"));
            presenter.addSubscription(subscribe);
        }
    }

    /**
     * active_time is epoch seconds. The gap is turned into minutes, hours and days, each rounded
     * down. Under 60 minutes, the value is raised to at least 1, and up to 3 minutes gives
     * R.string.i5 with no number while more gives R.string.m8 with the minutes. Under 24 hours
     * gives R.string.m7 with the hours, up to 7 days gives R.string.m6 with the days, and anything
     * older gives an empty string. For example, 7200 s ago is 120 minutes, so m7 with "2".
     */
    private String formatActiveTime(String active_time) {
        long nowTime = System.currentTimeMillis() / 1000;
        // Long.parseLong throws on a missing or non-numeric value, and the caller's catch absorbs
        // it.
        long time = (nowTime - Long.parseLong(active_time)) / 60;
        long hours = time / 60;
        long days = hours / 24;
        String timeStr;
        if (time < 60) {
            time = time < 1 ? 1 : time;
            if (time <= 3) {
                timeStr = ResourceUtils.getResources().getString(R.string.i5);
            } else {
                timeStr = String.format(ResourceUtils.getResources().getString(R.string.m8), time + "");
            }
        } else {
            if (hours < 24) {
                timeStr = String.format(ResourceUtils.getResources().getString(R.string.m7), hours + "");
            } else {
                if (days <= 7) {
                    timeStr = String.format(ResourceUtils.getResources().getString(R.string.m6), days + "");
                } else {
                    timeStr = "";
                }
            }
        }
        return timeStr;
    }

    /**
     * Emoji clicks and backspace act directly on the input bar's text field, so the panel needs no
     * text state of its own.
     */
    private void setupEmojicon() {
        emojiconView.setOnEmojiconBackspaceClickedListener(new IMEmojiconView.EmojiconBackspaceListener() {
            @Override
            public void onBackspaceClicked() {
                IMEmojiconView.backspace(inputView.getInputEditText());
            }
        });
        emojiconView.setOnEmojiconClickedListener(new IMEmojiconView.EmojiconClickListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                IMEmojiconView.input(inputView.getInputEditText(), emojicon);
            }
        });
    }

    private void setupKeyboard(final MessageInputView inputView) {
        panelLayout.setIgnoreRecommendHeight(true);
        // The context must be an Activity for this cast. Each keyboard toggle updates
        // keyboardShown and refreshes the adapter.
        KeyboardHelper.attach(((Activity) getContext()), rootLayout, panelLayout, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardToggled(boolean shown) {
                keyboardShown = shown;
                refreshAdapter();
                // If the keyboard opens while the emoji icon is R.drawable.gg, it is switched back
                // to R.drawable.ad so the icon matches the keyboard state.
                if (shown && emojiIconRes == R.drawable.gg) {
                    emojiIconRes = R.drawable.ad;
                    inputView.getEmojiBtn().setImageResource(emojiIconRes);
                }
            }
        });
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // Later resumes reload messages in case some arrived while the screen was hidden; the
        // first resume is skipped because onPrepare already loaded.
        if (!firstShow) {
            presenter.refreshMessages();
        }
        firstShow = false;
        if (pendingDialog) {
            showNoticeDialog();
            pendingDialog = false;
        }
    }

    private void showNoticeDialog() {
        // The dialog is shown after 500 ms on the main thread, and the timer is held by the
        // presenter with the view's other subscriptions.
        Subscription schedule = AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                DialogHelper.showOneButtonDialogWithColor(getContext(), getContext().getString(R.string.ai),
                        getResources().getString(R.string.kb), getResources().getColor(R.color.c3), null);
            }
        }, 500, TimeUnit.MILLISECONDS);
        presenter.addSubscription(schedule);
    }

    private void refreshAdapter() {
        if (messagesAdapter != null) {
            messagesAdapter.refresh();
        }
    }

    // 切换礼物面板、表情面板和键盘
    private void toggleInputPanel(int viewId, boolean isForce) {
        // At most one of the three flags is set. Emoji button: with gifts showing, it restores the
        // keyboard if that was up before gifts opened and otherwise shows emoji; with emoji
        // showing it switches to the keyboard; in any other state it shows emoji. Gift button: it
        // opens gifts when forced or when gifts are not fully visible. When gifts are already
        // visible and the call is not forced, no flag is set, so the else branch just closes the
        // panel.
        boolean panel = false;
        boolean emoji = false;
        boolean keyboard = false;
        switch (viewId) {
            case R.id.a3q:
                if (giftView.getVisibility() == View.VISIBLE && panelLayout.getVisibility() == View.VISIBLE) {
                    keyboard = wasKeyboardShown;
                    emoji = !keyboard;
                } else if (emojiconView.getVisibility() == View.VISIBLE && panelLayout.getVisibility() == View.VISIBLE) {
                    keyboard = true;
                } else {
                    emoji = true;
                }
                break;
            case R.id.a3p:
                if (isForce || giftView.getVisibility() != View.VISIBLE || panelLayout.getVisibility() != View.VISIBLE) {
                    panel = true;
                }
                break;
        }

        if (panel) {
            // The keyboard state is saved before the keyboard is hidden, so it still holds the
            // value from before the gift panel opened.
            wasKeyboardShown = keyboardShown;
            panelLayout.setVisibility(View.VISIBLE);
            emojiconView.setVisibility(View.GONE);
            giftView.setVisibility(View.VISIBLE);
            giftView.onShow();
            inputView.getGiftButton().setSelected(true);
            // While gifts show, the text input row is hidden and the gift button is marked
            // selected; the else branch reverses both.
            inputView.getInputPanel().setVisibility(View.GONE);
            KeyboardHelper.hideKeyboard(inputView.getInputEditText(), getContext());
            emojiIconRes = wasKeyboardShown ? R.drawable.gg : R.drawable.ad;
            inputView.getEmojiBtn().setImageResource(emojiIconRes);

        } else {
            giftView.setVisibility(View.GONE);
            // Both panels are cleared first, so switching from gifts to emoji or to the keyboard
            // always starts from a closed panel.
            panelLayout.setVisibility(View.GONE);
            inputView.getGiftButton().setSelected(false);
            inputView.getInputPanel().setVisibility(View.VISIBLE);
            if (emoji) {
                panelLayout.setVisibility(View.VISIBLE);
                emojiconView.setVisibility(View.VISIBLE);
                giftView.setVisibility(View.GONE);
                if (keyboardShown) {
                    KeyboardHelper.hideKeyboard(inputView.getInputEditText(), getContext());
                }
                emojiIconRes = R.drawable.gg;
                inputView.getEmojiBtn().setImageResource(R.drawable.gg);
            } else if (keyboard) {
                inputView.getInputEditText().requestFocus();
                KeyboardHelper.showKeyboard(inputView.getInputEditText(), getContext());
                emojiIconRes = R.drawable.ad;
                inputView.getEmojiBtn().setImageResource(R.drawable.ad);
            }
        }
        // The list is refreshed after every switch, whichever panel ended up visible.
        refreshAdapter();
    }

    private void showRoomOperation() {
        EventBus.getDefault().post(new RoomEvent());
    }

    /**
     * Empty input returns false and sends nothing; any other text is sent as a text message and
     * true is returned.
     */
    @Override
    public boolean onSubmit(CharSequence input) {
        boolean ret = true;
        if (TextUtils.isEmpty(input)) {
            ret = false;
        } else {
            sendText(input);
        }
        return ret;
    }

    /**
     * Each picked item with a non-empty picUrl becomes its own image message, sized by ImageUtils
     * with index 0 as width and 1 as height; items without a path are skipped.
     */
    public void sendImages(List<IssueMediaItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        for (IssueMediaItem item : items) {
            if (!TextUtils.isEmpty(item.picUrl)) {
                IMChatContent content = new IMChatContent();
                int[] wh = ImageUtils.getImageSize(item.picUrl);
                IMChatMessageImageContent imageContent = new IMChatMessageImageContent();
                imageContent.width = wh[0];
                imageContent.height = wh[1];
                imageContent.localUrl = item.picUrl;
                content.image_content = imageContent;
                this.presenter.sendMessage(content, 2);
            }
        }
    }

    /**
     * loadInBackground is called directly, so the MediaStore query runs on the calling thread.
     * Only the first row's DATA column is read, the cursor is closed even on failure, and a
     * missing path or a file that does not exist sends nothing.
     */
    public void sendImageFromUri(Uri imageUri) {
        String path = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            CursorLoader loader = new CursorLoader(getContext(), imageUri, proj, null, null, null);
            cursor = loader.loadInBackground();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);//return the path info
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        if (StringUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        IMChatContent content = new IMChatContent();
        IMChatMessageImageContent imageContent = new IMChatMessageImageContent();
        content.image_content = imageContent;
        int[] wh = ImageUtils.getImageSize(path);
        imageContent.width = wh[0];
        imageContent.height = wh[1];
        imageContent.localUrl = path;
        this.presenter.sendMessage(content, 2);
    }

    /**
     * Called by the adapter observer on changes, inserts and removals; it is a no-op unless the
     * read-only layout bound an empty view.
     */
    private void updateEmptyView() {
        if (emptyView != null) {
            if (messagesAdapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter is built with selfUserId, so onPrepare must set the uid before this runs, and
     * with the image loader made in onPrepare.
     */
    private void setupMessageAdapter() {
        MessageHolders holders = new MessageHolders();
        messagesAdapter = new MessagesListAdapter(selfUserId, holders, imageLoader);
        messagesAdapter.setOnMessageLongClickListener(new MessagesListAdapter.LongClickListener<UiMessageEntity>() {
            @Override
            public void onMessageLongClick(UiMessageEntity uiMessageEntity) {
                // Before the dialog opens, the message's sender and receiver ids are filled in
                // from whether its author is the local user, when the author id and peer are
                // known.
                if (uiMessageEntity != null && uiMessageEntity.getMsgUiUser() != null
                        && uiMessageEntity.getMsgUiUser().getId() != null
                        && peerUser != null) {
                    if (uiMessageEntity.getMsgUiUser().getId().equals(selfUserId)) {
                        uiMessageEntity.setSend_user_id(selfUserId);
                        uiMessageEntity.setReceive_user_id(String.valueOf(peerUser.id));
                    } else {
                        uiMessageEntity.setSend_user_id(String.valueOf(peerUser.id));
                        uiMessageEntity.setReceive_user_id(selfUserId);
                    }
                }
                showMessageOperDialog(uiMessageEntity);
            }
        });
        messagesList.initAdapter(messagesAdapter, false);
        messagesAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyView();
            }
        });
        messagesAdapter.registerViewClickListener(R.id.a1e, new MessagesListAdapter.OnMessageClickListener<UiMessageEntity>() {
            @Override
            public void onMessageClick(View v, UiMessageEntity message) {
                // Author clicks open a home page only in peer chats; an id that does not parse as
                // an int stays 0 and nothing opens.
                if (peerType != 0) {
                    int id = 0;
                    try {
                        id = Integer.parseInt(message.getMsgUiUser().getId());
                    } catch (Exception ex) {

                    }
                    if (id > 0) {

                        DMGT.openUserHome(getContext(), id);

                    }
                }
            }
        });

        messagesAdapter.registerViewClickListener(R.id.fb, new MessagesListAdapter.OnMessageClickListener<UiMessageEntity>() {
            @Override
            public void onMessageClick(View v, final UiMessageEntity message) {
                // Voice clicks need a valid peer and a logged-in user (selfUserId not "0"); the
                // message is marked read locally first, and the presenter's copy is only updated
                // once the server reports success.
                long msgId = Long.parseLong(message.getMsgUiId());
                boolean verity = !NullChecks.isInvalidUser(peerUser) && !selfUserId.equals("0");
                if (verity) {
                    message.setVoiceUnRead(1);
                    IMChatNetManager.markMessageRead(msgId, peerUser.id, Long.parseLong(selfUserId))
                            .subscribe(new Action1<HttpResponse2<BaseModel>>() {
                                @Override
                                public void call(HttpResponse2<BaseModel> baseModelHttpResponse2) {
                                    handleRead(baseModelHttpResponse2);
                                }

                                public void handleRead(HttpResponse2<BaseModel> baseModelHttpResponse2) {
                                    if (baseModelHttpResponse2.isSuccess()) {
                                        presenter.markVoiceRead(message.getMsgUiId(), message.getMsgUiSeqId());
                                    }
                                }
                            });
                }
            }
        });

        messagesAdapter.registerViewClickListener(R.id.a21, new MessagesListAdapter.OnMessageClickListener<UiMessageEntity>() {
            @Override
            public void onMessageClick(View v, UiMessageEntity message) {
                // ClickUtils.canClick throttles repeated taps before the presenter handles the
                // content click.
                if (ClickUtils.canClick(v)) {
                    presenter.onMessageContentClick(getContext(), message);
                }
            }
        });

        messagesAdapter.registerViewClickListener(R.id.a1b, new MessagesListAdapter.OnMessageClickListener<UiMessageEntity>() {
            @Override
            public void onMessageClick(View view, UiMessageEntity message) {
                if (ClickUtils.canClick(view)) {
                    // Forced so that tapping this element always opens the gift panel, even when
                    // gifts are already showing.
                    toggleInputPanel(R.id.a3p, true);
                }
            }
        });

        messagesAdapter.registerViewClickListener(R.id.bu, new MessagesListAdapter.OnMessageClickListener<UiMessageEntity>() {
            @Override
            public void onMessageClick(View view, UiMessageEntity message) {
                if (ClickUtils.canClick(view)) {
                    // The whole message list is passed with the clicked message, so the presenter
                    // can see every other item as well.
                    presenter.onMessageMediaClick(getContext(), view, message, messagesAdapter.getMessageList());
                }
            }
        });
    }

    /**
     * The back button listener is left to the host, which owns closing the screen.
     */
    public void setBackClickListener(View.OnClickListener listener) {
        findViewById(R.id.fx).setOnClickListener(listener);
    }

    /**
     * Closes the nearest input layer and returns whether anything was closed: the keyboard first,
     * then the gift panel through toggleInputPanel with the gift button's id (not forced, so it
     * closes), then the emoji panel. Only the panel container is hidden for emoji, and the next
     * emoji click therefore falls into toggleInputPanel's show-emoji case.
     */
    public boolean hideProgress() {
        if (keyboardShown) {
            KeyboardHelper.hideKeyboard(inputView.getInputEditText(), getContext());
            return true;
        } else if (panelLayout.getVisibility() == View.VISIBLE) {
            if (giftView.getVisibility() == View.VISIBLE) {
                toggleInputPanel(inputView.getGiftButton().getId(), false);
                return true;
            } else if (emojiconView.getVisibility() == View.VISIBLE) {
                panelLayout.setVisibility(View.GONE);
                inputView.getEmojiBtn().setImageResource(R.drawable.ad);
                return true;
            }
        }
        return false;
    }

    private void sendText(CharSequence input) {
        IMChatContent content = new IMChatContent();
        IMChatMessageTextContent textContent = new IMChatMessageTextContent();
        textContent.content = input.toString();
        content.text_content = textContent;
        this.presenter.sendMessage(content, 1);
    }

    /**
     * Delivered on the main thread by EventBus; only type 5 reloads the messages, and other types
     * are ignored.
     */
    @Keep
    public void onEventMainThread(RefreshEvent event) {
        if (event != null) {
            switch (event.type) {
                case 5:
                    onChatRefreshEvent(event);
                    break;
            }
        }
    }

    private void onChatRefreshEvent(RefreshEvent event) {
        presenter.refreshMessages();
    }


    /**
     * A gift sent from anywhere reloads the messages, so the gift message shows up.
     */
    public void onEventMainThread(GiftSendSuccessEvent event) {
        presenter.refreshMessages();
    }

    /**
     * The conversationId of this event is parsed as an image URI and sent as a picture message.
     */
    @Keep
    public void onEventMainThread(ConversationEvent event) {
        if (event != null && !TextUtils.isEmpty(event.conversationId)) {
            sendImageFromUri(Uri.parse(event.conversationId));
        }
    }

    /**
     * Receives the pick made in GalleryActivity, which onClickBody opens with "extra.use.event"
     * set so the result comes back as this event.
     */
    @Keep
    public void onEventMainThread(GalleryActivity.SelectedMediaEvent event) {
        if (event != null && event.items != null) {
            sendImages(event.items);
        }
    }

    @Keep
    public void onEventMainThread(UserIdHolder holder) {
        // A holder with userId 3 clears the block and any pending notice, and userId 0 sets both
        // so onResume2 shows the notice; other values change nothing.
        if (holder != null) {
            if (holder.userId == 3) {
                isBlocked = false;
                pendingDialog = false;
            } else if (holder.userId == 0) {
                isBlocked = true;
                pendingDialog = true;
            }
        }
    }

    /**
     * Shown when a send fails with code 701. Confirming opens the charge screen with "mess" and
     * "no_money" and tracks the step as stage "neg".
     */
    private void showRechargeDialog() {
        DialogHelper.showOneButtonCancelableDialog(getContext(), ResourceUtils.getString(R.string.f0),
                ResourceUtils.getString(R.string.c4),
                new InkeDialogTwoButton.TwoButtonClickListener() {
                    @Override
                    public void onRightBtnClicked(InkeDialogTwoButton dialogTwoButton) {
                        dialogTwoButton.dismiss();
                        ServiceCenter.get(ChargeService.class).openChargeActivity(getContext(), "mess", "no_money");
                        TrackPayFirstRecharge track = new TrackPayFirstRecharge();
                        track.enter = "mess";
                        track.stage = "neg";
                        Trackers.getTracker().track(track);
                    }

                    @Override
                    public void onLeftBtnClicked(InkeDialogTwoButton dialogTwoButton) {
                        dialogTwoButton.dismiss();
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is checked first because EventBus refuses to register the same subscriber
        // twice, and a view can be attached more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter is released before unregistering, so it stops together with the view's
        // event subscriptions.
        presenter.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Older history is appended to the adapter's end without animation; invalid records and those
     * with delete_flag 1 are dropped, and an empty or null list changes nothing.
     */
    @Override
    public void loadOlderMessages(List<IChatMessage> chatList) {
        if (CollectionUtils.isEmpty(chatList)) {
            return;
        }
        List<UiMessageEntity> uiRecords = new ArrayList<>();
        for (int i = 0; i < chatList.size(); i++) {
            IChatMessage chatRecord = chatList.get(i);
            UiMessageEntity uiRecord = presenter.toUiMessage(chatRecord, chatRecord.getSeq_id());
            if (NullChecks.isInvalidMessage(uiRecord) || chatRecord.getDelete_flag() == 1) {
                continue;
            }
            uiRecords.add(uiRecord);
        }
        messagesAdapter.addToEnd(uiRecords, false);
    }

    @Override
    public void updateMessages(List<IChatMessage> chatList) {
        if (CollectionUtils.isEmpty(chatList)) {
            return;
        }
        // Ids already in the adapter are collected first so records already shown are skipped,
        // matched by the record's msgid as a string.
        List<UiMessageEntity> uiMessages = messagesAdapter.getMessageList();
        final Set<String> uiRecordsId = new HashSet<>();
        for (UiMessageEntity it : uiMessages) {
            uiRecordsId.add(it.getMsgUiId());
        }
        Collections.sort(chatList, new MessageSorter());
        LinearLayoutManager layoutManager = (LinearLayoutManager) messagesList.getLayoutManager();
        // 列表接近底部时才带滚动插入
        boolean animateList = layoutManager.findLastVisibleItemPosition() > layoutManager.getItemCount() - 7;
        for (int i = 0; i < chatList.size(); i++) {
            if (uiRecordsId.contains(String.valueOf(chatList.get(i).getMsgid()))) {
                continue;
            }
            IChatMessage chatRecord = chatList.get(i);
            UiMessageEntity uiRecord = presenter.toUiMessage(chatRecord, chatRecord.getSeq_id());
            if (NullChecks.isInvalidMessage(uiRecord) || chatRecord.getDelete_flag() == 1) {
                continue;
            }
            // Each new record is added to the start one at a time, in the order MessageSorter gave
            // the list.
            messagesAdapter.addToStart(uiRecord, animateList);
        }
    }

    @Override
    public void loadNewerMessages(List<IChatMessage> chatList) {
        // The spinner stops as soon as results arrive, even when the list is empty.
        refreshLayout.setRefreshing(false);
        if (chatList == null || chatList.size() <= 0) {
            return;
        }
        List<UiMessageEntity> uiRecords = new ArrayList<>();
        List<UiMessageEntity> uiMessages = messagesAdapter.getMessageList();
        Set<String> uiRecordsId = new HashSet<>();
        for (UiMessageEntity it : uiMessages) {
            uiRecordsId.add(it.getMsgUiId());
        }
        for (int i = 0; i < chatList.size(); i++) {
            IChatMessage chatRecord = chatList.get(i);
            if (!uiRecordsId.contains(String.valueOf(chatRecord.getMsgid()))) {
                UiMessageEntity uiRecord = presenter.toUiMessage(chatRecord, chatRecord.getSeq_id());
                // Here only a null record or delete_flag 1 is skipped, a looser filter than the
                // NullChecks test used by the other two load paths.
                if (uiRecord == null || chatRecord.getDelete_flag() == 1) {
                    continue;
                }
                uiRecords.add(uiRecord);
            }
        }
        // All new records are added to the start in one call, without animation.
        messagesAdapter.addAllToStart(uiRecords, false);
    }

    @Override
    public void onSendFailed(IChatMessage chatMessage, int errCode, String desc, long seqId) {
        // 701 opens the recharge dialog, -1 shows an empty toast, other non-zero codes show the
        // server text, and 0 shows nothing.
        if (701 == errCode) {
            showRechargeDialog();
        } else if (errCode == -1) {
            ToastHelper.show("");
        } else if (errCode != 0) {
            ToastHelper.show(desc);
        }
    }

    @Override
    public void onMessageSent(IChatMessage chatMessage,
                              boolean isOffline,
                              long seqId) {
        if (chatMessage == null) {
            return;
        }
        UiMessageEntity uiRecord = presenter.toUiMessage(chatMessage, seqId);
        int eventType;
        // A sent message is updated in place when it came from offline sync or its seq id is
        // already in the adapter, as with a locally added pending copy; otherwise it is added to
        // the start with animation.
        if (isOffline || messagesAdapter.findBySeqId(seqId) != null) {
            eventType = 2;
        } else {
            eventType = 0;
        }
        // The input hint is reset on every sent message.
        inputView.setEditHint(ResourceUtils.getString(R.string.av));
        switch (eventType) {
            case 0:
                messagesAdapter.addToStart(uiRecord, true);
                break;
            case 1:
            case 2:
                // An in-place update also tells the presenter to refresh the conversation entry; a
                // newly added message does not.
                messagesAdapter.update(seqId, uiRecord);
                presenter.updateConversation();
                break;
            case 4:
                uiRecord.setUiSeqId(5);
                messagesAdapter.update(seqId, uiRecord);
                break;
        }
    }

    @Override
    public void onMessageDeleted(long seqId) {
        messagesAdapter.delete(seqId);
    }

    @Override
    public void onMessageReceived(IChatMessage chatMessage,
                                  boolean isOffline,
                                  long seqId) {
        if (chatMessage == null) {
            return;
        }
        UiMessageEntity uiRecord = presenter.toUiMessage(chatMessage, seqId);
        int eventType;
        // Handled like onMessageSent: offline or already known seq ids update the existing item
        // and the conversation, and new ones are added to the start with animation.
        if (isOffline || messagesAdapter.findBySeqId(seqId) != null) {
            eventType = 2;
        } else {
            eventType = 0;
        }
        inputView.setEditHint(ResourceUtils.getString(R.string.av));
        switch (eventType) {
            case 0:
                messagesAdapter.addToStart(uiRecord, true);
                break;
            case 1:
            case 2:
                messagesAdapter.update(seqId, uiRecord);
                presenter.updateConversation();
                break;
            case 4:
                uiRecord.setUiSeqId(5);
                messagesAdapter.update(seqId, uiRecord);
                break;
        }
    }

    /**
     * A static description of onClick's signature, built once when the class loads and reused for
     * every click's join point.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("IMChattingView.java", IMChattingView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.imchat.view.IMChattingView", "android.view.View", "v", "", "void"), 0);
    }

    /** Clicks pass the visitor check before they run. */
    @Override
    public void onClick(View v) {
        // Each click builds a join point for this call and passes RoomVisitorAspect a closure
        // holding this view, the clicked view and that join point; the click body runs only
        // through the aspect's around advice.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        RoomVisitorAspect.aspectOf().aroundClick(new IMChattingViewClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static entry back into the instance, so the click body can be reached from a static call
     * that has the target view.
     */
    static final void onClickAspect(IMChattingView target, View v, JoinPoint point) {
        target.onClickBody(v);
    }

    private void onClickBody(View v) {
        switch (v.getId()) {
            case R.id.id:
                // Every branch ignores fast double clicks, so one tap opens one panel, screen or
                // follow request.
                if (!ClickUtils.isFastDoubleClick(v)) {
                    followHost();
                }
                break;
            case R.id.a3p:
                if (!ClickUtils.isFastDoubleClick(v)) {
                    TrackMessTool trackMessTool = new TrackMessTool();
                    // Each tool tap is tracked with its tool code before it acts: 1 gallery, 2
                    // camera, 3 gift, 4 emoji.
                    trackMessTool.tool = "3";//礼物
                    Trackers.sendTrackData(trackMessTool);

                    toggleInputPanel(v.getId(), false);
                }
                break;
            case R.id.a3q:
                if (!ClickUtils.isFastDoubleClick(v)) {
                    TrackMessTool trackMessTool = new TrackMessTool();
                    trackMessTool.tool = "4";//表情
                    Trackers.sendTrackData(trackMessTool);
                    toggleInputPanel(v.getId(), false);
                }
                break;
            case R.id.a3l:
                if (!ClickUtils.isFastDoubleClick(v)) {
                    TrackMessTool trackMessTool = new TrackMessTool();
                    trackMessTool.tool = "1";//相册
                    Trackers.sendTrackData(trackMessTool);
                    Intent intent = new Intent(getContext(), GalleryActivity.class);
                    intent.putExtra("extra.show.video", false);
                    intent.putExtra("extra.use.event", true);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK, so it is added only in that case.
                    if (!(getContext() instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    getContext().startActivity(intent);
                }
                break;
            case R.id.a3m:
                if (!ClickUtils.isFastDoubleClick(v)) {
                    // The camera path needs an Activity for its result code and casts, so any
                    // other context throws here.
                    if (!(getContext() instanceof Activity)) {
                        throw new RuntimeException("need activity ");
                    }
                    TrackMessTool trackMessTool = new TrackMessTool();
                    trackMessTool.tool = "2";//拍摄
                    Trackers.sendTrackData(trackMessTool);
                    // Outside dialog mode, missing camera permission is requested with code 100
                    // when the host is an IMChatRoomActivity, and the click stops there;
                    // onPermissionResult replays it. In any other case capture starts with request
                    // code 1002.
                    if (!InkePermission.hasPermissions(PermissionHelper.cameraPermission) && !isDialogMode) {
                        String[] permissions = PermissionHelper.filterDeniedPermissions(getContext(), PermissionHelper.cameraPermission);
                        if (permissions != null && permissions.length > 0 && getContext() instanceof IMChatRoomActivity) {
                            InkePermission.requestPermissions((IMChatRoomActivity) getContext(), ResourceUtils.getString(R.string.b8), 100, permissions);
                            return;
                        }
                    }
                    ViewHelper.startCameraCapture(((CyvoZoBaseActivity) getContext()), 1002);
                }
                break;
        }
    }

    /**
     * Needs a network and a logged-in user with a loaded profile. The follow view is hidden before
     * the request is sent, and the follow callbacks are empty, so a failed request does not bring
     * the view back.
     */
    protected void followHost() {
        if (!Network.isNetworkAvailable(getContext())) {
            ToastHelper.show(getResources().getString(R.string.i0));
            return;
        }
        if (peerUser != null) {
            if (UserManager.getInstance().checkLogin(getContext())) {
                if (UserManager.getInstance().getUser() != null) {
                    followView.setVisibility(View.GONE);
                    // When the peer is the creator of the room the user is in, a follow check is
                    // sent to the room once, and the hasFollowedHost flag stops repeats.
                    if (RoomManager.ins().isInRoom
                            && RoomManager.ins().creator != null
                            && RoomManager.ins().creator.id == peerUser.id
                            && !RoomManager.ins().hasFollowedHost) {
                        RoomMessageSender.sendFollowCheck();
                        RoomManager.ins().hasFollowedHost = true;
                    }
                    // Dialog mode adds room details to the follow tracking: the live id and type,
                    // and whether the peer is that room's creator ("liver") or not ("user").
                    if (isDialogMode) {
                        String enterFrom = "";
                        if ("record".equals(pvManner)) {
                            enterFrom = "";
                        }
                        String liveId = "";
                        String liverType = "user";
                        String liveType = "";
                        LiveModel liveModel = RoomManager.ins().currentLive;
                        if (liveModel != null) {
                            liveId = liveModel.id;
                            liverType = (liveModel.creator != null &&
                                    liveModel.creator.id == peerUser.id) ?
                                    "liver" : "user";
                            liveType = liveModel.live_type;
                        }
                        LegacyTrackers.sendFollowAction(peerUser.id, followFrom, "1",
                                liveId, enterFrom, liverType, "", liveType);
                    } else {
                        LegacyTrackers.sendFollowAction(peerUser.id, followFrom, "1",
                                "", "", "", "");
                    }
                    UserInfoCtrl.followUser(peerUser, new UserFollowManager.FollowCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFollowStatus(boolean isFollowed) {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            }
        }
    }

    /**
     * The gift list is forwarded only once the adapter exists; earlier calls are dropped.
     */
    @Override
    public void setGiftListModels(ArrayList<GiftModel> content) {
        if (messagesAdapter != null) {
            messagesAdapter.setGiftModels(content);
        }
    }

    @Override
    public ArrayList<UiMessageEntity> getMessages() {
        return messagesAdapter.getMessageList();
    }

    /**
     * Accepts only UiMessageEntity instances; any other ChatMessage2 throws on the cast.
     */
    @Override
    public void addMessage(ChatMessage2 uiRecord) {
        messagesAdapter.addMessage((UiMessageEntity) uiRecord);
    }

    @Override
    public void onPanelToggled(boolean shown) {

    }

    /**
     * A null request is ignored. Otherwise the request's fields are copied into a gift content and
     * sent with type code 6.
     */
    @Override
    public void onGiftRequest(@Nullable GiftSendRequest request) {
        if (request != null) {
            IMChatContent content = new IMChatContent();
            IMChatMessageGiftContent textContent = new IMChatMessageGiftContent();
            textContent.gift_id = request.giftId;
            textContent.gift_name = request.roomId;
            textContent.repeat = request.userId;
            textContent.sub_res.bundle = request.targetId;
            textContent.num = request.pageIndex;
            content.gift_content = textContent;
            this.presenter.sendMessage(content, 6);
        }
    }

    @Override
    public void onContinueGiftEnd(ReqContinueGiftEndParam param) {
    }

    /**
     * The gift wall's countdown start opens the charge screen with "mess" and "click_charge".
     */
    @Override
    public void onCountDownStart() {
        ServiceCenter.get(ChargeService.class).openChargeActivity(getContext(), "mess", "click_charge");
    }

    @Override
    public void onCountDownEnd() {
    }

    @Override
    public void onShown() {

    }

    @Override
    public void onSendGift(int count, GiftModel model) {
    }

    /**
     * Request code 100 comes from the camera branch of onClickBody; replaying the click through
     * onClick sends it back through the aspect and the permission check.
     */
    public void onPermissionResult(int requestCode, List<String> perms) {
        if (requestCode == 100) {
            onClick(findViewById(R.id.a3m));
        }
    }

    /**
     * Cancel and delete are always offered, and copy and line only when the message has text.
     * Delete goes to the presenter, and copy puts the message text on the clipboard.
     */
    private void showMessageOperDialog(final UiMessageEntity uiMessage) {
        IMChatMsgOperDialog dialog = new IMChatMsgOperDialog(getContext(), uiMessage);
        dialog.setVisibleItems(IMChatMsgOperDialog.ClickItemType.CANCEL, IMChatMsgOperDialog.ClickItemType.DELETE);
        if (!TextUtils.isEmpty(uiMessage.getMsgUiText())) {
            dialog.setVisibleItems(IMChatMsgOperDialog.ClickItemType.COPY, IMChatMsgOperDialog.ClickItemType.LINE);
        }
        dialog.setClickOperListener(new IMChatMsgOperDialog.ClickListener() {
            @Override
            public void onOperate(IMChatMsgOperDialog.ClickItemType oper, Dialog dialog, UiMessageEntity data) {
                switch (oper) {
                    case DELETE:
                        presenter.deleteMessage(data);
                        break;
                    case COPY:
                        if (data != null) {
                            String text = data.getMsgUiText();
                            ViewHelper.copyToClipboard(getContext(), text);
                        }
                        break;
                }
            }
        });
        // Any exception from showing the dialog is swallowed, so the long press simply shows
        // nothing.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }
}
