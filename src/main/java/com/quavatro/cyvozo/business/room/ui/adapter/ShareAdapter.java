/*
 * Lists share targets and runs an item's action when it is tapped. The adapter keeps its own
 * ShareItem list, filled by setData and read by getCount and getShareItem, and ShareItemViewHolder
 * binds the title, icon, an optional remote thumbnail and a selection badge. A tap goes through
 * RoomVisitorAspect.aroundClick with a ShareItemClickClosure, which leads to handleItemClick,
 * where performAction is called and the badge is hidden.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.newshare.ShareHelper;
import com.quavatro.cyvozo.mechanism.newshare.entity.MarksModel;
import com.quavatro.cyvozo.mechanism.newshare.template.TemplateManager;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ShareAdapter extends ArrayListAdapter {

    /**
     * getCount and getShareItem read only this list.
     */
    private ArrayList<ShareItem> items = new ArrayList<ShareItem>();

    public ShareAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getShareItem(position);
    }

    public ShareItem getShareItem(int position) {
        // Out-of-range positions, such as -1 or the list size, get a placeholder with an empty
        // title, icon 0 and an action that does nothing, so callers never receive null.
        if (position < items.size() && position >= 0) {
            return items.get(position);
        } else {
            return new ShareItem("", 0) {

                @Override
                public void performAction() {
                    //do nothing
                }
            };
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    protected ArrayListAdapter.ViewHolder < ShareItem > createViewHolder(int viewType, LayoutInflater inflater) {
        return new ShareItemViewHolder(inflater);
    }

    @Override
    public void setData(List list) {
        // A null or empty list is ignored and the previous items remain; otherwise the contents
        // are replaced, and the elements are expected to be ShareItem because the raw List is
        // added unchecked.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        items.clear();
        items.addAll(list);
    }


    static class ShareItemViewHolder extends ArrayListAdapter.BaseViewHolder < ShareItem > implements View.OnClickListener {

        /**
         * Static join point metadata for onClick, built once when the class loads.
         */
        private static JoinPoint.StaticPart clickStaticPart;

        private TextView titleText;
        private ImageView iconImage;
        private SimpleDraweeView thumbnail;
        private RelativeLayout container;
        private ImageView badge;
        /**
         * The last item bound; handleItemClick acts on it, so a click before any non-null bind
         * does nothing.
         */
        ShareItem item;

        static {
            initStaticParts();
        }

        // join point description for the woven onClick
        private static void initStaticParts() {
            Factory factory = new Factory("RoomShareAdapter.java", ShareAdapter.ShareItemViewHolder.class);
            clickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                    "com.quavatro.cyvozo.business.room.ui.adapter.RoomShareAdapter$ShareItemViewHolder",
                    "android.view.View", "v", "", "void"), 155);
        }

        public ShareItemViewHolder(LayoutInflater inflater) {
            super(inflater);
            // Looks up the child views and registers this holder as the container's click
            // listener, after super(inflater) has returned.
            bindViews();
        }

        private void bindViews() {
            container = (RelativeLayout) findView(R.id.zm);
            titleText = (TextView) findView(R.id.zq);
            iconImage = (ImageView) findView(R.id.zo);
            thumbnail = (SimpleDraweeView) findView(R.id.zp);
            badge = (ImageView) findView(R.id.tj);
            container.setOnClickListener(this);
        }

        @Override
        public int getLayoutId() {
            return R.layout.fg;
        }

        @Override
        public void bindData(ShareItem shareItem, int dataPosition) {
            // A null item leaves the previous contents and item in place.
            if (shareItem == null) {
                return;
            }
            this.item = shareItem;
            titleText.setText(shareItem.getTitle());
            iconImage.setImageResource(shareItem.getIconRes());

            // The thumbnail shows only when a template mark matches this title; otherwise it is
            // GONE.
            if (!TextUtils.isEmpty(findIconUrl(shareItem.getTitle()))) {
                int position = dataPosition + 1;
                // every fourth item gets an extra right margin; every other row resets it
                Resources resources = this.thumbnail.getContext().getResources();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.thumbnail.getLayoutParams();
                // dataPosition 3 gives position 4 and the ds margin, while dataPosition 5 gives 6
                // and margin 0; resetting to 0 matters because holders are recycled.
                layoutParams.rightMargin = position > 3 && position % 4 == 0 ? (int) resources.getDimension(R.dimen.ds) : 0;
                this.thumbnail.setLayoutParams(layoutParams);

                thumbnail.setVisibility(View.VISIBLE);
                ImageLoader3.loadImage(findIconUrl(shareItem.getTitle()), thumbnail);
            } else {
                thumbnail.setVisibility(View.GONE);
            }
            if (shareItem.isSelected()) {
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(final View v) {
            // Wraps this holder, the clicked view and a new join point for the aspect;
            // handleItemClick runs through ShareItemClickClosure.run.
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            RoomVisitorAspect roomVisitorAspect = RoomVisitorAspect.getInstance();
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = v;
            state[2] = joinPoint;
            roomVisitorAspect.aroundClick(new ShareItemClickClosure(state).linkClosureAndJoinPoint(69648));
        }

        static final void handleItemClick(final ShareItemViewHolder itemViewHolder, View itemView, JoinPoint joinPoint) {
            if (itemViewHolder.item != null) {
                itemViewHolder.item.performAction();
                // Only the badge view is hidden; the item's selected flag is not changed here, so
                // the next bind shows the badge again if the item is still selected.
                itemViewHolder.badge.setVisibility(View.GONE);
            }
        }

        /**
         * 根据title找到该第三方的icon url地址
         * <p>
         *
         * @param title 第三方名字
         * @return url地址
         */
        private String findIconUrl(String title) {
            // Returns the icon of the first mark whose platform name from ShareHelper equals the
            // title, or an empty string when there are no marks or no match.
            ArrayList<MarksModel> list = TemplateManager.getInstance().getMarks();
            if (list == null || list.isEmpty()) {
                return "";
            }
            for (MarksModel model : list) {
                if (title.equals(ShareHelper.getPlatformName(model.platform))) {
                    return model.icon;
                }
            }
            return "";

        }
    }
}
