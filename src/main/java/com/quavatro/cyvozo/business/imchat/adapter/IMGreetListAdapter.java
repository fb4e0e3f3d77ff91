package com.quavatro.cyvozo.business.imchat.adapter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.chatdata.entity.IChatContact;
import com.cyvozo.gift.resource.GiftResourceModel;
import com.cyvozo.gift.resource.GiftResourceRepository;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactEntity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContentLastMsg;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageGiftContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatUserEntity;
import com.quavatro.cyvozo.business.imchat.util.NullChecks;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.AlignedImageSpan;
import com.quavatro.cyvozo.common.widget.BadgeView;
import com.quavatro.cyvozo.mechanism.helper.DateFormatter2;
import com.quavatro.cyvozo.mechanism.image.ImageUtils;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * IM打招呼列表适配器
 */
public class IMGreetListAdapter extends BaseRecyclerAdapter {

    /**
     * Not read anywhere in the code shown here.
     */
    private static final String TAG = IMGreetListAdapter.class.getSimpleName();

    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();

    /**
     * Shared by every row and read again at click time, so replacing it through
     * setOnItemClickListener also changes rows that are already bound.
     */
    IMGreetListAdapter.OnItemActionListener listener;

    public IMGreetListAdapter(Context context, IMGreetListAdapter.OnItemActionListener onItemActionListener) {
        super(context);
        listener = onItemActionListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateItemViewHolder only ever returns a BaseRecycleViewHolder.
        this.bindContact((BaseRecycleViewHolder) holder, position);
    }

    //设置消息
    private void setLastMessageText(TextView textView, String name, IMChatContentLastMsg message) {
        // A missing message or view returns without touching the text view.
        if (message == null || textView == null) {
            return;
        }
        // A null anywhere inside the content, including a null gift or card content, throws here
        // and is caught below. A type with no case leaves the view's text unchanged.
        try {
            switch (message.type) {
                case 1: //文本
                    // The name is a prefix. bindData passes "", so only the message summary shows.
                    StringBuilder stringBuilder = new StringBuilder(name + message.content.getText().content);
                    textView.setText(stringBuilder);
                    break;
                case 2: //图片
                    stringBuilder = new StringBuilder(name + "[图片]");
                    textView.setText(stringBuilder);
                    break;
                case 3: //名片
                    stringBuilder = new StringBuilder(name + "[名片]");
                    textView.setText(stringBuilder);
                    break;
                case 4: //语音
                    stringBuilder = new StringBuilder(name + "[语音]");
                    textView.setText(stringBuilder);
                    break;
                case 99: //礼物提醒
                    stringBuilder = new StringBuilder(name + "[礼物提醒]");
                    textView.setText(stringBuilder);
                    break;
                case 6://礼物消息
                    setGiftMessageText(textView, name, message);
                    break;
                case 7://卡片消息
                    // Shows the card text, or the card title when the text is empty.
                    stringBuilder = new StringBuilder(name + (TextUtils.isEmpty(message.content.getCard_content().text) ? message.content.getCard_content().title : message.content.getCard_content().text));
                    textView.setText(stringBuilder);
                    break;
            }
        } catch (Exception e) {
            // Any failure is handed to ThrowableExtension.printStackTrace and swallowed, so binding of the rest of the row
            // continues.
            ThrowableExtension.printStackTrace(e);
        }

    }

