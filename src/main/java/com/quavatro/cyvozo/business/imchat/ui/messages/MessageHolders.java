package com.quavatro.cyvozo.business.imchat.ui.messages;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.lite.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageAudioContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageBusinessCardContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageCardContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageGiftContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageImageContent;
import com.quavatro.cyvozo.business.imchat.model.MessageInfo;
import com.quavatro.cyvozo.business.imchat.model.body.AudioContent;
import com.quavatro.cyvozo.business.imchat.model.body.AudioMessageBody;
import com.quavatro.cyvozo.business.imchat.ui.commons.ImageLoader2;
import com.quavatro.cyvozo.business.imchat.ui.commons.ViewHolder;
import com.quavatro.cyvozo.business.imchat.ui.commons.model.ChatMessage2;
import com.quavatro.cyvozo.business.imchat.ui.commons.model.ContentMessage;
import com.quavatro.cyvozo.business.imchat.ui.commons.model.IMChatUserInfo;
import com.quavatro.cyvozo.business.imchat.ui.widget.IMChatUserCardCenterView;
import com.quavatro.cyvozo.business.imchat.ui.widget.IMChatVoiceLeftView;
import com.quavatro.cyvozo.business.imchat.ui.widget.IMChatVoiceRightView;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks and builds the row of each chat message: text, image, voice, gift, card, business card,
 * gift reminder or tip. Rows of the own user sit on the right. Clickable parts carry the ids the
 * adapter's click listeners are registered for: avatar R.id.a1e, image R.id.bu, failed mark
 * R.id.a21 (resend), gift back button R.id.a1b, voice play area R.id.fb.
 */
public class MessageHolders {
    static final int TEXT = 1;
    static final int IMAGE = 2;
    static final int VOICE = 3;
    static final int GIFT = 4;
    static final int CARD = 5;
    static final int BUSINESS_CARD = 6;
    static final int GIFT_REMIND = 7;
    static final int TIP = 8;
    /** Added to the type of rows sent by the own user. */
    static final int OUTGOING = 100;

    private static final int STATUS_SENDING = 4;
    private static final int STATUS_FAILED = 5;

    private List<GiftModel> giftModels = new ArrayList<>();

    void setGiftModels(List<GiftModel> giftModels) {
        this.giftModels = giftModels == null ? new ArrayList<GiftModel>() : giftModels;
    }

    int getViewType(ChatMessage2 message, String senderId) {
        int type = contentType(message);
        if (type == TIP || type == GIFT_REMIND || type == BUSINESS_CARD) {
            return type;
        }
        IMChatUserInfo user = message.getMsgUiUser();
        boolean outgoing = user != null && senderId != null && senderId.equals(user.getId());
        return outgoing ? type + OUTGOING : type;
    }

    private static int contentType(ChatMessage2 message) {
        if (message instanceof ContentMessage.ImageMessage && ((ContentMessage.ImageMessage) message).getImageContent() != null) {
            return IMAGE;
        }
        if (message instanceof ContentMessage.VoiceMessage && ((ContentMessage.VoiceMessage) message).getVoiceContent() != null) {
            return VOICE;
        }
        if (message instanceof ContentMessage.GiftMessage && ((ContentMessage.GiftMessage) message).getGiftContent() != null) {
            return GIFT;
        }
        if (message instanceof ContentMessage.GiftRemindMessage && ((ContentMessage.GiftRemindMessage) message).getGiftRemindContent() != null) {
            return GIFT_REMIND;
        }
        if (message instanceof ContentMessage.BusinessCardMessage && ((ContentMessage.BusinessCardMessage) message).getBusinessCardContent() != null) {
            return BUSINESS_CARD;
        }
        if (message instanceof ContentMessage.CardMessage && ((ContentMessage.CardMessage) message).getCardContent() != null) {
            return CARD;
        }
        if (message.getMsgUiText() == null && !TextUtils.isEmpty(message.getTipsMsg())) {
            return TIP;
        }
        return TEXT;
    }

    ViewHolder<ChatMessage2> create(ViewGroup parent, int viewType, ImageLoader2 imageLoader) {
        Context context = parent.getContext();
        int type = viewType % OUTGOING;
        if (type == TIP || type == GIFT_REMIND || type == BUSINESS_CARD) {
            return new CenterHolder(context, type);
        }
        return new BubbleHolder(context, type, viewType >= OUTGOING, imageLoader);
    }

    /** A row in the middle: a tip, a gift reminder or a user's business card (with its tip). */
    private static class CenterHolder extends ViewHolder<ChatMessage2> {
        private final int type;
        private final TextView tipView;
        private IMChatUserCardCenterView cardView;

