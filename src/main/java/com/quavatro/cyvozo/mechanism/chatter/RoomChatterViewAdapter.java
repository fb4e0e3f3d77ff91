/*
 * Feeds a RecyclerView of room chat rows: an optional header view and footer view wrap a list of
 * PublicMessage objects, and each message's numeric type picks the inner ViewHolder that renders
 * it. getItemCount, getItemViewType and toDataPosition share the header offset, so a list position
 * is shifted by one before the data list is indexed. Sender rows are drawn as spanned text with
 * inline bitmaps (level, headline, cover, gift, game, heart and location badge) taken from caches
 * shared by the whole adapter. A cache miss starts a load whose callback redraws the TextView once
 * the bitmap arrives, and most callbacks first check that the view's tag still names the same
 * message. Clicks go through RoomVisitorAspect.aroundClick with a join point from clickJoinPoint,
 * while each holder's onClickAdvice holds that row's click work; clearCaches empties the shared
 * caches and the highlight words.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.TraceCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.enterroom.manager.EnterRoomResLoader;
import com.cyvozo.gift.resource.GiftResourceModel;
import com.cyvozo.gift.resource.GiftResourceRepository;
import com.cyvozo.gift.roomheart.model.resource.LikeResManager;
import com.cyvozo.gift.util.RecolorableBitmap;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.room.entity.FirstGiftMessage;
import com.quavatro.cyvozo.business.room.entity.FollowHintModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomChatShareModel;
import com.quavatro.cyvozo.business.room.entity.RoomPubTipsMsg;
import com.quavatro.cyvozo.business.room.entity.roomparam.CommonAction;
import com.quavatro.cyvozo.business.room.helper.RoundBackgroundHelper;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.widget.LinearLayoutMaxWidth;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.visitor.aspect.BusinessTerminate;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.util.TextSpanUtil;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.FirstGiftClickEvent;
import com.quavatro.cyvozo.mechanism.image.ImageUtils;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds on BaseRecyclerAdapter, whose dataList, getItem and inflater supply the messages and
 * layouts. This class adds the header and footer slots around the messages and all per-type
 * binding. The bitmap caches below are fields of the adapter, so every row and every load callback
 * reads and fills the same maps.
 */
public class RoomChatterViewAdapter extends BaseRecyclerAdapter {

    private static final String TAG = RoomChatterViewAdapter.class.getSimpleName();

    /** The join point of a click on a row or name span below, for the visitor aspect to gate. */
    private static JoinPoint clickJoinPoint(Object target, View v) {
        // A new Factory and static part are made on every click. The declaring type is the clicked
        // object's own runtime class, so each holder or span reports its own class name in the
        // signature of onClick(android.view.View) that returns void.
        Factory factory = new Factory("RoomChatterViewAdapter.java", target.getClass());
        JoinPoint.StaticPart part = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", target.getClass().getName(), "android.view.View", "view", "", "void"), 0);
        // The clicked object serves as both this and target of the join point, and the View is its
        // only argument.
        return Factory.makeJP(part, target, target, v);
    }

    /**
     * The constructor replaces this literal with the R.dimen.cs pixel size, and iconHeight gets
     * that same size, so the heart icon is decoded as a square.
     */
    private int iconWidth = 76;

    private int iconHeight = 66;

    private String roomType;

    /*头布局, 尾部布局*/
    private View headerView, footerView;

    /**
     * Holds the base heart bitmap decoded in the constructor. getCachedHeartBitmap returns it as
     * it is when no HeartColor is given and asks it for a recolored copy otherwise.
     */
    private RecolorableBitmap heartBitmapHelper = null;

    /**
     * Invoked only by the share-ticket button, with clickType 1; it stays null until
     * setMessageClickListener is called, and the click handler checks for that.
     */
    private MessageClickListener messageClickListener;

    /**
     * Maps a gift resource id to its picture path. bindGiftMessage fills it from
     * GiftResourceRepository when a gift bitmap is missing, so later rows for the same gift skip
     * the repository lookup.
     */
    private SparseArray<String> resPicUrls = new SparseArray<>();
    private boolean isDirty = false;

    /**
     * Level icons keyed by the sender's level number, shared by every row. Entries are added by
     * the rank-icon load callbacks only when the loaded bitmap is valid.
     */
    private SparseArray<Bitmap> levelBitmaps = new SparseArray<>();
    /**
     * Recolored, still unscaled heart bitmaps keyed by HeartColor.toString(). They are scaled to
     * the text size on each use rather than stored scaled.
     */
    private HashMap<String, Bitmap> colorBitmaps = new HashMap<>();

    /**
     * Game icons keyed by game id, filled by bindWithLevelIconAsync's load callback.
     */
    private SparseArray<Bitmap> resBitmaps = new SparseArray<>();
    /**
     * Badge bitmaps keyed by the location string they render. They are built only for locations
     * found in highlightWords.
     */
    private HashMap<String, Bitmap> textBitmaps = new HashMap<>();
    /**
     * Gift icons keyed by gift res_id, held softly so the whole map can be reclaimed under memory
     * pressure. Every reader rebuilds an empty map when get() returns null, and clearCaches
     * depends on that when it clears the reference.
     */
    private SoftReference<SparseArray<Bitmap>> giftBitmaps = new SoftReference<>(new SparseArray<Bitmap>());
    /**
     * Locations that earn a text badge next to the message; see updateHighlightWords for how it is
     * filled.
     */
    private Set<String> highlightWords = new HashSet<>();
    /**
     * Fallback listener for user-info dialogs, used only when
     * RoomManager.ins().privateChatListener is null.
     */
    private RoomUserInfoBaseDialog.UserActionListener userInfoListener;

    /**
     * Every holder built by onCreateHolder is a BaseRecycleViewHolder, so this cast holds for all
     * view types, header and footer included.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecycleViewHolder) holder, position);
    }

    public RoomChatterViewAdapter(Context context) {
        super(context);
        // Width and height both read R.dimen.cs, so the heart decoded below is square at that
        // pixel size.
        iconWidth = context.getResources().getDimensionPixelSize(R.dimen.cs);
        iconHeight = context.getResources().getDimensionPixelSize(R.dimen.cs);
        // The decode runs once per adapter. Every default or recolored heart later comes from this
        // one bitmap via heartBitmapHelper.
        Bitmap heartBitmap = ImageUtils.decodeResourceDrawable(context, R.drawable.nl, iconWidth, iconHeight).getBitmap();
        heartBitmapHelper = new RecolorableBitmap(heartBitmap);
    }

    public void updateHighlightWords(SwitchInfoModel highlightWords, String prefix) {
        // An empty prefix, a missing or closed switch, or empty content returns before the set is
        // cleared, so the words from the last successful call stay in force.
        if (TextUtils.isEmpty(prefix) || highlightWords == null || !highlightWords.isOpen() || TextUtils.isEmpty(highlightWords.content)) {
            return;
        }

        // Content is a comma-separated list, and empty entries produced by doubled commas are
        // skipped below.
        String[] words = highlightWords.content.split(",");
        if (words == null) return;

        // The set is cleared only after the input passed the checks, so each successful call
        // replaces the previous words entirely.
        this.highlightWords.clear();
        for (String word : words) {
            // A word is kept only when it equals prefix, so the set ends with at most that one
            // word. With content "a,b,c" and prefix "b" the set becomes {"b"}; with prefix "d" it
            // ends empty and no badges are drawn.
            if (!TextUtils.isEmpty(word) && TextUtils.equals(word, prefix)) {
                this.highlightWords.add(word);
            }
        }
    }

    /**
     * Adding a footer changes getItemCount and the view type of the last position, hence the full
     * refresh.
     */
    public void setFooterView(View footView) {
        footerView = footView;
        notifyDataSetChanged();
    }

