/*
 * Share panel for a live room: show() fills the title area, gives the grid four share actions and
 * animates the panel in. When that animation ends, the grid becomes visible and its cells stagger
 * in. If no image banner is configured, a looping flip between the title tip and the share-count
 * tip also starts. hide() staggers the cells out in reverse and then animates the whole panel out,
 * after which the grid is hidden and the listeners are told. Share results return through
 * shareListener, which posts one EventCenter event per target. Banner clicks are wrapped in an
 * AspectJ join point and handed to RoomVisitorAspect's around advice.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.ShareCallback;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.share.LiveShareHelper;
import com.quavatro.cyvozo.business.room.ui.adapter.ShareAdapter;
import com.quavatro.cyvozo.business.room.ui.adapter.ShareItem;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.log.ShareTrackers;
import com.quavatro.cyvozo.mechanism.newshare.ShareClients;
import com.quavatro.cyvozo.mechanism.newshare.ShareHelper;
import com.quavatro.cyvozo.mechanism.newshare.entity.ShareTitleBlockModel;
import com.quavatro.cyvozo.mechanism.newshare.entity.TipsModel;
import com.quavatro.cyvozo.mechanism.newshare.template.TemplateManager;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WeChatShareHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RoomShareView extends CustomBaseViewRelative implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Static join point describing onClick's signature. initJoinPoints builds it once in the
     * static initializer, and every onClick call reuses it.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    /**
     * Told when a share item is picked and when the exit animation finishes. It is cleared on
     * detach, so every use checks it for null first.
     */
    private ShareDialogListener dialogCloseListener;

    private ArrayList<ShareItem> shareItems;

    private LiveModel currLiveModel;

    /**
     * Read only by GridHideListener to decide whether to report onRecordSelected(1) after hiding.
     * initView and show reset it to false.
     */
    private boolean shouldNotifyRecord = false;
    private GridView shareGridView;

    private String enterFrom;

    private ShareAdapter shareAdapter;

    private RecordClickListener clickRecordListener;
    /**
     * Passed unchanged as an argument to every LiveShareHelper share call. It defaults to an empty
     * string until setBeautyMark is called.
     */
    private String beautyMark = "";

    private TextView firstTipView, titleTipView, countTipView;

    private SimpleDraweeView imageView;

    private Context context;

    /**
     * Creates the AspectJ factory for this class and records onClick(View) as a method-execution
     * static part, so onClick only has to build a per-call join point.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("RoomShareView.java", RoomShareView.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.ui.view.RoomShareView", "android.view.View", "v", "", "void"), 199);
    }

    static {
        initJoinPoints();
    }

    public RoomShareView(Context ctx) {
        super(ctx);
        context = ctx;
    }

    public RoomShareView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;
    }

    public void setOnClickRecordItem(RecordClickListener clickRecordListener) {
        this.clickRecordListener = clickRecordListener;
    }

    protected int getLayoutId() {
        return R.layout.cd;
    }

    @Override
    protected void initView() {
        // Looks up the tip views, banner image and grid. Only the banner image gets this view as
        // its click listener, so handleClick only ever sees that id.
        firstTipView = (TextView) this.findViewById(R.id.e5);
        titleTipView = (TextView) this.findViewById(R.id.e7);
        countTipView = (TextView) this.findViewById(R.id.e6);
        imageView = (SimpleDraweeView) this.findViewById(R.id.e8);
        imageView.setOnClickListener(this);
        shareGridView = (GridView) this.findViewById(R.id.e_);
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException here.
        shareAdapter = new ShareAdapter((Activity) this.getContext());
        this.shareGridView.setAdapter(shareAdapter);
        shareAdapter.notifyDataSetChanged();
        this.shouldNotifyRecord = false;
    }

    /**
     * Needs initView to have run, because it uses shareAdapter and titleTipView. initTitleBlock
     * runs first so that templateBlock and titleText are set before GridShowListener reads them at
     * the end of the entrance animation. The item list is rebuilt on every call.
     */
    public void show(int type) {
        initTitleBlock();
        this.shouldNotifyRecord = false;
        this.shareItems = buildShareItems(type);
        this.shareAdapter.setData(shareItems);
        this.shareAdapter.notifyDataSetChanged();
        // Animates the whole panel. Grid visibility, the cell stagger and the tip loop all wait
        // for this animation's end in GridShowListener.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.a1);
        animation.setAnimationListener(new GridShowListener());
        this.startAnimation(animation);
    }

    /**
     * Source label passed to each share helper and to the copy-link tracker call.
     */
    public void setEnter(String enter) {
        this.enterFrom = enter;
    }

    /**
     * Handles the banner image click. It opens the banner URL in the in-app web activity when a
     * template block is present; with no block, or any other view id, it does nothing.
     */
    static final void handleClick(RoomShareView roomShareView, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.e8:
                if (roomShareView.templateBlock != null) {
                    RequestParams params = new RequestParams(roomShareView.templateBlock.url);
                    WebKitParam param = new WebKitParam("", params);
                    InKeWebActivity.openLink(roomShareView.getContext(), param);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does not handle the click directly. It packs this view, the clicked view and a fresh join
     * point into an around closure and gives it to RoomVisitorAspect.aroundClick. handleClick
     * takes the same three values.
     */
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(onClickJoinPoint, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] state = {this, v, makeJP};
        aspect.aroundClick(new RoomShareViewAroundClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Starts the entrance animation on each grid child, with offsets growing by 50 ms. For four
     * children the offsets are 10, 60, 110 and 160 ms.
     */
    private void animateShareItemsIn() {
        long showOffset = 10;
        if (shareGridView != null) {
            for (int i = 0; i < shareGridView.getChildCount(); ++i) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.a1);
                animation.setStartOffset(showOffset);
                shareGridView.getChildAt(i).startAnimation(animation);
                showOffset += 50L;
            }
        }
    }

    /**
     * Runs the exit animation from the last child to the first, with offsets growing by 50 ms. For
     * four children, child 3 starts at 10 ms and child 0 at 160 ms. fillAfter keeps each cell in
     * its hidden end state.
     */
    private void animateShareItemsOut() {
        long hideOffset = 10;
        if (shareGridView != null) {
            for (int i = shareGridView.getChildCount() - 1; i >= 0; --i) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.a2);
                if (animation == null) {
                    return;
                }
                animation.setStartOffset(hideOffset);
                animation.setFillAfter(true);
                // When the loop reaches child 0, it schedules the whole panel's exit animation 250
                // ms later. The second setAnimationListener call replaces the first, so
                // GridHideListener is the one that receives the end callback.
                if (i == 0) {
                    this.postDelayed(new Runnable() {
                        public void run() {
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.a2);
                            animation.setAnimationListener(new GridShowListener());
                            animation.setFillAfter(true);
                            animation.setAnimationListener(new GridHideListener());
                            startAnimation(animation);
                        }
                    }, 250);
                }
                shareGridView.getChildAt(i).startAnimation(animation);
                hideOffset += 50L;
            }
        }
    }

    /**
     * Animations in this class are given GridShowListener or GridHideListener as listeners, so
     * these three callbacks do nothing.
     */
    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void setCurrLiveModel(LiveModel currLiveModel) {
        this.currLiveModel = currLiveModel;
    }

    public void setBeautyMark(String beautyMark) {
        this.beautyMark = beautyMark;
    }

    /**
     * Title tip text saved by initTitleBlock. showTitleTip puts it back on each loop turn.
     */
    private String titleText;
    /**
     * Fetched again on every show. When it has both img and url, the image banner is shown and the
     * tip loop is skipped.
     */
    private ShareTitleBlockModel templateBlock;

    /**
     * Must be above zero for the tip loop to start. It is also the number formatted into the count
     * tip.
     */
    public void setComeFromShareCount(int comeFromShareCount) {
        this.comeFromShareCount = comeFromShareCount;
    }

    private int comeFromShareCount = 0;

    /**
     * Replaced on every half-turn of the tip loop. The delayed runnables read flipInAnimator when
     * they run, so they start the animator built by the same call.
     */
    private ObjectAnimator flipInAnimator;
    private ObjectAnimator flipOutAnimator;
    /**
     * Set true when the tip loop first starts, and nothing in this class sets it back. A later
     * show therefore cannot start a second loop.
     */
    private boolean tipCycleRunning = false;

    public void setOnDialogCloseListener(ShareDialogListener listener) {
        this.dialogCloseListener = listener;
    }

    /**
     * The grid and panel are hidden only when the exit animations finish, in GridHideListener.
     */
    public void hide() {
        animateShareItemsOut();
    }

    /**
     * Builds four items in a fixed order. The first three notify the dialog listener and then call
     * their share method. The last one copies the live share link. shareType does not change the
     * list.
     */
    private ArrayList<ShareItem> buildShareItems(int shareType) {
        ArrayList<ShareItem> list = new ArrayList<>();
        list.add(new ShareItem(ResourceUtils.getString(R.string.l3), R.drawable.o9) {
            @Override
            public void performAction() {
                if (dialogCloseListener != null) {
                    dialogCloseListener.onShareSelected();
                }
                shareToWeibo();
            }
        });

        list.add(new ShareItem(ResourceUtils.getString(R.string.lb), R.drawable.o8) {
            @Override
            public void performAction() {
                if (dialogCloseListener != null) {
                    dialogCloseListener.onShareSelected();
                }
                shareToWeixin();
            }
        });

        list.add(new ShareItem(ResourceUtils.getString(R.string.ks), R.drawable.o7) {
            @Override
            public void performAction() {
                if (dialogCloseListener != null) {
                    dialogCloseListener.onShareSelected();
                }
                shareToWeixinMoment();
            }
        });

        list.add(new ShareItem(ResourceUtils.getString(R.string.ki), R.drawable.l0) {
            @Override
            public void performAction() {
                // The fast-double-click guard comes before the listener call, so a rapid repeat
                // neither notifies the listener nor touches the clipboard.
                if (ClickUtils.isFastDoubleClick(this)) {
                    return;
                }
                if (dialogCloseListener != null) {
                    dialogCloseListener.onShareSelected();
                }
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copying needs a live model, a non-empty share_addr and a clipboard service. If
                // any of these is missing, the failure toast is shown instead.
                if (currLiveModel != null && !StringUtils.isEmpty(currLiveModel.share_addr) && cm != null) {
                    ClipData cd = ClipData.newPlainText("text", currLiveModel.share_addr);
                    cm.setPrimaryClip(cd);
                    ToastHelper.show(ResourceUtils.getString(R.string.kk));
                    // The share action is recorded only after a successful copy, using the model
                    // id, the creator id and enterFrom.
                    ShareTrackers.sendShareAction(currLiveModel.id, currLiveModel.creator.id, ShareHelper.getShareSource(currLiveModel, false), enterFrom, "", "2", "live", "", enterFrom);
                } else {
                    ToastHelper.show(ResourceUtils.getString(R.string.kj));
                }
            }
        });

        return list;
    }


    /**
     * Requires an Activity context and currLiveModel set by the caller. Passing shareListener
     * routes the outcome back to its onComplete.
     */
    public void shareToWeibo() {
        checkShareClick();
        LiveShareHelper.shareToWeibo(((Activity) RoomShareView.this.getContext()), currLiveModel, this.enterFrom, this.shareListener, ShareClients.getGlobalShareClient(), this.beautyMark, false);
    }

    public void shareToWeixinMoment() {
        checkShareClick();
        // Sets shareType on the shared WeChatShareHelper instance before delegating, using 1 here
        // for moments and 0 in shareToWeixin.
        WeChatShareHelper.getInstance(RoomShareView.this.getContext()).shareType = 1;
        LiveShareHelper.shareToWeixinMoments(((Activity) RoomShareView.this.getContext()), currLiveModel, this.enterFrom, this.shareListener, ShareClients.getGlobalShareClient(), this.beautyMark, false);
    }

    public void shareToWeixin() {
        checkShareClick();
        WeChatShareHelper.getInstance(RoomShareView.this.getContext()).shareType = 0;
        LiveShareHelper.shareToWeixin(((Activity) RoomShareView.this.getContext()), currLiveModel, this.enterFrom, this.shareListener, ShareClients.getGlobalShareClient(), this.beautyMark, false);
    }

    private void checkShareClick() {
        if (currLiveModel == null || !ClickUtils.isFastDoubleClick(this)) {
        }
    }

    /**
     * Ends the exit sequence started by hide. It is attached to the whole-panel animation that
     * animateShareItemsOut posts.
     */
    private class GridHideListener implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
        }

        /**
         * Runs after the panel's exit animation ends. It hides the grid and reports onGridHidden.
         * It reports onRecordSelected(1) only when shouldNotifyRecord is set.
         */
        public void onAnimationEnd(Animation animation) {
            shareGridView.setVisibility(View.GONE);
            if (dialogCloseListener != null) {
                dialogCloseListener.onGridHidden();
            }

            if (clickRecordListener != null && shouldNotifyRecord) {
                clickRecordListener.onRecordSelected(1);
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Ends the entrance started by show. It makes the grid visible, staggers the cells in and may
     * start the tip loop.
     */
    private class GridShowListener implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            shareGridView.setVisibility(View.VISIBLE);
            animateShareItemsIn();
            // Uses the same test as initTitleBlock, so the tip loop runs only when the banner
            // image was not shown.
            if (templateBlock == null || TextUtils.isEmpty(templateBlock.img) || TextUtils.isEmpty(templateBlock.url)) {
                // All three conditions must hold. For example, a title tip text,
                // comeFromShareCount of 3 and no loop yet starts the loop. A count of 0, an empty
                // title or a running loop skips it.
                if (!TextUtils.isEmpty(titleTipView.getText().toString()) && comeFromShareCount > 0 && !tipCycleRunning) {
                    tipCycleRunning = true;
                    showTitleTip();
                }
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Later item clicks and exit animations see null and skip the dialog callbacks.
        dialogCloseListener = null;
    }

    /**
     * Receives share results from LiveShareHelper. onStart and onError do nothing, and all
     * reporting happens in onComplete.
     */
    public ShareCallback shareListener = new ShareCallback() {
        @Override
        public void onStart(ShareTarget target) {
        }

        @Override
        protected void onComplete(ShareTarget target, int resultCode, Throwable throwable) {
            Logger.log(true, "RoomShareView shareListener onComplete() code=%s", resultCode);
            // Routes result code 200 to successSendEvent, 201 to cancelSendEvent and 202 to
            // errorSendEvent. Any other code is only logged.
            switch (resultCode) {
                case 200:
                    successSendEvent(target, resultCode);
                    break;
                case 201:
                    cancelSendEvent(target);
                    break;
                case 202:
                    errorSendEvent(target, resultCode, throwable);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(ShareTarget target, String errorMsg) {
        }

        private void successSendEvent(ShareTarget target, int i) {
            Logger.log(true, "RoomShareView shareListener successSendEvent() i=%s", i);
            // SINA posts event 50001, while WEIXIN and WEIXIN_MONMENT both post 50000. The second
            // argument is 5 for success, 2 for cancel and 4 for error. Other targets post nothing.
            if (target == ShareTarget.SINA) {
                EventCenter.getInstance().post(50001, 5, 0, null);
            } else if (target == ShareTarget.WEIXIN) {
                EventCenter.getInstance().post(50000, 5, 0, null);
            } else if (target == ShareTarget.WEIXIN_MONMENT) {
                EventCenter.getInstance().post(50000, 5, 0, null);
            }
        }

        private void cancelSendEvent(ShareTarget target) {
            Logger.log(true, "RoomShareView shareListener cancleSendEvent()");
            if (target == ShareTarget.SINA) {
                EventCenter.getInstance().post(50001, 2, 0, "没有验证-验证完后分享-取消分享");
            } else if (target == ShareTarget.WEIXIN) {
                EventCenter.getInstance().post(50000, 2, 0, "用户取消分享");
            } else if (target == ShareTarget.WEIXIN_MONMENT) {
                EventCenter.getInstance().post(50000, 2, 0, "用户取消分享");
            }
        }

        private void errorSendEvent(ShareTarget target, int i, Throwable throwable) {
            // With no throwable, the literal text "null" goes into the log and the event message.
            String stack = "null";
            if (throwable != null) {
                stack = throwable.toString();
            }
            Logger.log(true, "RoomShareView shareListener errorSendEvent() i=%s, throwable=%s", i, stack);
            if (target == ShareTarget.SINA) {
                EventCenter.getInstance().post(50001, 4, 0, "发生异常:" + stack);
            } else if (target == ShareTarget.WEIXIN) {
                EventCenter.getInstance().post(50000, 4, 0, "发生异常:" + stack);
            } else if (target == ShareTarget.WEIXIN_MONMENT) {
                EventCenter.getInstance().post(50000, 4, 0, "发生异常:" + stack);
            }
        }
    };

    /**
     * Chooses between the image banner and the text title. A block with both img and url loads the
     * image. Otherwise the content of the first tip whose type is "title_block" becomes the title
     * text and titleText.
     */
    private void initTitleBlock() {
        this.templateBlock = TemplateManager.getInstance().getShareTitleBlock();
        if (templateBlock == null || TextUtils.isEmpty(templateBlock.img) || TextUtils.isEmpty(templateBlock.url)) {
            Iterator<TipsModel> iterator = TemplateManager.getInstance().getTips().iterator();
            String str = "";
            while (iterator.hasNext()) {
                TipsModel temp = iterator.next();
                if (temp.getType().equals("title_block")) {
                    str = temp.getContent();
                    break;
                }
            }
            // When no matching tip exists or its content is empty, the title view and titleText
            // keep their previous values.
            if (!TextUtils.isEmpty(str)) {
                this.titleTipView.setText(str);
                this.titleTipView.setVisibility(VISIBLE);
                this.titleText = str;
            }
        } else {
            ImageLoader3.loadImage(templateBlock.img, this.imageView);
            this.imageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Second half of the tip loop. It rotates countTipView out (0 to 90 degrees over 500 ms) and
     * titleTipView in (-90 to 0 degrees), then calls showTitleTip again after 800 ms.
     */
    private void showCountTip() {
        flipOutAnimator = ObjectAnimator.ofPropertyValuesHolder(countTipView, PropertyValuesHolder.ofFloat(View.ROTATION_X, 0, 90f));
        flipOutAnimator.setDuration(500);
        flipOutAnimator.setInterpolator(new LinearInterpolator());
        flipOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                countTipView.setPivotY(70L);
                countTipView.setText(ResourceUtils.format(R.string.dr, comeFromShareCount));
                // Starts the flip-in 400 ms after the flip-out begins, so the two overlap by 100
                // ms. The flip-in ends at 900 ms, and the next half-turn starts at 1700 ms.
                countTipView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipInAnimator.start();
                    }
                }, 400);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Must be assigned before flipOutAnimator.start below, because the start callback
        // schedules flipInAnimator.start.
        flipInAnimator = ObjectAnimator.ofPropertyValuesHolder(titleTipView, PropertyValuesHolder.ofFloat(View.ROTATION_X, -90, 0f));
        flipInAnimator.setDuration(500);
        flipInAnimator.setInterpolator(new LinearInterpolator());
        flipInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                titleTipView.setVisibility(VISIBLE);
                titleTipView.setPivotY(100L);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The 800 ms pause after the title flips in keeps the loop going indefinitely,
                // since showTitleTip calls showCountTip in the same way.
                titleTipView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTitleTip();
                    }
                }, 800);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        flipOutAnimator.start();
    }

    /**
     * First half of the tip loop. It hides the count tip, restores titleText and rotates
     * titleTipView out. It then rotates countTipView in with the formatted share count and calls
     * showCountTip after 800 ms.
     */
    private void showTitleTip() {
        flipOutAnimator = ObjectAnimator.ofPropertyValuesHolder(titleTipView, PropertyValuesHolder.ofFloat(View.ROTATION_X, 0, 90f));
        flipOutAnimator.setDuration(500);
        flipOutAnimator.setInterpolator(new LinearInterpolator());
        flipOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                countTipView.setVisibility(GONE);
                titleTipView.setPivotY(70L);
                titleTipView.setText(titleText);
                countTipView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipInAnimator.start();
                    }
                }, 400);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        flipInAnimator = ObjectAnimator.ofPropertyValuesHolder(countTipView, PropertyValuesHolder.ofFloat(View.ROTATION_X, -90, 0f));
        flipInAnimator.setDuration(500);
        flipInAnimator.setInterpolator(new LinearInterpolator());
        flipInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                countTipView.setVisibility(VISIBLE);
                countTipView.setPivotY(100L);
                // The count text is formatted again on each turn, so a later setComeFromShareCount
                // shows up on the next flip.
                countTipView.setText(ResourceUtils.format(R.string.dr, comeFromShareCount));
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                titleTipView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCountTip();
                    }
                }, 800);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        flipOutAnimator.start();
    }

    /**
     * GridHideListener calls this with 1 after the exit animation, when shouldNotifyRecord is set.
     */
    public interface RecordClickListener {
        public void onRecordSelected(int isOpenDialog);
    }

    /**
     * onShareSelected fires when a share item is tapped, before its action runs. onGridHidden
     * fires when the exit animation ends.
     */
    public interface ShareDialogListener {
        public void onShareSelected();

        public void onGridHidden();
    }
}