        CenterHolder(Context context, int type) {
            super(new LinearLayout(context));
            this.type = type;
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = DensityUtils.dip2px(context, 8);
            root.setPadding(pad, pad, pad, pad);
            if (type == BUSINESS_CARD) {
                cardView = new IMChatUserCardCenterView(context, null);
                root.addView(cardView);
            }
            tipView = new TextView(context);
            tipView.setGravity(Gravity.CENTER);
            tipView.setTextSize(12);
            root.addView(tipView);
        }

        @Override
        public void onBind(ChatMessage2 message, View.OnLongClickListener longClickListener) {
            String text = message.getTipsMsg();
            if (type == GIFT_REMIND) {
                text = ((ContentMessage.GiftRemindMessage) message).getGiftRemindContent();
            } else if (type == BUSINESS_CARD) {
                IMChatMessageBusinessCardContent card = JsonUtils.fromJson(
                        ((ContentMessage.BusinessCardMessage) message).getBusinessCardContent(),
                        IMChatMessageBusinessCardContent.class);
                cardView.setVisibility(card == null ? View.GONE : View.VISIBLE);
                if (card != null) {
                    cardView.bindCardInfo(card, message.getMsgUiUser());
                }
            }
            tipView.setText(text);
            tipView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            itemView.setOnLongClickListener(longClickListener);
        }
    }

    /** A message of one side: avatar, bubble and (for the own side) the sending or failed mark. */
    private class BubbleHolder extends ViewHolder<ChatMessage2> {
        private final int type;
        private final boolean outgoing;
        private final ImageLoader2 imageLoader;
        private final TextView tipView;
        private final SimpleDraweeView avatar;
        private final FrameLayout bubble;
        private final ProgressBar sending;
        private final ImageView failed;
        private TextView textView;
        private SimpleDraweeView imageView;
        private IMChatVoiceLeftView voiceLeft;
        private IMChatVoiceRightView voiceRight;
        private SimpleDraweeView giftIcon;
        private ImageView giftBack;