    /**
     * Refreshes only when a footer was actually present, so repeated calls do not rebind the list.
     */
    public void clearFooterView() {
        if (footerView != null) {
            footerView = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Removal relies on the message's equals, and the full refresh also moves the footer position
     * up by one.
     */
    public void removeMessage(PublicMessage message) {
        if (!CollectionUtils.isEmpty(dataList)) {
            dataList.remove(message);
            notifyDataSetChanged();
        }
    }

    /**
     * Receives a message and a clickType; the share-ticket button passes 1.
     */
    public static interface MessageClickListener {
        public void onMessageClick(PublicMessage message, int clickType);
    }

    /**
     * Maps an adapter position to a data index by subtracting one when a header is shown. With a
     * header, position 3 gives index 2. Position 0 gives -1, which is replaced by the raw position
     * 0; getItemViewType and bindItem handle position 0 as the header before this is consulted.
     */
    public int toDataPosition(int position) {
        int pos = 0;
        pos = headerView == null ? position : position - 1;
        return pos >= 0 ? pos : position;
    }

    /**
     * Returns -1 for the header, -2 for the footer, otherwise the message's type. With 5 messages
     * plus header and footer the count is 7: position 0 gives -1, position 6 gives -2, and
     * position 3 gives the type of data index 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return -1;
        }
        // The footer test uses the overall count, so it still lands on the last slot whether or
        // not a header is present.
        if (footerView != null && position == getItemCount() - 1) {
            return -2;
        }
        // With no data, or a null message at that index, type 0 is returned, which onCreateHolder
        // sends to the default SystemMsgViewHolder.
        if (CollectionUtils.isEmpty(getDataList())) {
            return 0;
        }
        PublicMessage message = (PublicMessage) getItem(toDataPosition(position));
        return message == null ? 0 : message.type;
    }

    /**
     * Base count of messages plus one slot each for a non-null header and footer.
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        if (headerView != null) {
            count++;
        }
        if (footerView != null) {
            count++;
        }
        return count;
    }

    /**
     * Each supported message type gets its own holder class; types 1, 2, 3, 6, 8 and 32 use the
     * text view built in code, and the other cases inflate their own layout.
     */
    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Opens a trace section; the finally block closes it on every path, including an exception
        // thrown while inflating.
        TraceCompat.beginSection("RoomChatter.onCreateView");
        BaseRecycleViewHolder holder = null;
        try {
            switch (viewType) {
                case 1:
                    holder = new PublicMsgViewHolder(
                            inflateItemView(parent, RoomMsgBaseViewHolder.defaultLayoutId),
                            roomType);
                    break;
                case 9:
                    holder = new RedPacketViewHolder(
                            inflateItemView(parent, R.layout.b_),
                            roomType);
                    break;

                case 3:
                    holder = new SystemMsgViewHolder(inflateItemView(parent, RoomMsgBaseViewHolder.defaultLayoutId));
                    break;
                case 8:
                    holder = new GiftMsgViewHolder(inflateItemView(parent, RoomMsgBaseViewHolder.defaultLayoutId), roomType);
                    break;
                case 2:
                    holder = new LikeMsgViewHolder(inflateItemView(parent, RoomMsgBaseViewHolder.defaultLayoutId), roomType);
                    break;
                case 6:
                    holder = new ShareMsgViewHolder(inflateItemView(parent, RoomMsgBaseViewHolder.defaultLayoutId), roomType);
                    break;
                case 16:
                    holder = new FirstGiftViewHolder(inflateItemView(parent, R.layout.b8));
                    break;
                case 33:
                    holder = new ShareTicketViewHolder(inflateItemView(parent, R.layout.ba));
                    break;
                case 32:
                    holder = new CommonActionViewHolder(inflateItemView(parent, RoomMsgBaseViewHolder.defaultLayoutId));
                    break;
                case 25:
                    holder = new CommonTipsViewHolder(inflateItemView(parent, R.layout.b7));
                    break;
                case 52:
                    holder = new FootViewHolderInner(inflateItemView(parent, R.layout.fd));
                    break;
                case 19:
                    holder = new NearEnterViewHolder(inflateItemView(parent, R.layout.b9));
                    break;
                // The header and footer holders wrap the adapter's own views, so each of those
                // views sits in exactly one holder.
                case -1:
                    holder = new HeaderViewHolderOuter(headerView);
                    break;
                case -2:
                    holder = new FooterViewHolderOuter(footerView);
                    break;
                // Any type not listed above, including 0, is rendered as a system message.
                default:
                    holder = new SystemMsgViewHolder(inflateItemView(parent, RoomMsgBaseViewHolder.defaultLayoutId));
                    break;
            }
            return holder;
        } finally {
            TraceCompat.endSection();
        }
    }

    /**
     * The default layout id is never inflated; a TextView built in code stands in for it, and
     * every other id goes through the base adapter's inflater without attaching to the parent.
     */
    private View inflateItemView(ViewGroup parent, int resId) {
        View view = null;
        if (resId == RoomMsgBaseViewHolder.defaultLayoutId) {
            view = createPlaceholderView(parent);
        } else {
            view = inflater.inflate(resId, parent, false);
        }
        return view;
    }

    /**
     * Builds the row view for the default layout id directly: the R.drawable.eu background,
     * padding of 3, 2, 4 and 2 dp, a 13sp bold left-aligned text with a shadow, and the id
     * R.id.hc, which is also the id the tips and nearby-enter holders look up in their inflated
     * layouts.
     */
    private View createPlaceholderView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setBackgroundResource(R.drawable.eu);
        view.setPadding(DensityUtils.dpToPx(ResourceUtils.getAppContext(), 3), DensityUtils.dpToPx(ResourceUtils.getAppContext(), 2), DensityUtils.dpToPx(ResourceUtils.getAppContext(), 4), DensityUtils.dpToPx(ResourceUtils.getAppContext(), 2));
        view.setId(R.id.hc);
        view.setShadowLayer(3, 0, 1, ContextCompat.getColor(parent.getContext(), R.color.gp));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        view.setTextColor(ContextCompat.getColor(ResourceUtils.getAppContext(), R.color.cc));
        view.getPaint().setFakeBoldText(true);
        // Starts with the R.string.jz text until a holder binds a message over it.
        view.setText(R.string.jz);
        return view;
    }

    /**
     * Binds one position: header and footer slots keep their views untouched, and a message row
     * hands the item at the shifted data index to the holder's bindData.
     */
    public void bindItem(BaseRecycleViewHolder viewHolder, int position) {
        TraceCompat.beginSection("RoomChatter.onBind");
        try {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case -1:
                case -2:
                    return;
            }

            try {
                // With an empty data list there is nothing to bind, and getItemViewType has
                // already returned 0 for this position.
                if (viewHolder == null || CollectionUtils.isEmpty(getDataList())) {
                    return;
                }
                viewHolder.bindData(getDataList().get(toDataPosition(position)), toDataPosition(position));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            TraceCompat.endSection();
        }
    }

    /**
     * 设置定制的聊天文本。
     *
     * @param PublicMessage 服务器返回数据 包装
     * @param textView      默认文案显示
     * @param nameText      用户名
     * @param nameTextColor 用户名颜色
     * @param fullText      全部文案（含用户名）
     */
    private void bindMessageText(final PublicMessage PublicMessage,
                                 final TextView textView,
                                 final String nameText,
                                 final @ColorInt int nameTextColor,
                                 final String fullText,
                                 final int gameId,
                                 final String gameNick) {

        // The tag marks which message this TextView shows; the asynchronous level and game-icon
        // callbacks compare against it before touching the view.
        textView.setTag(PublicMessage);
        // Without a sender, no icons are drawn: text from the end of the name to the end of the
        // message is styled in nameTextColor, and there is no badge.
        if (PublicMessage.fromUser == null) {
            TextSpanUtil.setStyledText(textView, fullText, nameText.length(), fullText.length(), nameTextColor, false, TextSpanUtil.getTextSize(), null);
            return;
        }

        // Two characters are put ahead of fullText. The icon setters receive this longer string as
        // their text, the unprefixed name length as the start index and the prefixed length as the
        // end index.
        String bindText = "1 " + fullText;
        final String text = "" + nameText;
        final String location = PublicMessage.fromUser.location;
        // Cover and headline bitmaps come from EnterRoomResLoader synchronously and may be null;
        // they are passed along as they are.
        final Bitmap bitmapleft = getLevelCoverBitmap(PublicMessage);
        final Bitmap bitmapRight = getHeadLineBitmap(PublicMessage);
        // A valid level bitmap cached for the sender's level lets the row be drawn at once;
        // otherwise the rank icon is loaded first.
        final Bitmap cachedBitmap = levelBitmaps.get(PublicMessage.fromUser.level);
        if (ImageUtils.isBitmapValid(cachedBitmap)) {
            // Gift messages, type 8, also need the gift icon, which bindGiftMessage adds or loads;
            // other messages go straight to the level-icon rendering.
            if (PublicMessage.type == 8) {
                bindGiftMessage(PublicMessage, bitmapRight, bitmapleft, cachedBitmap, textView, bindText, text, nameTextColor, PublicMessage.fs, gameId, gameNick);
            } else {
                bindWithLevelBitmap(bitmapRight, bitmapleft, cachedBitmap, textView, bindText, text, nameTextColor, PublicMessage.fs, gameId, gameNick, location);
            }
        } else {
            loadLevelBitmapAndBind(PublicMessage, bitmapRight, bitmapleft, nameText, textView, bindText, text, nameTextColor, fullText, gameId, gameNick);
        }
    }

