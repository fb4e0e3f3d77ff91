/*
 * Shows a grid of share targets for a web page and runs the one the user picks. setShareItem takes
 * the ShareParams, rebuilds the items from its channel list and sets the column count and hint,
 * then plays a show animation whose end reveals the grid and brings the cells in one after
 * another. hide runs the reverse sequence and reports back through CloseListener. Each item's
 * action records shareType, merges per-target overrides through findShareItem and
 * buildShareParams, and then either hands the result to the Weixin or Weibo channel classes or
 * copies the link. The Weixin and Weibo shares need the view's context to be an InKeWebActivity.
 */
package com.quavatro.cyvozo.webkit.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.ui.adapter.ShareAdapter;
import com.quavatro.cyvozo.business.room.ui.adapter.ShareItem;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.share.ShareTarget;
import com.quavatro.cyvozo.webkit.share.channel.ShareCallback;
import com.quavatro.cyvozo.webkit.share.channel.ShareParams;
import com.quavatro.cyvozo.webkit.share.channel.WeiboShare;
import com.quavatro.cyvozo.webkit.share.channel.WeixinFriendShare;
import com.quavatro.cyvozo.webkit.share.channel.WeixinMomentsShare;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UrlShareView extends CustomBaseViewRelative implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Join point description of onClick, built once in the static initializer and passed to
     * Factory.makeJP on every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    /**
     * Items last built by buildShareItems; the adapter receives them only in setShareItem.
     */
    private ArrayList<ShareItem> shareItems;
    private GridView gridView;
    private ShareAdapter adapter;
    private CloseListener closeListener;
    /**
     * Constructor context, which the share methods cast to InKeWebActivity.
     */
    private Context context;
    /**
     * Parameters given to setShareItem, null until then; they are the fallback values in
     * buildShareParams and the source of the link copied by the url item.
     */
    private ShareParams shareParams;
    /**
     * Code of the last target that ran: 3 wechat, 4 moments, 5 weibo, 6 url; it stays -1 until an
     * item runs.
     */
    private int shareType = -1;
    private TextView hintView;

    static {
        initStaticParts();
    }

    /**
     * Prepares the join point description of onClick used by the aspect.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("UrlShareView.java", UrlShareView.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.webkit.share.UrlShareView",
                        "android.view.View", "v", "", "void"), 157);
    }

    public UrlShareView(Context context) {
        super(context);
        this.context = context;
    }

    public UrlShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ab;
    }

    @Override
    protected void initView() {
        this.gridView = (GridView) this.findViewById(R.id.e_);
        this.hintView = (TextView) this.findViewById(R.id.e7);
        // Built with the default channels here, but the adapter gets no data until setShareItem is
        // called.
        this.shareItems = buildShareItems(null);
        // Requires the view's context to be an Activity, or this cast throws.
        this.adapter = new ShareAdapter((Activity) this.getContext());
        this.gridView.setAdapter(adapter);
        this.adapter.notifyDataSetChanged();
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareItem(ShareParams shareParams) {
        this.shareParams = shareParams;
        // A null argument is stored, but nothing is rebuilt or shown.
        if (shareParams != null) {
            this.shareItems = buildShareItems(shareParams.channels);
            // Null, empty, or five or more channels give four columns; otherwise there is one
            // column per channel, so three channels give three columns. An empty list passed in
            // has already been filled with the five defaults by buildShareItems, so it also ends
            // up with four.
            if (CollectionUtils.isEmpty(shareParams.channels) || shareParams.channels.size() >= 5) {
                this.gridView.setNumColumns(4);
            } else {
                this.gridView.setNumColumns(shareParams.channels.size());
            }
            // Without tip text the hint keeps the visibility it has in the layout.
            if (!TextUtils.isEmpty(shareParams.tipText)) {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(shareParams.tipText);
            }
            adapter.setData(this.shareItems);
            adapter.notifyDataSetChanged();
            // The whole view animates in first; its ShowAnimationListener then makes the grid
            // visible and starts the cell animations.
            final Animation animShow = AnimationUtils.loadAnimation(getContext(), R.anim.a1);
            animShow.setAnimationListener(new ShowAnimationListener());
            startAnimation(animShow);
        }
    }

    /**
     * Body of onClick, run by the aspect through its closure.
     */
    static final void onClickBody(UrlShareView view, View v, JoinPoint joinPoint) {
    }

    @Override
    public void onClick(View v) {
        // Passes the view, the clicked view and the join point to RoomVisitorAspect.aroundClick
        // inside a closure; what runs next is decided by the aspect.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new UrlShareViewClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    private void showItems() {
        if (gridView != null) {
            long startOffset = 10;
            // Each cell starts 50 ms after the one before it, so three cells get offsets of 10, 60
            // and 110 ms.
            for (int i = 0; i < gridView.getChildCount(); i++) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.a1);
                anim.setStartOffset(startOffset);
                gridView.getChildAt(i).startAnimation(anim);
                startOffset += 50;
            }
        }
    }

    private void hideItems() {
        if (gridView != null) {
            long startOffset = 10;
            // Walks the cells from last to first so the last cell leaves first; with four cells,
            // cells 3, 2, 1 and 0 get offsets of 10, 60, 110 and 160 ms.
            for (int i = gridView.getChildCount() - 1; i >= 0; i--) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.a2);
                // Stops without hiding the view or notifying the listener if no animation is
                // loaded.
                if (anim == null) {
                    return;
                }
                anim.setStartOffset(startOffset);
                // Keeps each cell at its end state, so it stays hidden until the whole view goes.
                anim.setFillAfter(true);
                // The whole-view hide is scheduled only once, on the final pass of the loop.
                if (i == 0) {
                    Runnable hideThis = new Runnable() {
                        @Override
                        public void run() {
                            final Animation animHide = AnimationUtils.loadAnimation(getContext(), R.anim.a2);
                            animHide.setAnimationListener(new ShowAnimationListener());
                            animHide.setFillAfter(true);
                            // This is the listener in effect, so when the whole-view animation
                            // ends the grid is set to GONE and onHidden is called.
                            animHide.setAnimationListener(new HideAnimationListener());
                            startAnimation(animHide);
                        }
                    };
                    // Starts the whole-view hide 250 ms after hideItems runs, whatever the number
                    // of cells.
                    postDelayed(hideThis, 200+50);
                }
                gridView.getChildAt(i).startAnimation(anim);
                startOffset += 50;
            }
        }
    }

    private class ShowAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The grid stays hidden until the view's own show animation ends, so the cells animate
            // in only once the panel is in place.
            gridView.setVisibility(View.VISIBLE);
            showItems();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private class HideAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            gridView.setVisibility(View.GONE);

            // closeListener is null after detach, so a hide that finishes after that reports
            // nothing.
            if (closeListener != null) {
                closeListener.onHidden();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void setOnDialogCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Only starts the staggered hide; the grid becomes GONE and the listener hears onHidden when
     * the animations end.
     */
    public void hide() {
        hideItems();
    }


    /**
     * Builds the share items for the given channels, falling back to the default channels when none are given.
     */
    private ArrayList<ShareItem> buildShareItems(ArrayList<String> channels) {
        ArrayList<ShareItem> items = new ArrayList<>();
        if (CollectionUtils.isEmpty(channels)) {
            // A null list is replaced with a new one, while an empty non-null list is filled in
            // place, so the caller's own list then holds the five defaults.
            if (channels == null) {
                channels = new ArrayList<>();
            }
            channels.add("wechat");
            channels.add("moments");
            channels.add("weibo");
            channels.add("qq");
            channels.add("url");
        }

        // Items always come out in this fixed order, whatever the order of channels, and only
        // these four names create items; any other name, such as qq, adds nothing.
        if (channels.contains("wechat")) {
            items.add(new ShareItem("微信", R.drawable.gu) {

                @Override
                public void performAction() {
                    if (closeListener != null) {
                        closeListener.onShareStart();
                    }
                    shareType = 3;
                    // A target in shareParams.items keyed WECHAT overrides the view's title, text,
                    // link and summary; null means the view's params are used.
                    ShareTarget shareTarget = findShareItem(ShareTarget.WECHAT);
                    shareToWeixinFriend(shareTarget);
                }
            });
        }

        if (channels.contains("moments")) {
            items.add(new ShareItem("朋友圈", R.drawable.gt) {
                @Override
                public void performAction() {
                    if (closeListener != null) {
                        closeListener.onShareStart();
                    }
                    shareType = 4;
                    ShareTarget shareTarget = findShareItem(ShareTarget.MOMENTS);
                    shareToWeixinMoments(shareTarget);
                }
            });
        }

        if (channels.contains("weibo")) {
            items.add(new ShareItem("微博", R.drawable.gv) {
                @Override
                public void performAction() {
                    if (closeListener != null) {
                        closeListener.onShareStart();
                    }
                    // Any exception thrown while sharing, such as from a failed context cast or
                    // missing params, is printed and then swallowed.
                    try {
                        shareType = 5;
                        shareToWeibo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (channels.contains("url")) {
            items.add(new ShareItem("复制链接", R.drawable.ij) {
                @Override
                public void performAction() {
                    // Returns without any feedback when ClickUtils reports a click too soon after
                    // the previous one on this view.
                    if (ClickUtils.isFastClick(UrlShareView.this)) {
                        return;
                    }

                    if (closeListener != null) {
                        closeListener.onShareStart();
                    }

                    shareType = 6;
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies only when a link exists and the clipboard service was found;
                    // otherwise the failure message is shown.
                    if (shareParams != null && !StringUtils.isEmpty(shareParams.linkUrl) && cmb != null) {
                        cmb.setPrimaryClip(ClipData.newPlainText("text", shareParams.linkUrl));
                        ToastHelper.show(ResourceUtils.getString(R.string.kk));
                    } else {
                        ToastHelper.show(ResourceUtils.getString(R.string.kj));
                    }
                }
            });
        }

        return items;
    }


    /**
     * Uses the view's params directly, with no per-target override, and does nothing unless title,
     * text and link are all non-empty.
     */
    public void shareToWeibo() {

        final String title = shareParams.title;
        final String text = shareParams.text;
        final String linkUrl = shareParams.linkUrl;
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text) || TextUtils.isEmpty(linkUrl)) {
            return;
        }

        // The image URL is left empty; the Weibo channel takes the bitmap address from text
        // instead.
        ShareParams shareParams = new ShareParams(title, text, "", linkUrl, this.shareParams.summary);
        // The SSO handler comes from the hosting InKeWebActivity, and WeiboShare needs it to
        // authorize.
        new WeiboShare(((InKeWebActivity) context).ssoHandler).share((InKeWebActivity) context, shareParams, new ShareCallback() {
        });
    }

    /**
     * Merges the MOMENTS target's overrides with the view's params and returns silently unless
     * title, text and link are all non-empty. It then sends through WeixinMomentsShare with an
     * empty image URL and the no-op callback.
     */
    public void shareToWeixinMoments(ShareTarget shareTarget) {
        ShareParams info = buildShareParams(shareTarget);
        final String title = info.title;
        final String text = info.text;
        final String linkUrl = info.linkUrl;
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text) || TextUtils.isEmpty(linkUrl)) {
            return;
        }
        ShareParams shareParams = new ShareParams(title, text, "", linkUrl, info.summary);
        new WeixinMomentsShare().share((InKeWebActivity) context, shareParams, ShareCallback.NO_OP);
    }

    /**
     * Same as shareToWeixinMoments, but sends through WeixinFriendShare.
     */
    public void shareToWeixinFriend(ShareTarget shareTarget) {

        ShareParams info = buildShareParams(shareTarget);
        final String title = info.title;
        final String text = info.text;
        final String linkUrl = info.linkUrl;
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text) || TextUtils.isEmpty(linkUrl)) {
            return;
        }

        ShareParams shareParams = new ShareParams(title, text, "", linkUrl, info.summary);
        new WeixinFriendShare().share((InKeWebActivity) context, shareParams, ShareCallback.NO_OP);
    }

    /**
     * Takes each field from the target when the target is non-null and that field is non-empty,
     * and otherwise from the view's params, so this.shareParams must be set whenever a field falls
     * back. For example, target title "A" with an empty summary, and an empty view summary, gives
     * summary "A".
     */
    public ShareParams buildShareParams(ShareTarget shareTarget) {
        ShareParams shareParams = new ShareParams();
        shareParams.title = shareTarget != null && !TextUtils.isEmpty(shareTarget.title) ? shareTarget.title : this.shareParams.title;
        shareParams.text = shareTarget != null && !TextUtils.isEmpty(shareTarget.text) ? shareTarget.text : this.shareParams.text;
        shareParams.linkUrl = shareTarget != null && !TextUtils.isEmpty(shareTarget.linkUrl) ? shareTarget.linkUrl : this.shareParams.linkUrl;
        shareParams.summary = shareTarget != null && !TextUtils.isEmpty(shareTarget.summary) ? shareTarget.summary : this.shareParams.summary;

        if (StringUtils.isEmpty(shareParams.summary)) {
            shareParams.summary = shareParams.title;
        }
        return shareParams;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the listener so that animations ending after detach do not call back into the
        // owner.
        this.closeListener = null;
    }

    /**
     * onShareStart is called at the start of every item action, after the fast-click check for the
     * url item; onHidden is called when the hide animation ends.
     */
    public static interface CloseListener {
        void onShareStart();

        void onHidden();
    }


    /**
     * Linear scan of shareParams.items for the first non-null entry whose key equals share.
     * Returns null when params, items or share are missing or empty, or when nothing matches.
     */
    private ShareTarget findShareItem(String share) {
        if (shareParams != null && shareParams.items != null && shareParams.items.size() > 0 && !TextUtils.isEmpty(share)) {
            for (int i = 0; i < shareParams.items.size(); i++) {
                ShareTarget shareTarget = shareParams.items.get(i);
                if (shareTarget == null) {
                    continue;
                }
                if (TextUtils.equals(share, shareTarget.key)) {
                    return shareTarget;
                }
            }
        }
        return null;
    }

}