    //礼物消息
    private void setGiftMessageText(TextView textView, String name, IMChatContentLastMsg message) {
        // Called only from inside setLastMessageText's try, so a null gift content is caught
        // there.
        IMChatMessageGiftContent giftContent = message.content.getGift_content();
        int gift_id = giftContent.gift_id;
        // The icon is a 25 dp square, for example 75 px on a screen with density 3.
        int iconWidth = DensityUtils.dp2px(ResourceUtils.getAppContext(), 25.0F);

        // Built once so the icon path and the plain-text fallbacks show the same words.
        final String text = name + ResourceUtils.getString(R.string.cs) + giftContent.gift_name;
        GiftResourceModel giftResourceModel = GiftResourceRepository.getInstance().getGiftResource(giftContent.res_id);
        String pic = null;
        if (giftResourceModel != null) {
            pic = giftResourceModel.pic;
        }
        if (!TextUtils.isEmpty(pic)) {
            // gift_id is the load id. The picture is requested at iconWidth by iconWidth.
            ImageLoader2.loadBitmap(gift_id, ImageUrlUtils.getImageUrl(pic), iconWidth, iconWidth, new ImageLoader2.ImageLoadListener() {
                @Override
                public void onImageLoaded(int id, Bitmap bitmap) {
                    // An invalid bitmap falls back to the plain text with no icon.
                    if (ImageUtils.isBitmapValid(bitmap)) {
                        setTextWithIcon(bitmap, text, iconWidth, textView);
                    } else {
                        textView.setText(text);
                    }
                }
            });
        } else {
            // With no resource model or an empty pic, the plain text is set straight away.
            textView.setText(text);
        }
    }

    //为礼物消息设置文字和ICON
    private void setTextWithIcon(Bitmap bitmap, String text, int size, TextView textView) {
        // Three spaces are appended, and the last two are covered by the icon span, leaving one
        // space as a gap. For example "abc" becomes "abc   " (length 6) and the span covers [4,
        // 6).
        String textExtend = text + "   ";
        SpannableString spannableString = new SpannableString(
                textExtend);
        final int index = spannableString.length();
        Drawable icon = new BitmapDrawable(bitmap);
        icon.setBounds(0, 0, size, size);
        spannableString.setSpan(new AlignedImageSpan(icon), index - 2, index,
                1);
        textView.setText(spannableString);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and CommonHolder, whatever the viewType.
        return new CommonHolder(inflater.inflate(R.layout.ao, parent, false));
    }

    /**
     * A null or empty list binds nothing. Only CommonHolder rows are bound, and a null contact
     * leaves the row as it was.
     */
    public void bindContact(BaseRecycleViewHolder viewHolder, int position) {

        List<IChatContact> contactList = getContacts();
        if (contactList == null || contactList.size() == 0 || position > contactList.size()) {
            return;
        }

        if (viewHolder instanceof CommonHolder) {
            IChatContact contact = contactList.get(position);
            if (contact != null) {
                viewHolder.bindData(contact, position);
            }
        }
    }

    public List<IChatContact> getContacts() {
        return getData();
    }

    /** Takes a copy of the list; the caller redraws (the list view dispatches a diff). */
    public void setContacts(List<IChatContact> contacts) {
        setData(new ArrayList<>(contacts));
    }

    public void clearContacts() {
        getData().clear();
    }