    /**
     * @param PublicMessage 消息体entity
     * @return 头条
     */
    private Bitmap getHeadLineBitmap(PublicMessage PublicMessage) {
        // Returns null unless the privilege info, its chat info and a non-empty head_line list all
        // exist. Only the first entry's icon id is looked up.
        Bitmap bitmap = null;
        if (PublicMessage != null && PublicMessage.privilege_info != null) {
            PrivilegeModel.ChatInfoBean chatInfoBean = PublicMessage.privilege_info.getChat_info();
            if (chatInfoBean != null) {
                List<PrivilegeModel.ChatInfoBean.HeadLineBean> headLineBeen = chatInfoBean.getHead_line();
                if (headLineBeen != null && !headLineBeen.isEmpty()) {
                    //取head_line中第一个图标id对应的bitmap
                    int id = headLineBeen.get(0).getIcon();
                    bitmap = EnterRoomResLoader.getInstance().getBitmap(id);
                }
            }
        }

        return bitmap;
    }

    /**
     * @param PublicMessage
     * @return 角标
     */
    private Bitmap getLevelCoverBitmap(PublicMessage PublicMessage) {
        // Returns null unless the privilege info, its chat info and a level_cover entry all exist;
        // the bitmap comes from the left icon id.
        Bitmap bitmap = null;
        if (PublicMessage != null && PublicMessage.privilege_info != null) {
            PrivilegeModel.ChatInfoBean chatInfoBean = PublicMessage.privilege_info.getChat_info();
            if (chatInfoBean != null) {
                PrivilegeModel.ChatInfoBean.LevelCoverBean levelCoverBean = chatInfoBean.getLevel_cover();
                if (levelCoverBean != null) {
                    //取level_cover中左侧图标id对应的bitmap
                    int id = levelCoverBean.getIcon_left();
                    bitmap = EnterRoomResLoader.getInstance().getBitmap(id);
                }
            }
        }

        return bitmap;
    }

    /**
     * With like_id 0, a null HeartColor gives no heart at all and a non-null one gives the
     * recolored default. A non-zero like_id uses that like resource scaled to a square of the
     * default text size, or falls back to the default heart, which for a null color is the base
     * bitmap left unscaled.
     */
    private Bitmap getHeartBitmap(HeartColor heartColor, int like_id) {
        Bitmap heartBitmap = null;
        if (like_id == 0) {
            if (heartColor == null) {
                return null;
            } else {
                return getCachedHeartBitmap(heartColor);
            }
        } else {
            Bitmap bitmap = LikeResManager.getInstance().getBitmapCache().get(like_id);
            if (ImageUtils.isBitmapValid(bitmap)) { // 点赞资源图标
                heartBitmap = ImageUtils.scaleBitmap(bitmap, TextSpanUtil.getDefaultTextSize(), TextSpanUtil.getDefaultTextSize());
            } else { // 默认点赞图标
                heartBitmap = getCachedHeartBitmap(heartColor);
            }
        }
        return heartBitmap;
    }

    /***
     * 下载level图标后，bind文案到消息中
     * @param PublicMessage
     * @param nameText
     * @param textView
     * @param bindText
     * @param text
     * @param nameTextColor
     */
    private void loadLevelBitmapAndBind(final PublicMessage PublicMessage,
                                        final Bitmap bitmapRight,
                                        final Bitmap bitmapleft,
                                        final String nameText,
                                        final TextView textView,
                                        final String bindText,
                                        final String text,
                                        final @ColorInt int nameTextColor,
                                        final String fullText,
                                        final int gameId,
                                        final String gameNick) {

        // The callback may arrive after the row was recycled. It returns early when the tag now
        // holds another message, and draws plain text when the loaded level no longer matches the
        // sender's level. The load is started below with the sender's level and gender, and this
        // method is only reached when fromUser is non-null.
        ImageLoader2.ImageLoadListener loadCallBack = new ImageLoader2.ImageLoadListener() {
            @Override
            public void onImageLoaded(int level, Bitmap levelBitmap) {
                if (PublicMessage == null || textView.getTag() != PublicMessage) { // the row shows another message now
                    return;
                }
                // The location is read again inside the callback because it selects the highlight
                // badge for every outcome below.
                String location = "";
                if (PublicMessage.fromUser != null) {
                    location = PublicMessage.fromUser.location;
                    if (PublicMessage.fromUser.level != level) { // 不是当前user
                        TextSpanUtil.setStyledText(textView, fullText, nameText.length(), fullText.length(), nameTextColor, false, TextSpanUtil.getTextSize(), getCachedTextBitmap(location));
                        return;
                    }
                }

                // Only a valid level bitmap is cached, so a failed load is tried again the next
                // time a row with that level is bound.
                if (ImageUtils.isBitmapValid(levelBitmap)) {
                    // cached
                    levelBitmaps.put(level, levelBitmap);
                    if (PublicMessage.type == 8) {
                        bindGiftMessage(PublicMessage, bitmapRight, bitmapleft, levelBitmap, textView, bindText, text, nameTextColor, PublicMessage.fs, gameId, gameNick);
                    } else {
                        bindWithLevelBitmap(bitmapRight, bitmapleft, levelBitmap, textView, bindText, text, nameTextColor, PublicMessage.fs, gameId, gameNick, location);
                    }
                } else {
                    // 默认文字
                    TextSpanUtil.setStyledText(textView, fullText, nameText.length(), fullText.length(), nameTextColor, false, TextSpanUtil.getTextSize(), getCachedTextBitmap(location));
                }
            }
        };

        // 加载rank图标
        ViewHelper.loadRankIcon(textView.getContext(), PublicMessage.fromUser.level, PublicMessage.fromUser.gender, loadCallBack);
    }

