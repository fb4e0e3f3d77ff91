/*
 * Binds a recommendation card that links to a live room. It clears and fills two tag labels and an
 * online-count label, loads a cover image, and on tap opens the room with tracking. bindData runs
 * bindCard first, which stores the card and pulls out its LiveModel, then bindCover, which reads
 * that stored model, so the two share state through homeCard and liveModel. Subclasses override
 * initViews, bindCard, bindCover and onClick to change the layout, the cover source and what a tap
 * does. The tap path also sends a card-click log and records the last creator and card position on
 * RoomManager.
 */
package com.quavatro.cyvozo.business.main.recommend.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.text.SpannableBuilder;
import com.quavatro.cyvozo.business.main.recommend.entity.CoverTag;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.typeface.TypefaceCache;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class RecLiveHolder extends BaseRecycleViewHolder<HomeRecCard> implements View.OnClickListener {
    protected String logTag;
    /**
     * Set on every bind, even to null. onClick reads this and liveModel, so both must match the
     * last bound card.
     */
    protected HomeRecCard homeCard;
    protected LiveModel liveModel;

    protected String channel;
    protected Context context;

    /**
     * Screen width in pixels; every resized cover URL is computed from it.
     */
    protected int coverWidth;

    protected SimpleDraweeView coverView;
    protected TextView leftTagView;
    protected TextView rightTagView;
    protected TextView onlineCountView;

    private int unitTextSize;

    private int numberTextSize;

    /**
     * Always 2 in this class, and tag text is only shown when it equals 2.
     */
    private int tagMode = 2;

    public RecLiveHolder(View itemView, Context ctx, String channel, String logTag) {
        super(itemView);
        this.context = ctx;
        this.channel = channel;
        this.logTag = logTag;
        // initViews runs from this constructor, so a subclass override runs before the subclass
        // constructor body. Any field that override sets must have no initializer in the subclass,
        // or the initializer would reset it afterwards.
        initViews();
    }

    protected void initViews() {

        coverView = (SimpleDraweeView) findView(R.id.m5);
        leftTagView = (TextView) findView(R.id.m8);
        rightTagView = (TextView) findView(R.id.m_);
        onlineCountView = (TextView) findView(R.id.ma);

        // onlineCountView is used here without a null check, so the layout must contain that id.
        Typeface tf = TypefaceCache.getInstance().loadTypeface(context.getAssets(), "DINCond-Bold-Num-Regular.ttf");
        onlineCountView.setTypeface(tf);

        itemView.setOnClickListener(this);

        coverWidth = DensityUtils.getScreenWidth(ResourceUtils.getAppContext());
        numberTextSize = DensityUtils.dip2px(ResourceUtils.getAppContext(), 18);
        unitTextSize = DensityUtils.dip2px(ResourceUtils.getAppContext(), 12);
    }


    @Override
    public void bindData(HomeRecCard card, int position) {
        // Order matters: bindCard sets liveModel, and bindCover then reads it. Reversed, the cover
        // would come from the previous card.
        bindCard(card);
        bindCover(liveModel);
    }

    protected void bindCover(LiveModel liveModel) {
        // Loading is skipped when there is no model, no view or no width, and the old image stays.
        if (liveModel == null || coverView == null || coverWidth <= 0) {
            return;
        }
        if ("game".equalsIgnoreCase(liveModel.live_type)) {
            if (liveModel.extra != null && !TextUtils.isEmpty(liveModel.extra.cover)) {
                // Game covers are half the screen width with a 16:9 height. Integer division
                // truncates: on a 1080-pixel screen that gives 540 wide, and 540/16 = 33, times 9,
                // gives 297 high.
                String gameCover = ImageUrlUtils.getResizedUrl(liveModel.extra.cover, coverWidth / 2, coverWidth / 2 / 16 * 9);
                ImageLoader2.loadImage(coverView, gameCover, ImageRequest.CacheChoice.DEFAULT);
            } else {
                // A game without a cover gets a fixed resource URI.
                coverView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/2130837783"));
            }
        } else {
            if (liveModel.creator != null && !TextUtils.isEmpty(liveModel.creator.portrait)) {
                // Other live types use the creator's portrait as a square a quarter of the screen
                // wide, 270 by 270 on a 1080-pixel screen.
                String img = ImageUrlUtils.getResizedUrl(liveModel.creator.portrait, coverWidth / 4, coverWidth / 4);
                ImageLoader2.loadImage(coverView, img, ImageRequest.CacheChoice.DEFAULT);
            } else {
                coverView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/2130837783"));
            }
        }
    }

    protected void bindCard(HomeRecCard cardEntity) {
        this.homeCard = cardEntity;
        // All three labels are cleared first because holders are recycled. Otherwise a card
        // without tags or viewers would show the last card's text.
        if (leftTagView != null) {
            leftTagView.setText("");
        }
        if (rightTagView != null) {
            rightTagView.setText("");
        }
        if (onlineCountView != null) {
            onlineCountView.setText("");
        }

        // A card counts as live only if all four parts are present. Otherwise liveModel is reset
        // to null, which turns off both the cover load and the tap action.
        if (cardEntity != null && cardEntity.cover != null && cardEntity.data != null && cardEntity.data.live_info != null) {
            liveModel = cardEntity.data.live_info;
            // Copies the card's list position onto the model; onClick later sends it with the room
            // entry and stores it on RoomManager.
            liveModel.position = cardEntity.position;


            CoverTag tags = cardEntity.cover.tags;
            if (tags != null) {
                if (tags.posb != null && tagMode == 2) {
                    leftTagView.setText(tags.posb.text);
                }
                if (tags.posc != null && tagMode == 2) {
                    String tagText = tags.posc.text;
                    // When the right tag repeats the creator's nickname it is kept to one line;
                    // any other text may wrap to two.
                    boolean isSame = !TextUtils.isEmpty(tagText) && liveModel.creator != null && tagText.equals(liveModel.creator.nick);
                    rightTagView.setMaxLines(isSame ? 1 : 2);
                    rightTagView.setText(tagText);
                }
            }

            // Zero or negative counts leave the label empty. Below 10000 the exact count is shown
            // in the large size, so 9999 shows as it is.
            if (liveModel.online_users > 0) {
                if (liveModel.online_users < 10000) {
                    onlineCountView.setText(SpannableBuilder.of(String.valueOf(liveModel.online_users)).textSize(numberTextSize).build());
                } else {
                    // From 10000 up, the count divided by 10000 goes through String.format and is
                    // followed by a unit string in the smaller size.
                    SpannableBuilder number = SpannableBuilder.of(String.format("", liveModel.online_users * 1f / 10000)).textSize(numberTextSize);
                    SpannableBuilder units = SpannableBuilder.of(getContext().getString(R.string.m2)).textSize(unitTextSize);
                    onlineCountView.setText(SpannableBuilder.concat(number.build(), units.build()));
                }

            }
        } else {
            liveModel = null;
        }
    }


    @Override
    public void onClick(View v) {
        // A tap does nothing if there is no card data, if the redirect type is not "live", within
        // 500 ms of an earlier tap on this view, or if no live model is bound.
        if (homeCard == null || homeCard.data == null) {
            return;
        }
        if (!"live".equals(homeCard.data.redirect_type)) {
            return;
        }
        if (ClickUtils.isFastClick(500L, v)) {
            return;
        }
        if (liveModel != null) {
            String coverTag = "";
            // The first cover element's non-empty text is sent to room tracking as the cover tag;
            // otherwise an empty string is sent.
            if (homeCard.cover != null && homeCard.cover.elements != null && homeCard.cover.elements.size() > 0
                    && !TextUtils.isEmpty(homeCard.cover.elements.get(0).text)) {
                coverTag = homeCard.cover.elements.get(0).text;
            }
            if (goRoomListener != null) {
                // The callback fires before the room is entered.
                goRoomListener.onGoRoom();
            }
            DMGT.enterRoomWithTracking(itemView.getContext(), liveModel, 0, "", channel, logTag, liveModel.position, "", "", coverTag);
            if (liveModel.creator != null) {
                // RoomManager keeps these only when the creator is known.
                RoomManager.ins().prevLiveUid = liveModel.creator.id;
                RoomManager.ins().preLiveCardPos = liveModel.position;
            }
            // The channel decides which click log is sent.
            if ("rec_official".equals(channel)) {
                IKLogManager.ins().sendOperCardClickLog(logTag, homeCard);
            } else {
                IKLogManager.ins().sendCardClickLog(logTag, homeCard);
            }
        }
    }

    /**
     * Optional; when it is null, no callback runs.
     */
    private GoRoomListener goRoomListener;

    public void setOnGoRoomListener(GoRoomListener l) {
        this.goRoomListener = l;
    }

    public interface GoRoomListener {
        void onGoRoom();
    }
}