    public void removeItem(int position) {
        getData().remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Replaces the listener given to the constructor.
     */
    public void setOnItemClickListener(IMGreetListAdapter.OnItemActionListener itemClickListener) {
        listener = itemClickListener;
    }

    /**
     * from is always 1 for clicks coming from this adapter.
     */
    public interface OnItemActionListener {
        public void onItemClick(View itemView, IChatContact cyvozoUser, int postion,int from);
        public void onItemLongClick(View itemView, IChatContact cyvozoUser, int postion,int from);
    }

    /**
     * Binds one contact row: user info, last message, time, unread badge and relation icons.
     */
    public class CommonHolder extends BaseRecycleViewHolder<IChatContact> {

        IChatContact contact;

        private SimpleDraweeView avatar;
        private TextView timeView;
        private TextView nameView;
        private BadgeView unreadBadge;
        private TextView lastMessageView;
        private TextView distanceView;
        private ImageView genderView;
        private ImageView levelView;
        private ImageView followIcon; //关注的图标
        private ImageView sendGiftIcon; //送过礼物的图标
        private ImageView giftCountIcon; //礼物个数图标
        private ImageView failedIcon; //发送失败的图标

        IMGreetListAdapter adapter() {
            return IMGreetListAdapter.this;
        }

        CommonHolder(View itemView) {
            super(itemView);

            avatar = (SimpleDraweeView) this.findView(R.id.es);
            nameView = (TextView) this.findView(R.id.ev);
            genderView = (ImageView) this.findView(R.id.ew);
            levelView = (ImageView) this.findView(R.id.ex);
            lastMessageView = (TextView) this.findView(R.id.f0);
            timeView = (TextView) this.findView(R.id.f2);
            unreadBadge = (BadgeView) this.findView(R.id.f3);
            followIcon = (ImageView) this.findView(R.id.fu);
            sendGiftIcon = (ImageView) this.findView(R.id.fv);
            giftCountIcon = (ImageView) this.findView(R.id.fw);
            distanceView = (TextView) this.findView(R.id.ez);
            failedIcon = (ImageView) this.findView(R.id.ey);
        }

        @Override
        public void bindData(IChatContact _contact, int _position) {
            // A contact with no chat user, or one whose beans fail to parse, is skipped entirely,
            // and the row keeps its previous contents.
            if (_contact == null) {
                return;
            }
            IMChatContentLastMsg lastMsgBean = null;
            IMChatUserEntity chatUserBean = null;
            try {
                lastMsgBean = IMChatContactEntity.getLast_msg_bean(_contact);
                chatUserBean = IMChatContactEntity.getChat_user_bean(_contact);
                if (chatUserBean == null) return;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                return;
            }

            // Stored only after the user bean has parsed. The later time, unread and gift-count
            // reads use it.
            contact = _contact;
            boolean distanceExist = false;
            if (!NullChecks.isNull(lastMsgBean) && !NullChecks.isNull(lastMsgBean.content) && !TextUtils.isEmpty(lastMsgBean.content.distance)) {
                distanceExist = true;
            }
            // Labels win over distance, and only the first label is shown, formatted through
            // R.string.aw.
            if (!CollectionUtils.isEmpty(chatUserBean.labs)) {
                distanceView.setVisibility(View.VISIBLE);
                String desc = String.format(getContext().getResources().getString(R.string.aw), chatUserBean.labs.get(0));
                distanceView.setText(desc);
            } else if (distanceExist) {
                // Rounds away from zero to one decimal. 49.91 gives 50.0 and shows the distance
                // string, while 49.0 stays below 50 and shows "[附近的人]".
                BigDecimal formatedDistance = new BigDecimal(Double.valueOf(lastMsgBean.content.distance));
                double distance = formatedDistance.setScale(1, BigDecimal.ROUND_UP).doubleValue();
                distanceView.setVisibility(View.VISIBLE);
                distanceView.setText(distance < 50 ? "[附近的人]" : ResourceUtils.getString(R.string.f2, distance));
            } else {
                distanceView.setVisibility(View.GONE);
            }

            // An update_time of 0 means there is no server time, so the local update time is used
            // instead.
            if (contact.getUpdate_time() != 0) {
                //远程时间
                timeView.setText(DateFormatter2.formatRelativeTime(System.currentTimeMillis(), contact.getUpdate_time()));
            } else {
                //本地时间
                timeView.setText(DateFormatter2.formatRelativeTime(System.currentTimeMillis(), contact.getLocal_update_time()));
            }
            //未读消息
            if (contact.getUnread_count() > 0) {
                // Counts above 99 show R.string.lq instead of the number.
                if (contact.getUnread_count() > 99) {
                    unreadBadge.setText(R.string.lq);
                    unreadBadge.show();
                } else {
                    unreadBadge.setText(String.valueOf(contact.getUnread_count()));
                    unreadBadge.show();
                }
            } else {
                unreadBadge.hide();
            }

            // Avatar is loaded at 40 by 40, with l2 as the placeholder.
            ImageLoader3.loadImage(chatUserBean.portrait, avatar, R.drawable.l2, 40, 40);
            ViewHelper.setIconByIndex(genderView, chatUserBean.gender);
            ViewHelper.setRankLevelImage(levelView, chatUserBean.level, chatUserBean.gender);
            // Falls back to the user id when the nick is empty.
            String name = ViewHelper.getTextOrDefault(chatUserBean.nick, chatUserBean.id);
            nameView.setTextColor(ResourceUtils.getResources().getColor(R.color.c4));
            nameView.setText(name);

            if (lastMsgBean != null) {
                // An empty name prefix, so only the message summary is shown.
                setLastMessageText(lastMessageView, "", lastMsgBean);
                //是否显示发送失败的图标
                if (lastMsgBean.status == 5) {
                    failedIcon.setVisibility(View.VISIBLE);
                } else {
                    failedIcon.setVisibility(View.GONE);
                }
            } else {
                failedIcon.setVisibility(View.GONE);
            }

            //设置是否互相关注
            if (!NullChecks.isNull(chatUserBean)) {
                // Only "befollow" and "mutual" show the follow icon. Any other value, or an empty
                // one, hides it.
                if (!TextUtils.isEmpty(chatUserBean.relation) && (chatUserBean.relation.equals("befollow") || chatUserBean.relation.equals("mutual"))) {
                    followIcon.setVisibility(View.VISIBLE);
                } else {
                    followIcon.setVisibility(View.GONE);
                }

                //是否为已送礼用户
                if (chatUserBean.is_send_gift == 1) {
                    sendGiftIcon.setVisibility(View.VISIBLE);
                    // With the gift icon showing, the name is capped at 2 ems. Otherwise the cap
                    // is 10 ems.
                    nameView.setMaxEms(2);
                } else {
                    sendGiftIcon.setVisibility(View.GONE);
                    nameView.setMaxEms(10);
                }

                //是否有送礼图标
                if (contact.getUnread_gift_count() == 0) {
                    giftCountIcon.setVisibility(View.GONE);
                } else {
                    giftCountIcon.setVisibility(View.VISIBLE);
                }

                // The contact and position are captured at bind time. The click goes through
                // RoomVisitorAspect before reaching the listener.
                itemView.setOnClickListener(new ContactClickListener(this, _contact, _position));

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (null != listener) {
                            listener.onItemLongClick(itemView, _contact, _position,1);
                        }
                        // Returning false leaves the long press unconsumed, so Android also
                        // delivers a normal click when the finger is released.
                        return false;
                    }
                });

            }
        }
    }

    /**
     * Binds nothing and is built with a null item view.
     */
    public static class HeaderHolder extends BaseRecycleViewHolder<IChatContact> {
        protected HeaderHolder() {
            super(null);
        }

        @Override
        public void bindData(IChatContact _data, int _position) {
        }
    }

    /**
     * Row click handler for greet rows. Each click is routed through RoomVisitorAspect.aroundClick,
     * which decides whether handleClick runs.
     */
    static class ContactClickListener
            implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0;
        final IMGreetListAdapter.CommonHolder holder;
        final IChatContact contact;
        final int position;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("IMGreetListAdapter.java", ContactClickListener.class);
            // Describes onClick as the join point. It is built once, during static initialisation.
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                    "com.quavatro.cyvozo.business.imchat.adapter.IMGreetListAdapter$ContactClickListener", "android.view.View",
                    "v", "", "void"), 344);
        }

        ContactClickListener(IMGreetListAdapter.CommonHolder holder,
                                          IChatContact contact, int position) {
            this.holder = holder;
            this.contact = contact;
            this.position = position;
        }

        /**
         * The actual click body. It reads the adapter's current listener and passes from = 1.
         */
        static final void handleClick(ContactClickListener target, View view, JoinPoint joinPoint) {
            if (target.holder.adapter().listener != null) {
                target.holder.adapter().listener.onItemClick(target.holder.itemView, target.contact, target.position, 1);
            }
        }

        @Override
        public void onClick(final View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
            // The order must match IMGreetCommonHolderClickClosure.run: this, view, join point.
            Object[] args = new Object[3];
            args[0] = this;
            args[1] = view;
            args[2] = joinPoint;
            aspect.aroundClick(new IMGreetCommonHolderClickClosure(args).linkClosureAndJoinPoint(69648));
        }
    }
}