    /**
     * In this method nameText is the prefixed string from bindMessageText and text is the bare
     * name; their lengths give the start and end of the colored range. Each fallback below draws
     * the row without a gift icon through bindWithLevelBitmap.
     */
    private void bindGiftMessage(final PublicMessage PublicMessage,
                                 final Bitmap headLine,
                                 final Bitmap levelCover,
                                 final Bitmap levelBitmap,
                                 final TextView textView,
                                 final String nameText,
                                 final String text,
                                 final @ColorInt int nameTextColor,
                                 final boolean isFullScreen,
                                 final int gameId,
                                 final String gameNick) {

        String location = "";
        if (PublicMessage.fromUser != null) {
            location = PublicMessage.fromUser.location;
        }
        // A message without a gift, or with a res_id of zero or less, gets no gift icon.
        if (PublicMessage == null || PublicMessage.gift == null || PublicMessage.gift.res_id <= 0) {
            bindWithLevelBitmap(headLine, levelCover, levelBitmap, textView, nameText, text, nameTextColor, PublicMessage.fs, gameId, gameNick, location);
            return;
        }
        // The softly held map may have been cleared by the collector or by clearCaches; an empty
        // map is put in its place so the lookup below always has one.
        if (giftBitmaps == null || giftBitmaps.get() == null) {
            giftBitmaps = new SoftReference<SparseArray<Bitmap>>(new SparseArray<Bitmap>());
        }
        SparseArray<Bitmap> softReference = giftBitmaps.get();
        if (softReference == null || PublicMessage.gift == null) {
            bindWithLevelBitmap(headLine, levelCover, levelBitmap, textView, nameText, text, nameTextColor, PublicMessage.fs, gameId, gameNick, location);
            return;
        }
        // A cached gift bitmap lets the row be drawn with level, cover, headline, gift icon and
        // badge in one call.
        Bitmap bitmap = softReference.get(PublicMessage.gift.res_id);
        if (bitmap != null && ImageUtils.isBitmapValid(bitmap)) {
            TextSpanUtil.setTextWithIconsAndBadge(textView.getContext(), headLine, levelCover, levelBitmap, textView, nameText, text.length(), nameText.length(),
                    nameTextColor, false, TextSpanUtil.getTextSize(), bitmap, isFullScreen, getCachedTextBitmap(location));
        } else {
            GiftResourceModel gift;
            // The picture path is taken from resPicUrls first and from GiftResourceRepository only
            // when that lookup is empty; the repository result is remembered for later rows.
            String pic = resPicUrls.get(PublicMessage.gift.res_id);
            if (StringUtils.isEmpty(pic)) {
                gift = GiftResourceRepository.getInstance().getGiftResource(PublicMessage.gift.res_id);
                if (gift != null) {
                    pic = gift.pic;
                    resPicUrls.put(gift.id, gift.pic);
                }
            }

            // When no picture path is known, the row is drawn without the gift icon.
            if (!StringUtils.isEmpty(pic)) {
                Resources resources = ResourceUtils.getAppResources();
                String url = ImageUrlUtils.getImageUrl(pic);
                // The gift icon is requested square at the R.dimen.ft pixel size and keyed by
                // res_id in the loader.
                int iconSize = resources.getDimensionPixelSize(R.dimen.ft);
                final String finalLocation = location;
                ImageLoader2.loadBitmap(PublicMessage.gift.res_id, url, iconSize, iconSize, new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(int resId, Bitmap giftBitmap) {
                        // The soft map may have been cleared while the load ran, so it is rebuilt
                        // before use, as it is before the lookup above.
                        if (giftBitmaps == null || giftBitmaps.get() == null) {
                            giftBitmaps = new SoftReference<SparseArray<Bitmap>>(new SparseArray<Bitmap>());
                        }
                        SparseArray<Bitmap> softReference = giftBitmaps.get();
                        if (!ImageUtils.isBitmapValid(giftBitmap) || softReference == null) {
                            bindWithLevelBitmap(headLine, levelCover, levelBitmap, textView, nameText, text, nameTextColor, PublicMessage.fs, gameId, gameNick, finalLocation);
                            return;
                        }
                        // An entry already stored by an earlier load for the same gift is kept,
                        // and only a missing one is filled.
                        if (softReference.get(PublicMessage.gift.res_id) == null) {
                            softReference.put(PublicMessage.gift.res_id, giftBitmap);
                        }
                        TextSpanUtil.setTextWithIconsAndBadge(textView.getContext(), headLine, levelCover, levelBitmap, textView, nameText, text.length(), nameText.length(),
                                nameTextColor, false, TextSpanUtil.getTextSize(), giftBitmap, isFullScreen, getCachedTextBitmap(finalLocation));
                    }
                });
            } else {
                bindWithLevelBitmap(headLine, levelCover, levelBitmap, textView, nameText, text, nameTextColor, PublicMessage.fs, gameId, gameNick, location);
            }
        }
    }

    /**
     * Three outcomes: with no valid level bitmap the row is styled text only; with gameId 0 it
     * gets headline, cover and level icons; with a game id the game icon is added asynchronously.
     */
    private void bindWithLevelBitmap(final Bitmap headline, final Bitmap cover, final Bitmap levelBitmap,
                                     final TextView textView,
                                     final String nameText,
                                     final String text,
                                     final @ColorInt int nameTextColor, boolean isFullScreen, final int gameId, final String gameNick, String location) {

        if (!ImageUtils.isBitmapValid(levelBitmap)) {
            TextSpanUtil.setStyledText(textView, nameText, text.length(), nameText.length(), nameTextColor, false, TextSpanUtil.getTextSize(), getCachedTextBitmap(location));
        } else if (gameId == 0) {
            TextSpanUtil.setTextWithIcons(textView.getContext(), headline, cover, levelBitmap, textView, nameText, text.length(), nameText.length(),
                    nameTextColor, false, TextSpanUtil.getTextSize(), isFullScreen, getCachedTextBitmap(location));
        } else {
            bindWithLevelIconAsync(headline, levelBitmap, cover, textView, nameText, text, nameTextColor, gameId, gameNick, location);
        }
    }

    /**
     * 异步加载游戏房间游戏图标
     *
     * @param levelBitmap
     * @param textView
     * @param nameText
     * @param text
     * @param nameTextColor
     */
    private void bindWithLevelIconAsync(final Bitmap headline, final Bitmap levelBitmap, final Bitmap levelCover, final TextView textView,
                                        final String nameText,
                                        final String text,
                                        final @ColorInt int nameTextColor, final int gameId, final String gameNick, String location) {

        // The game icon cache is keyed by gameId. On a miss the tag is captured now so the
        // callback can tell whether the row was rebound meanwhile.
        Bitmap bitmap = resBitmaps.get(gameId);
        if (bitmap == null) {
            final Object shown = textView.getTag();
            ImageLoader2.ImageLoadListener loadCallBack = new ImageLoader2.ImageLoadListener() {
                @Override
                public void onImageLoaded(int resId, Bitmap gameBitmap) {
                    // A failed game-icon load still draws the row, with level, cover and headline
                    // icons and isFullScreen false, and nothing is cached, so the next bind tries
                    // again.
                    if (!ImageUtils.isBitmapValid(gameBitmap)) {
                        TextSpanUtil.setTextWithIcons(textView.getContext(), headline, levelCover, levelBitmap, textView, nameText, text.length(), nameText.length(),
                                nameTextColor, false, TextSpanUtil.getTextSize(), false, getCachedTextBitmap(location)); // level icon
                    } else {
                        // After a successful load the icon is cached; the recursive call then
                        // finds it and takes the cached branch, but only if the row still shows
                        // the same message.
                        resBitmaps.put(gameId, gameBitmap);
                        if (textView.getTag() == shown) { // the row still shows this message: bind it with the icon now cached
                            bindWithLevelIconAsync(headline, levelBitmap, levelCover, textView, nameText, text, nameTextColor, gameId, gameNick, location);
                        }
                    }
                }
            };
            ViewHelper.loadGameIcon(gameId, loadCallBack);
        } else {
            // Once the game icon is cached, the row shows only the level icon and the game icon;
            // the headline and cover are not drawn here.
            TextSpanUtil.setTextWithTwoIcons(textView.getContext(), levelBitmap, bitmap, textView, nameText, text.length(), nameText.length(),
                    nameTextColor, false, TextSpanUtil.getTextSize(), getCachedTextBitmap(location)); // game icon
        }
    }

    /**
     * A null HeartColor returns the base heart unscaled. Otherwise the recolored heart is cached
     * per color string, scaled to a square of the default text size on each call, and null is
     * returned when any step yields an invalid bitmap.
     */
    @Nullable
    private Bitmap getCachedHeartBitmap(HeartColor heartColor) {
        Bitmap heartBitmap = null;
        if (heartColor == null) {
            heartBitmap = heartBitmapHelper.getBitmap();
        } else {
            String key = heartColor.toString();
            Bitmap cachedBitmap = colorBitmaps.get(key);
            // An invalid or evicted cache entry is recolored again and stored over the old one.
            if (!ImageUtils.isBitmapValid(cachedBitmap)) {
                cachedBitmap = heartBitmapHelper.recolor(heartColor);
                colorBitmaps.put(key, cachedBitmap);
            }

            if (ImageUtils.isBitmapValid(cachedBitmap)) {
                heartBitmap = ImageUtils.scaleBitmap(cachedBitmap, TextSpanUtil.getDefaultTextSize(), TextSpanUtil.getDefaultTextSize());

                if (!ImageUtils.isBitmapValid(heartBitmap)) {
                    heartBitmap = null;
                }
            }
        }
        return heartBitmap;
    }

    public void setMessageClickListener(MessageClickListener clickListener) {
        this.messageClickListener = clickListener;
    }

    /**
     * Holds the adapter's header view; bindItem never calls bindData for it, so the view keeps
     * whatever content its owner gives it.
     */
    class HeaderViewHolderOuter extends BaseRecycleViewHolder {

        public HeaderViewHolderOuter(View convertView) {
            super(convertView);
        }

        @Override
        public void bindData(Object model, int position) {
        }
    }

    /**
     * Holds the adapter's footer view; like the header it is skipped by bindItem and bindData does
     * nothing.
     */
    class FooterViewHolderOuter extends BaseRecycleViewHolder {

        public FooterViewHolderOuter(View convertView) {
            super(convertView);
        }

        @Override
        public void bindData(Object model, int position) {
        }
    }

    /**
     * Row for view type 52, inflated from R.layout.fd: either a follow prompt with an icon or a
     * plain line of text, and a tap on the whole row is handled in onClickAdvice.
     */
    class FootViewHolderInner extends RoomMsgBaseViewHolder {

        private ImageView followIcon;

        public FootViewHolderInner(View contentView) {
            super(contentView);
        }

        @Override
        protected void initViews() {
            super.initViews();
            followIcon = (ImageView) findView(R.id.zk);
            // The text view is made unclickable and the listener is set on itemView, so a tap
            // anywhere in the row reaches the same handler.
            contentView.setClickable(false);
            itemView.setOnClickListener(this);
            contentView.setText("");
            followIcon.setVisibility(View.GONE);
        }

        @Override
        public void bindMessage(PublicMessage PublicMessage, int position) {
            if (PublicMessage == null) {
                return;
            }
            // The message is kept so onClickAdvice can post it and check its follow hint.
            this.message = PublicMessage;
            // A follow hint shows its tip, or the R.string.e_ text when the tip is empty, together
            // with the follow icon; without a hint the icon is hidden and the content is shown, or
            // R.string.is when it is empty.
            if (PublicMessage.followHintModel != null) {
                FollowHintModel model = PublicMessage.followHintModel;
                if (TextUtils.isEmpty(model.tip)) {
                    contentView.setText(ResourceUtils.getResources().getString(R.string.e_));
                } else {
                    contentView.setText(model.tip);
                }

                followIcon.setVisibility(View.VISIBLE);
            } else {
                followIcon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(PublicMessage.content)) {
                    contentView.setText(PublicMessage.content);
                } else {
                    contentView.setText(ResourceUtils.getResources().getString(R.string.is));
                }
            }
        }


        @Override
        @BusinessTerminate
        public void onClick(View v) {
            // The closure carries this holder, the view and the join point into
            // RoomVisitorAspect.aroundClick; the row's own click work is in onClickAdvice.
            RoomVisitorAspect.aspectOf().aroundClick(new FootViewHolderInnerClickClosure(new Object[]{this, v, clickJoinPoint(this, v)}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Every tap posts a ChatterMessageInfo for the message with the flag true, and a row
         * carrying a follow hint also triggers UserInfoCtrl.followClick with "3" and the current
         * activity.
         */
        void onClickAdvice(View v, JoinPoint joinPoint) {
            EventBus.getDefault().post(new ChatterMessageInfo(message, true));
            if (message.followHintModel != null) {
                UserInfoCtrl.followClick("3", getActivity());
            }
        }
    }

    /**
     * Default row for system text and for any unlisted view type; web addresses in the content are
     * linked, and long presses are consumed.
     */
    public class SystemMsgViewHolder extends RoomMsgBaseViewHolder {

        public SystemMsgViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        protected void initViews() {
            super.initViews();
            contentView.setAutoLinkMask(Linkify.WEB_URLS);
        }

        @Override
        public void bindMessage(PublicMessage PublicMessage, int position) {
            // The base bind runs first; the base class decides what it does with the message
            // before the content is styled here.
            super.bindMessage(PublicMessage, position);
            if (PublicMessage == null) return;
            // A content containing "http" (which also covers "https") gets web links and a
            // LinkMovementMethod so they can be tapped; other content has linking turned off, so a
            // recycled row loses the links of its previous message.
            String msg = PublicMessage.content;
            //自动识别文本中的超链接
            if (!TextUtils.isEmpty(msg) && (msg.contains("http") || msg.contains("https"))) {
                contentView.setAutoLinkMask(Linkify.WEB_URLS);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                contentView.setAutoLinkMask(0);
            }
            // The whole message, from index 0 to its length, is styled in R.color.gq, and
            // initClickPoint() supplies the last argument.
            TextSpanUtil.setStyledTextWithLinks(getActivity(), contentView, msg, 0, msg.length(), resolveColor(R.color.gq), false, initClickPoint());
        }

        @Override
        @BusinessTerminate
        public void onClick(View v) {
            RoomVisitorAspect.aspectOf().aroundClick(new SystemMsgViewHolderClickClosure(new Object[]{this, v, clickJoinPoint(this, v)}).linkClosureAndJoinPoint(69648));
        }

        void onClickAdvice(View v, JoinPoint joinPoint) {
        }

        /**
         * Returning true marks the long press as handled, so it does not also act as a tap.
         */
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Row for user chat messages, type 1. It picks the text color, then binds name and text
     * through bindMessageText with or without a game id.
     */
    class PublicMsgViewHolder extends RoomMsgBaseViewHolder {

        public PublicMsgViewHolder(View contentView, String roomType) {
            super(contentView, roomType);
        }

        @Override
        protected void initViews() {
            super.initViews();
        }

        @Override
        public void bindMessage(PublicMessage PublicMessage, int position) {
            super.bindMessage(PublicMessage, position);
            if (PublicMessage == null) return;
            String msg = PublicMessage.content;
            String fullText = "";
            String nickName = "";
            if (PublicMessage.fromUser != null) {
                // The sender part comes from ViewHelper.buildEventParams with the nick and id;
                // with no sender it stays empty and the whole row is message text.
                nickName = ViewHelper.buildEventParams(PublicMessage.fromUser.nick, PublicMessage.fromUser.id) + "";
            }
            fullText = nickName + msg;
            int textColor = resolveColor(R.color.cc);
            // A message addressed to the current user is colored R.color.c6 instead of R.color.cc;
            // a toUserId of 0 means no recipient.
            if (PublicMessage.toUserId != 0) {
                if (PublicMessage.toUserId == UserManager.getInstance().getUid()) {
                    textColor = resolveColor(R.color.c6);
                }
            }

            if ("game".equals(RoomChatterViewAdapter.this.roomType) && PublicMessage.extModel != null && PublicMessage.extModel.gcl != null) {
                // In a game room the extension color overrides both choices, and A is multiplied
                // by 255, so A of 1 gives an opaque color and A of 0 a fully transparent one. For
                // example A=1, R=255, G=0, B=0 gives opaque red.
                textColor = Color.argb(PublicMessage.extModel.gcl.A * 255, PublicMessage.extModel.gcl.R, PublicMessage.extModel.gcl.G, PublicMessage.extModel.gcl.B);
            }

            // A non-zero gm in the extension is passed on as the game id, which makes
            // bindWithLevelBitmap add the game icon.
            if (PublicMessage.extModel != null && PublicMessage.extModel.gm != 0) {
                // The key joins what the row would display; when it equals the key stored in
                // placeholder the rebind is skipped, so binding the same message again does not
                // restart icon loads.
                String key = nickName + PublicMessage.extModel.gnick + fullText;
                if (!TextUtils.equals(key, placeholder)) {
                    placeholder = key;
                    bindMessageText(PublicMessage, contentView, nickName, textColor, fullText, PublicMessage.extModel.gm, PublicMessage.extModel.gnick);
                }
            } else {
                String key = nickName + fullText;
                if (!TextUtils.equals(key, placeholder)) {
                    placeholder = key;
                    bindMessageText(PublicMessage, contentView, nickName, textColor, fullText, 0, "");
                }
            }
        }
    }

    /**
     * Row for type 33, inflated from R.layout.ba: the sender name, share text in which one user id
     * can be replaced by a tappable name, and an optional action button.
     */
    class ShareTicketViewHolder extends RoomMsgBaseViewHolder {

        private TextView actionButton;

        public ShareTicketViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        protected void initViews() {
            super.initViews();
            // initClickPoint() gives the text size in pixels for both the content and the button.
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, initClickPoint());

            actionButton = (TextView) findView(R.id.hn);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, initClickPoint());
            actionButton.setOnClickListener(this);
        }

        @Override
        public void bindMessage(PublicMessage PublicMessage, int position) {
            super.bindMessage(PublicMessage, position);
            if (PublicMessage == null) return;

            String msg = PublicMessage.content;
            String prefix = "";
            if (PublicMessage.fromUser != null) {
                prefix = ViewHelper.buildEventParams(PublicMessage.fromUser.nick, PublicMessage.fromUser.id) + "";
            }
            String fullText = prefix + msg;
            int textColor = resolveColor(R.color.gq);

            // Defaults when no share model exists: empty button text (later replaced by
            // R.string.gq) and a visible button.
            UserModel replaceUser = null;
            String btnContent = "";
            int start = 0, end = 0;
            SpannableStringBuilder spannable = null;
            boolean clickShare = true;
            NameClickSpan nameClick = null;

            RoomChatShareModel model = PublicMessage.roomChatShareModel;
            if (model != null) {
                btnContent = model.btnContent;
                clickShare = model.clickShare;
            }

            if (model != null && model.replace && model.replaceUser != null) {
                replaceUser = model.replaceUser;

                // A token of the form "{id}" in the text is replaced by that user's name built by
                // buildEventParams followed by a space. For id 42 the token "{42}" becomes the
                // name followed by a space, and a NameClickSpan covers that inserted run.
                String replaceText = "{" + replaceUser.id + "}";
                String temp = "" + ViewHelper.buildEventParams(replaceUser.nick, replaceUser.id) + " ";

                fullText = fullText.replace(replaceText, temp);
                spannable = new SpannableStringBuilder(fullText);
                nameClick = new NameClickSpan(replaceUser, getGenderColor(replaceUser));
                // lastIndexOf picks the final occurrence, so when the same name also appears
                // earlier only the last one becomes tappable. A result of -1 skips the span below.
                start = fullText.lastIndexOf(temp);
                end = start + temp.length();
            }

            spannable = spannable != null ? spannable : new SpannableStringBuilder(fullText);

            // Any spans carried into the new builder are removed before the color and click spans
            // are applied.
            spannable.clearSpans();

            int preStart = prefix.length();
            int preEnd = fullText.length();
            // The message color covers everything from the end of the sender name to the end of
            // the text, replaced name included; the click span then sets the name's own color.
            spannable.setSpan(new ForegroundColorSpan(textColor), preStart, preEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            if (!TextUtils.isEmpty(prefix)) {
                // The sender name from index 0 to the prefix length opens the sender's user card
                // when tapped, colored by getGenderColor.
                spannable.setSpan(new NameClickSpan(PublicMessage.fromUser, getGenderColor(PublicMessage.fromUser)), 0, preStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (nameClick != null && start >= 0) {
                spannable.setSpan(nameClick, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            contentView.setText(spannable);
            // LinkMovementMethod is what delivers taps to the NameClickSpans in the text.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            // An empty button text falls back to R.string.gq; the button is shown only while
            // clickShare is true.
            btnContent = TextUtils.isEmpty(btnContent) ? ResourceUtils.getString(R.string.gq) : btnContent;
            actionButton.setText(btnContent);
            if (clickShare)
                actionButton.setVisibility(View.VISIBLE);
            else
                actionButton.setVisibility(View.GONE);
        }

        @Override
        @BusinessTerminate
        public void onClick(View v) {
            RoomVisitorAspect.aspectOf().aroundClick(new ShareTicketViewHolderClickClosure(new Object[]{this, v, clickJoinPoint(this, v)}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Only taps on the action button (R.id.hn) that are not rejected by ClickUtils.isFastClick
         * reach the listener, with clickType 1; a tap on the text itself does nothing here.
         */
        void onClickAdvice(View v, JoinPoint joinPoint) {
            if (v.getId() == R.id.hn && !ClickUtils.isFastClick(v)) {
                if (getAdapter().messageClickListener != null) {
                    getAdapter().messageClickListener.onMessageClick(message, 1);
                }
            }
        }

        private RoomChatterViewAdapter getAdapter() {
            return RoomChatterViewAdapter.this;
        }
    }

    /**
     * Row for type 9, inflated from R.layout.b_: the sender text drawn like a chat message in
     * R.color.bd, plus a tappable packet icon.
     */
    class RedPacketViewHolder extends RoomMsgBaseViewHolder {

        private ImageView packetIcon;

        public RedPacketViewHolder(View contentView, String roomType) {
            super(contentView, roomType);
        }

        @Override
        protected void initViews() {
            super.initViews();
            packetIcon = (ImageView) findView(R.id.hl);
            // Only the packet icon gets this holder as its click listener.
            packetIcon.setOnClickListener(this);
        }

        @Override
        public void bindMessage(final PublicMessage PublicMessage, int position) {
            super.bindMessage(PublicMessage, position);
            if (PublicMessage == null) return;

            String msg = PublicMessage.content;
            String nickName = "";
            String fullText = "";
            if (PublicMessage.fromUser != null) {
                nickName = ViewHelper.buildEventParams(PublicMessage.fromUser.nick, PublicMessage.fromUser.id) + "";
            }
            fullText = nickName + msg;

            int textColor = resolveColor(R.color.bd);
            bindMessageText(PublicMessage, contentView, nickName, textColor, fullText, 0, "");
        }

        @Override
        @BusinessTerminate
        public void onClick(View v) {
            RoomVisitorAspect.aspectOf().aroundClick(new RedPacketViewHolderClickClosure(new Object[]{this, v, clickJoinPoint(this, v)}).linkClosureAndJoinPoint(69648));
        }

        void onClickAdvice(View v, JoinPoint joinPoint) {
            // Calls the base holder's onClick directly, skipping this class's override, so the
            // click is not sent through the aspect a second time.
            super.onClick(v);
        }
    }

    /**
     * A span over a user's name that is drawn in a given color without an underline and opens that
     * user's info dialog when tapped.
     */
    class NameClickSpan extends ClickableSpan {
        private UserModel user;
        private int textColor = 0;

        public NameClickSpan(UserModel user, int textColor) {
            this.user = user;
            this.textColor = textColor;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A color of 0 keeps the paint's current color, so the span then only removes the
            // underline.
            if (textColor != 0) {
                ds.setColor(textColor);
            }
            ds.setUnderlineText(false);
        }

        @Override
        @BusinessTerminate
        public void onClick(View widget) {
            RoomVisitorAspect.aspectOf().aroundClick(new NameClickSpanClickClosure(new Object[]{this, widget, clickJoinPoint(this, widget)}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Builds the user card: the room creator gets MyRoomUserInfoDialog and everyone else
         * RoomUserInfoDialog in every room type. The widget's context is cast to Activity. The
         * listener is the room's private-chat listener when set and the adapter's userInfoListener
         * otherwise; onDataChanged runs only for other users. In a game room openGuardWebDialog is
         * also called, then event 3036 is posted with the dialog just before it is shown.
         */
        void onClickAdvice(View widget, JoinPoint joinPoint) {
            if (user != null && widget.getContext() != null) {
                RoomUserInfoBaseDialog topDialog;
                if (RoomManager.isCreator()) {
                    topDialog = new MyRoomUserInfoDialog((Activity) widget.getContext());
                } else {
                    if ("game".equals(roomType)) {
                        topDialog = new RoomUserInfoDialog((Activity) widget.getContext());
                    } else {
                        topDialog = new RoomUserInfoDialog((Activity) widget.getContext());
                    }
                }
                topDialog.bindUser(user, true, null, roomType);
                topDialog.trackUserCard(user, 3);
                if (RoomManager.ins().privateChatListener == null) {
                    topDialog.setUserActionListener(userInfoListener);
                } else {
                    topDialog.setUserActionListener(RoomManager.ins().privateChatListener);
                }
                if (!isCurrentUser(user)) {
                    topDialog.onDataChanged();
                }
                if (topDialog instanceof RoomUserInfoDialog && "game".equals(roomType)) {
                    ((RoomUserInfoDialog) topDialog).openGuardWebDialog();
                }
                EventCenter.getInstance().post(3036, 0, 0, topDialog);
                topDialog.show();
            }
        }
    }

    /**
     * Row for type 6: the whole content, with no name part, is colored R.color.c5, while the
     * sender's icons are still fetched through bindMessageText when a sender exists.
     */
    class ShareMsgViewHolder extends RoomMsgBaseViewHolder {
        public ShareMsgViewHolder(View contentView, String roomType) {
            super(contentView, roomType);
        }

        @Override
        public void bindMessage(PublicMessage PublicMessage, int position) {
            super.bindMessage(PublicMessage, position);
            if (PublicMessage == null) return;

            String msg = PublicMessage.content;
            String nickName = "";
            String fullText = "";
            // With an empty name part the colored range runs from index 0 to the end of the
            // content.
            fullText = msg;

            int textColor = resolveColor(R.color.c5);
            bindMessageText(PublicMessage, contentView, nickName, textColor, fullText, 0, "");
        }
    }

    /**
     * Row for type 2: the sender text followed by a level icon and a heart icon, loaded the same
     * way bindMessageText loads level icons.
     */
    class LikeMsgViewHolder extends RoomMsgBaseViewHolder {
        public LikeMsgViewHolder(View contentView, String roomType) {
            super(contentView, roomType);
        }

        @Override
        public void bindMessage(final PublicMessage PublicMessage, int position) {
            super.bindMessage(PublicMessage, position);
            if (PublicMessage == null) return;

            String msg = PublicMessage.content;
            String nickName = "";
            String fullText = "";

            String location = "";
            if (PublicMessage.fromUser != null) {
                nickName = ViewHelper.buildEventParams(PublicMessage.fromUser.nick, PublicMessage.fromUser.id) + "";
                location = PublicMessage.fromUser.location;
            }
            fullText = nickName + msg;

            final @ColorInt int color = resolveColor(R.color.f4);

            // The tag lets the rank-icon callback below detect a recycled row.
            contentView.setTag(PublicMessage);
            if (PublicMessage.fromUser == null) {
                // Without a sender, only text is drawn, from the end of the name to the end, with
                // no icons.
                TextSpanUtil.setStyledText(contentView, fullText, nickName.length(), fullText.length(), color, false, initClickPoint(), null);
                return;
            }
            final String text = "" + fullText;
            final String nickName2 = "" + nickName;
            // The heart color and like_id together choose the heart icon in getHeartBitmap.
            final HeartColor heartColor = PublicMessage.heartColor;
            final Bitmap cachedBitmap = levelBitmaps.get(PublicMessage.fromUser.level);
            if (ImageUtils.isBitmapValid(cachedBitmap)) {
                bindHeartBitmap(cachedBitmap, contentView, text, nickName2, color, heartColor, PublicMessage.like_id, location);
            } else {
                final String finalFullText = fullText;
                final String finalNickName = nickName;
                final String finalLocation = location;
                // The rank icon is loaded with the sender's level and gender. The callback returns
                // early for a recycled row, draws plain text when the level changed, and caches a
                // valid level icon before drawing both icons. A failed level icon still leads to a
                // row with the heart alone when one is available.
                ImageLoader2.ImageLoadListener loadCallBack = new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(int level, Bitmap levelBitmap) {
                        if (contentView.getTag() != PublicMessage) { // the row shows another message now
                            return;
                        }
                        if (PublicMessage.fromUser.level != level) {
                            TextSpanUtil.setStyledText(contentView, finalFullText, finalNickName.length(), finalFullText.length(), color, false, initClickPoint(), getCachedTextBitmap(finalLocation));
                            return;
                        }
                        if (ImageUtils.isBitmapValid(levelBitmap)) {
                            // cached
                            levelBitmaps.put(level, levelBitmap);
                            bindHeartBitmap(levelBitmap, contentView, text, nickName2, color, heartColor, PublicMessage.like_id, finalLocation);
                        } else {
                            Bitmap heartBitmap = getHeartBitmap(heartColor, PublicMessage.like_id);
                            if (ImageUtils.isBitmapValid(heartBitmap)) {
                                // Here "1" is appended to the text passed in while the colored
                                // range still ends at fullText.length(); for "Ann liked", with the
                                // 3-character name, the text passed is "Ann liked1" and the range
                                // is 3 to 9.
                                TextSpanUtil.setTextWithIcon(getActivity(), heartBitmap, contentView, finalFullText + "1", finalNickName.length(), finalFullText.length(), color, false, initClickPoint(), getCachedTextBitmap(finalLocation));
                            } else {
                                TextSpanUtil.setStyledText(contentView, finalFullText, finalNickName.length(), finalFullText.length(), color, false, initClickPoint(), getCachedTextBitmap(finalLocation));
                            }
                        }
                    }
                };
                // 加载rank图标
                ViewHelper.loadRankIcon(getActivity(), PublicMessage.fromUser.level, PublicMessage.fromUser.gender, loadCallBack);
            }
        }

        /**
         * Callers only pass a level bitmap already checked as valid; with an invalid one nothing
         * is set. The text passed in gets " 1" appended, and for fullText "Ann liked" and name
         * "Ann" it becomes "Ann liked 1" with color from 3 to 9. A missing heart leaves plain
         * styled text.
         */
        private void bindHeartBitmap(Bitmap levelBitmap, TextView textView, String fullText, String nickName, @ColorInt int color, HeartColor heartColor, int like_id, String location) {
            if (ImageUtils.isBitmapValid(levelBitmap)) {
                Bitmap heartBitmap = getHeartBitmap(heartColor, like_id);
                if (ImageUtils.isBitmapValid(heartBitmap)) {
                    TextSpanUtil.setTextWithTwoIcons(getActivity(), levelBitmap, heartBitmap, textView, fullText + " 1", nickName.length(), fullText.length(), color, false, initClickPoint(), getCachedTextBitmap(location));
                } else {
                    TextSpanUtil.setStyledText(textView, fullText, nickName.length(), fullText.length(), color, false, initClickPoint(), getCachedTextBitmap(location));
                }
            }
        }
    }

    /**
     * Row for type 8: the text is colored R.color.go, and because the message type is 8,
     * bindMessageText sends it through bindGiftMessage, which adds the gift icon.
     */
    class GiftMsgViewHolder extends RoomMsgBaseViewHolder {
        public GiftMsgViewHolder(View contentView, String roomType) {
            super(contentView, roomType);
        }

        @Override
        public void bindMessage(PublicMessage PublicMessage, int position) {
            super.bindMessage(PublicMessage, position);
            if (PublicMessage == null) return;

            String msg = PublicMessage.content;
            String nickName = "";
            String fullText = "";
            if (PublicMessage.fromUser != null) {
                nickName = ViewHelper.buildEventParams(PublicMessage.fromUser.nick, PublicMessage.fromUser.id) + "";
            }
            fullText = nickName + msg;

            int textColor = resolveColor(R.color.go);
            bindMessageText(PublicMessage, contentView, nickName, textColor, fullText, 0, "");
        }
    }

    /**
     * Row for type 16, inflated from R.layout.b8, showing a first-gift picture either behind the
     * text or on its own.
     */
    class FirstGiftViewHolder extends RoomMsgBaseViewHolder {

        private SimpleDraweeView picView;
        private SimpleDraweeView bgPicView;
        private RelativeLayout container;

        public FirstGiftViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        protected void initViews() {
            super.initViews();
            picView = (SimpleDraweeView) findView(R.id.hg);
            bgPicView = (SimpleDraweeView) findView(R.id.hh);
            container = (RelativeLayout) findView(R.id.hf);
            container.setOnClickListener(this);
            // Taps are taken by the container rather than the text view.
            contentView.setClickable(false);
        }

        @Override
        public void bindMessage(PublicMessage PublicMessage, int position) {
            super.bindMessage(PublicMessage, position);
            if (PublicMessage == null) return;

            // The message is expected to be a FirstGiftMessage for this type; a different class
            // throws here, and bindItem catches the exception.
            FirstGiftMessage firstGiftMessage = (FirstGiftMessage) PublicMessage;

            if (firstGiftMessage == null || contentView == null) return;

            String msg = firstGiftMessage.content;
            // With text, the picture is loaded into the background view under the text on the
            // R.drawable.bg background, and the front picture is hidden. Without text, the text,
            // background and background picture are hidden and the picture goes to the front view.
            if (!TextUtils.isEmpty(msg)) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(msg);
                bgPicView.setImageURI(firstGiftMessage.pic);
                container.setBackgroundResource(R.drawable.bg);
                picView.setVisibility(View.INVISIBLE);
            } else {
                contentView.setVisibility(View.INVISIBLE);
                container.setBackgroundResource(0);
                bgPicView.setVisibility(View.INVISIBLE);
                picView.setImageURI(firstGiftMessage.pic);
            }
        }

        @Override
        @BusinessTerminate
        public void onClick(View v) {
            RoomVisitorAspect.aspectOf().aroundClick(new FirstGiftViewHolderClickClosure(new Object[]{this, v, clickJoinPoint(this, v)}).linkClosureAndJoinPoint(69648));
        }

        void onClickAdvice(View v, JoinPoint joinPoint) {
            // A tap only posts a FirstGiftClickEvent; whoever subscribes to it decides what
            // happens next.
            EventBus.getDefault().post(new FirstGiftClickEvent());
        }
    }

    /**
     * Row for type 32 that records the message's "imchatmsg" action; taps on the row go through
     * the aspect to an empty handler.
     */
    class CommonActionViewHolder extends RoomMsgBaseViewHolder {

        private CommonAction commonAction;

        public CommonActionViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        protected void initViews() {
            super.initViews();
            itemView.setOnClickListener(this);
            contentView.setClickable(false);
        }

        @Override
        public void bindMessage(PublicMessage PublicMessage, int position) {
            super.bindMessage(PublicMessage, position);
            this.message = PublicMessage;

            if (PublicMessage == null) return;

            if (PublicMessage.views == null) return;

            // Reset on each bind so a recycled holder does not keep the previous message's action.
            commonAction = null;

            // The loop runs to the end of the list, so when several views have the id "imchatmsg"
            // the last one is kept; null entries are skipped.
            for (int i = 0; i < PublicMessage.views.size(); i++) {
                CommonAction action = PublicMessage.views.get(i);
                if (action == null) continue;

                String id = action.getId();
                if ("imchatmsg".equals(id)) {
                    commonAction = action;
                    continue;
                }
            }

            if (commonAction == null) return;
        }

        @Override
        @BusinessTerminate
        public void onClick(View v) {
            RoomVisitorAspect.aspectOf().aroundClick(new CommonActionViewHolderClickClosure(new Object[]{this, v, clickJoinPoint(this, v)}).linkClosureAndJoinPoint(69648));
        }

        void onClickAdvice(View v, JoinPoint joinPoint) {

        }
    }

    /**
     * Row for type 25, inflated from R.layout.b7: an optional icon, the sender name and the tip
     * text on a rounded colored background capped in width.
     */
    class CommonTipsViewHolder extends RoomMsgBaseViewHolder {

        private LinearLayoutMaxWidth tipsLayout;

        private SimpleDraweeView iconView;

        private TextView nickView;

        public CommonTipsViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        protected void initViews() {
            // The base initViews is not called here; this holder looks up its own views,
            // contentView included, in the inflated layout.
            tipsLayout = (LinearLayoutMaxWidth) findView(R.id.hd);
            iconView = (SimpleDraweeView) findView(R.id.bx);
            contentView = (TextView) findView(R.id.hc);
            contentView.setAutoLinkMask(0);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, initClickPoint());
            itemView.setOnClickListener(this);

            nickView = (TextView) findView(R.id.he);
            nickView.setTextSize(TypedValue.COMPLEX_UNIT_PX, initClickPoint());

            DisplayMetrics metric = ResourceUtils.getDisplayMetrics();
            int width = metric.widthPixels; // 屏幕宽度（像素）
            int height = metric.heightPixels; // 屏幕高度（像素）
            // The shorter screen side is used, so the cap is the same in portrait and landscape: a
            // 1080×1920 screen uses 1080 either way, which is then multiplied by
            // TextSpanUtil.getMaxWidthRatio().
            width = width > height ? height : width;
            int maxWidth = (int) (width * TextSpanUtil.getMaxWidthRatio());
            tipsLayout.setRoomPublicChatMaxWidth(maxWidth);
        }

        @Override
        public void bindMessage(PublicMessage PublicMessage, int position) {
            // The base bindMessage is not called; the message is stored so onClickAdvice can open
            // the sender's card.
            this.message = PublicMessage;

            if (PublicMessage == null) return;

            String msg = PublicMessage.content;
            contentView.setText(msg);
            String nickString = "";
            if (PublicMessage.fromUser != null) {
                // The name is followed by one space when highlighted is true and by two spaces
                // otherwise.
                nickString = ViewHelper.buildEventParams(PublicMessage.fromUser.nick, PublicMessage.fromUser.id) + (highlighted ? " " : "  ");
            }
            nickView.setText(nickString);
            nickView.setVisibility(View.VISIBLE);

            // Setting the listener again makes the row clickable once more, undoing
            // setClickable(false) left on this holder by an earlier message that hid the nick.
            itemView.setOnClickListener(this);

            RoomPubTipsMsg roomPubTipsMsg = PublicMessage.roomPubTipsMsg;
            // Without tip details, the row keeps the visible nick and the icon, background and
            // click state left by the previous bind.
            if (roomPubTipsMsg == null) return;

            if (!roomPubTipsMsg.isDisplayNick()) {
                nickView.setVisibility(View.GONE);
                itemView.setClickable(false);
            }

            String iconUrl = roomPubTipsMsg.getIcon();
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader3.loadImage(iconUrl, iconView);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
            // An empty background color string is passed on as an empty string rather than null.
            String color = roomPubTipsMsg.getBgColor();
            if (TextUtils.isEmpty(color)) {
                color = "";
            }
            // The corner value is 15 for normal rows and 50 for highlighted ones.
            if (!highlighted) {
                RoundBackgroundHelper.setRoundBackground(tipsLayout, color, 15);
            } else {
                RoundBackgroundHelper.setRoundBackground(tipsLayout, color, 50);
            }
        }

        @Override
        @BusinessTerminate
        public void onClick(View v) {
            RoomVisitorAspect.aspectOf().aroundClick(new CommonTipsViewHolderClickClosure(new Object[]{this, v, clickJoinPoint(this, v)}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Opens the sender's user card the same way NameClickSpan does, using getActivity() cast
         * to Activity. There is no game-room branch and no trackUserCard call, and the isSelf
         * check decides whether onDataChanged runs.
         */
        void onClickAdvice(View v, JoinPoint joinPoint) {
            if (message != null && message.fromUser != null) {
                RoomUserInfoBaseDialog topDialog;
                if (RoomManager.isCreator()) {
                    topDialog = new MyRoomUserInfoDialog((Activity) getActivity());
                } else {
                    topDialog = new RoomUserInfoDialog((Activity) getActivity());
                }
                topDialog.bindUser(message.fromUser, true, null, RoomChatterViewAdapter.this.roomType);
                if (RoomManager.ins().privateChatListener == null) {
                    topDialog.setUserActionListener(userInfoListener);
                } else {
                    topDialog.setUserActionListener(RoomManager.ins().privateChatListener);
                }
                if (!isSelf(message.fromUser)) {
                    topDialog.onDataChanged();
                }
                EventCenter.getInstance().post(3036, 0, 0, topDialog);
                topDialog.show();
            }
        }
    }

    /**
     * Row for type 19, inflated from R.layout.b9: only the sender's name text is set on bind, and
     * tapping it opens the sender's user card.
     */
    class NearEnterViewHolder extends RoomMsgBaseViewHolder {

        private LinearLayoutMaxWidth rootLayout;

        private TextView subtitleView;

        private ImageView imageView;

        public NearEnterViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        protected void initViews() {
            // As in the tips row, the base initViews is skipped and the views are taken from the
            // inflated layout, with the same width cap from the shorter screen side.
            rootLayout = (LinearLayoutMaxWidth) findView(R.id.hi);
            subtitleView = (TextView) findView(R.id.hk);
            imageView = (ImageView) findView(R.id.hj);
            contentView = (TextView) findView(R.id.hc);
            contentView.setAutoLinkMask(0);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, initClickPoint());
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, initClickPoint());
            itemView.setOnClickListener(this);

            DisplayMetrics metric = ResourceUtils.getDisplayMetrics();
            int width = metric.widthPixels; // 屏幕宽度（像素）
            int height = metric.heightPixels; // 屏幕高度（像素）
            width = width > height ? height : width;
            int maxWidth = (int) (width * TextSpanUtil.getMaxWidthRatio());
            rootLayout.setRoomPublicChatMaxWidth(maxWidth);
        }

        @Override
        public void bindMessage(PublicMessage PublicMessage, int position) {
            this.message = PublicMessage;

            if (PublicMessage == null) return;

            String text = "";
            if (PublicMessage.fromUser != null) {
                // Only the name built by buildEventParams is shown; the subtitle and image views
                // are not changed on bind.
                text = ViewHelper.buildEventParams(PublicMessage.fromUser.nick, PublicMessage.fromUser.id);
            }

            contentView.setText(text);
        }

        @Override
        @BusinessTerminate
        public void onClick(View v) {
            RoomVisitorAspect.aspectOf().aroundClick(new NearEnterViewHolderClickClosure(new Object[]{this, v, clickJoinPoint(this, v)}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Does nothing unless a sender is stored; otherwise it builds the same user card as the
         * tips row.
         */
        void onClickAdvice(View v, JoinPoint joinPoint) {
            if (message != null && message.fromUser != null) {
                if (itemView == null) return;
                RoomUserInfoBaseDialog topDialog;
                if (RoomManager.isCreator()) {
                    topDialog = new MyRoomUserInfoDialog((Activity) getActivity());
                } else {
                    topDialog = new RoomUserInfoDialog((Activity) getActivity());
                }
                topDialog.bindUser(message.fromUser, true, null, RoomChatterViewAdapter.this.roomType);
                if (RoomManager.ins().privateChatListener == null) {
                    topDialog.setUserActionListener(userInfoListener);
                } else {
                    topDialog.setUserActionListener(RoomManager.ins().privateChatListener);
                }
                if (!isSelf(message.fromUser)) {
                    topDialog.onDataChanged();
                }
                EventCenter.getInstance().post(3036, 0, 0, topDialog);
                topDialog.show();
            }
        }
    }

    /**
     * True only for a non-null user whose id equals the signed-in uid from UserManager.
     */
    protected boolean isCurrentUser(UserModel user) {
        return user != null && user.id == UserManager.getInstance().getUid() ? true : false;
    }

    /**
     * Only a non-empty name that is in highlightWords gets a badge, and callers pass the sender's
     * location as the name. Because updateHighlightWords keeps at most the prefix, a badge appears
     * only when the location equals that prefix. Each badge is built once by
     * TextSpanUtil.createTextBitmap and reused from textBitmaps.
     */
    public Bitmap getCachedTextBitmap(String name) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(name) && !CollectionUtils.isEmpty(highlightWords) && highlightWords.contains(name)) {
            if (textBitmaps.containsKey(name)) {
                bitmap = textBitmaps.get(name);
            } else {
                bitmap = TextSpanUtil.createTextBitmap(name);
                textBitmaps.put(name, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Empties every shared cache and the highlight words, so badges stop until
     * updateHighlightWords runs again. The base heart in heartBitmapHelper is kept.
     */
    public void clearCaches() {
        if (colorBitmaps != null) {
            colorBitmaps.clear();
        }
        if (levelBitmaps != null) {
            levelBitmaps.clear();
        }
        if (giftBitmaps != null) {
            // Clearing the soft reference drops the whole gift map at once; bindGiftMessage builds
            // a new empty map on its next use.
            giftBitmaps.clear();
        }
        if (resPicUrls != null) {
            resPicUrls.clear();
        }
        if (resBitmaps != null) {
            resBitmaps.clear();
        }
        if (textBitmaps != null) {
            textBitmaps.clear();
        }
        if (highlightWords != null) {
            highlightWords.clear();
        }
    }
}