        BubbleHolder(Context context, int type, boolean outgoing, ImageLoader2 imageLoader) {
            super(new LinearLayout(context));
            this.type = type;
            this.outgoing = outgoing;
            this.imageLoader = imageLoader;
            int pad = DensityUtils.dip2px(context, 8);
            int avatarSize = DensityUtils.dip2px(context, 40);
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setPadding(pad, pad / 2, pad, pad / 2);
            tipView = new TextView(context);
            tipView.setGravity(Gravity.CENTER);
            tipView.setTextSize(12);
            root.addView(tipView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity((outgoing ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
            avatar = new SimpleDraweeView(context);
            avatar.setId(R.id.a1e);
            bubble = new FrameLayout(context);
            bubble.setPadding(pad, pad, pad, pad);
            sending = new ProgressBar(context);
            failed = new ImageView(context);
            failed.setId(R.id.a21);
            failed.setImageResource(android.R.drawable.ic_dialog_alert);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            LinearLayout.LayoutParams markParams = new LinearLayout.LayoutParams(avatarSize / 2, avatarSize / 2);
            LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bubbleParams.leftMargin = pad;
            bubbleParams.rightMargin = pad;
            if (outgoing) {
                row.addView(sending, markParams);
                row.addView(failed, new LinearLayout.LayoutParams(markParams));
                row.addView(bubble, bubbleParams);
                row.addView(avatar, avatarParams);
            } else {
                row.addView(avatar, avatarParams);
                row.addView(bubble, bubbleParams);
            }
            root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            buildContent(context);
        }

        private void buildContent(Context context) {
            switch (type) {
                case IMAGE:
                    // The image loader sizes the picture with RelativeLayout params.
                    RelativeLayout frame = new RelativeLayout(context);
                    imageView = new SimpleDraweeView(context);
                    imageView.setId(R.id.bu);
                    int size = DensityUtils.dip2px(context, 120);
                    frame.addView(imageView, new RelativeLayout.LayoutParams(size, size));
                    bubble.addView(frame);
                    break;
                case VOICE:
                    if (outgoing) {
                        voiceRight = new IMChatVoiceRightView(context);
                        bubble.addView(voiceRight);
                    } else {
                        voiceLeft = new IMChatVoiceLeftView(context);
                        bubble.addView(voiceLeft);
                    }
                    break;
                case GIFT:
                    LinearLayout gift = new LinearLayout(context);
                    gift.setOrientation(LinearLayout.VERTICAL);
                    gift.setGravity(Gravity.CENTER_HORIZONTAL);
                    int iconSize = DensityUtils.dip2px(context, 60);
                    giftIcon = new SimpleDraweeView(context);
                    gift.addView(giftIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
                    textView = new TextView(context);
                    gift.addView(textView);
                    if (!outgoing) {
                        giftBack = new ImageView(context);
                        giftBack.setId(R.id.a1b);
                        giftBack.setImageResource(android.R.drawable.ic_menu_send);
                        gift.addView(giftBack);
                    }
                    bubble.addView(gift);
                    break;
                default:
                    textView = new TextView(context);
                    textView.setTextSize(15);
                    textView.setMaxWidth(DensityUtils.dip2px(context, 230));
                    bubble.addView(textView);
                    break;
            }
        }

        @Override
        public void onBind(ChatMessage2 message, View.OnLongClickListener longClickListener) {
            String tip = message.getTipsMsg();
            tipView.setText(tip);
            tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
            IMChatUserInfo user = message.getMsgUiUser();
            String avatarUrl = user == null ? null : user.getAvatar();
            if (!TextUtils.isEmpty(avatarUrl)) {
                avatar.setImageURI(Uri.parse(ImageUrlUtils.getImageUrl(avatarUrl)));
            } else {
                avatar.setImageURI((Uri) null);
            }
            int status = message.getMsgUiStatus();
            sending.setVisibility(outgoing && status == STATUS_SENDING ? View.VISIBLE : View.GONE);
            failed.setVisibility(outgoing && status == STATUS_FAILED ? View.VISIBLE : View.GONE);
            bubble.setOnLongClickListener(longClickListener);
            switch (type) {
                case IMAGE:
                    bindImage(message);
                    break;
                case VOICE:
                    bindVoice(message);
                    break;
                case GIFT:
                    bindGift(message);
                    break;
                case CARD:
                    IMChatMessageCardContent card = parseContent(((ContentMessage.CardMessage) message).getCardContent()).card_content;
                    textView.setText(card == null ? "" : (card.title == null ? "" : card.title + "\n") + (card.text == null ? "" : card.text));
                    break;
                default:
                    textView.setText(message.getMsgUiText());
                    textView.setOnLongClickListener(longClickListener);
                    break;
            }
        }

        private void bindImage(ChatMessage2 message) {
            IMChatMessageImageContent image = JsonUtils.fromJson(((ContentMessage.ImageMessage) message).getImageContent(),
                    IMChatMessageImageContent.class);
            imageView.setOnLongClickListener(null);
            if (image != null && imageLoader != null) {
                imageLoader.displayImage(imageView, message.getMsgUiId(), image.localUrl, image.url, image.width, image.height, 0);
            }
        }

        private void bindVoice(ChatMessage2 message) {
            ContentMessage.VoiceMessage voice = (ContentMessage.VoiceMessage) message;
            IMChatMessageAudioContent audio = parseContent(voice.getVoiceContent()).audio_content;
            MessageInfo info = new MessageInfo();
            AudioMessageBody body = new AudioMessageBody();
            body.content = new AudioContent();
            if (audio != null) {
                body.content.url = TextUtils.isEmpty(audio.url) ? audio.localurl : audio.url;
                body.content.duration = audio.duration;
            }
            body.read = voice.getVoiceUnRead();
            info.messageBody = body;
            info.readState = voice.getVoiceUnRead();
            if (voiceRight != null) {
                voiceRight.setMessageInfo(info);
            } else {
                voiceLeft.setMessageInfo(info);
            }
        }

        private void bindGift(ChatMessage2 message) {
            giftIcon.setImageURI((Uri) null);
            IMChatMessageGiftContent gift = parseContent(((ContentMessage.GiftMessage) message).getGiftContent()).gift_content;
            if (gift == null) {
                textView.setText("");
                return;
            }
            String name = gift.gift_name;
            for (GiftModel model : giftModels) {
                if (model != null && model.id == gift.gift_id) {
                    if (TextUtils.isEmpty(name)) {
                        name = model.name;
                    }
                    if (!TextUtils.isEmpty(model.image)) {
                        giftIcon.setImageURI(Uri.parse(ImageUrlUtils.getImageUrl(model.image)));
                    }
                    break;
                }
            }
            textView.setText((name == null ? "" : name) + (gift.num > 1 ? " x" + gift.num : ""));
        }
    }

    private static IMChatContent parseContent(String json) {
        IMChatContent content = TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, IMChatContent.class);
        return content == null ? new IMChatContent() : content;
    }
}
