/*
 * Shows a vertical stack of LikedItemLayout rows, one per LikedModel group, giving each group a
 * color by position and marking the last group so its divider can be hidden. A row click goes
 * through a static listener class that builds an AspectJ join point and hands a LikedClickClosure
 * to RoomVisitorAspect.aroundClick. The closure's run leads to notifyItemLiked, which passes the
 * row position and model to the registered OnItemLikedClickListener. Rows are built once per
 * setLikedList call, so changing the data or the edit mode needs another call.
 */
package com.quavatro.cyvozo.business.user.mineliked.widget.flowlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.user.mineliked.model.LikedModel;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LikedAllControlLayout extends LinearLayout {

    /**
     * Assigned the caller's list by reference in setLikedList.
     */
    private List<LikedModel> models = new ArrayList<>();

    /**
     * Package-private so the nested click listener reads it when a click happens; a listener set
     * after setLikedList still receives clicks.
     */
    OnItemLikedClickListener onItemLikedClickListener;


    public LikedAllControlLayout(Context context) {
        super(context);
        init();
    }

    public LikedAllControlLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LikedAllControlLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LikedAllControlLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setOnItemLikedClickListener(OnItemLikedClickListener onItemLikedClickListener) {
        this.onItemLikedClickListener = onItemLikedClickListener;
    }

    /**
     * Every constructor calls this, so every instance stacks its rows vertically.
     */
    public void init() {
        this.setOrientation(VERTICAL);
    }

    public void setLikedList(boolean edit, List<LikedModel> items) {
        // A null list leaves the current rows in place; an empty list clears them.
        if (items != null) {
            this.removeAllViews();
            if (!items.isEmpty()) {
                // Changes the caller's models: the last one is marked so its row hides the
                // divider, and a color value is written into each model below.
                items.get(items.size() - 1).setLast(true);
            }

            models = items;

            for (int i = 0; i < items.size(); i++) {
                LikedModel model = items.get(i);
                // Groups 0 to 6 get colors bf through bl in order; any later group falls back to
                // bf, so the eighth group shares the first group's color.
                switch (i) {
                    case 0:
                        model.setColorRes(getContext().getResources().getColor(R.color.bf));
                        break;
                    case 1:
                        model.setColorRes(getContext().getResources().getColor(R.color.bg));
                        break;
                    case 2:
                        model.setColorRes(getContext().getResources().getColor(R.color.bh));
                        break;
                    case 3:
                        model.setColorRes(getContext().getResources().getColor(R.color.bi));
                        break;
                    case 4:
                        model.setColorRes(getContext().getResources().getColor(R.color.bj));
                        break;
                    case 5:
                        model.setColorRes(getContext().getResources().getColor(R.color.bk));
                        break;
                    case 6:
                        model.setColorRes(getContext().getResources().getColor(R.color.bl));
                        break;
                    default:
                        model.setColorRes(getContext().getResources().getColor(R.color.bf));
                        break;
                }

                // edit is only taken by the constructor, so switching edit mode needs another
                // setLikedList call.
                LikedItemLayout layout = new LikedItemLayout(getContext(), edit);
                // Color and isLast must already be on the model here: setLikedModel reads isLast
                // at once, and the tag adapter reads the color while building chips.
                layout.setLikedModel(items.get(i));
                this.addView(layout);
                // Each listener captures its index and the list, so a click reports whatever model
                // sits at that index when the click happens.
                layout.setOnClickListener(new LikedItemClickListener(this, i, items));

            }

        }


    }


    public interface OnItemLikedClickListener {
        void onItemLiked(int position, LikedModel likedModel);
    }


    /**
     * Click handler for one row, holding the layout, row index and list that it reports on.
     */
    static class LikedItemClickListener implements android.view.View.OnClickListener {


        static {
            // Builds the shared join point description once when the class loads, before any
            // onClick can read staticPart.
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("LikedAllControlLayout.java", LikedAllControlLayout.LikedItemClickListener.class);

            // Describes a method-execution join point for a void onClick taking a View, which each
            // click's join point is made from.
            staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.user.mineliked.widget.flowlayout.LikedAllControlLayout$1", "android.view.View", "v", "", "void"), 105);
        }

        final LikedAllControlLayout layout;
        final int position;
        final List items;

        /**
         * Does nothing when no listener is registered; otherwise it looks up the model by position
         * in the captured list, so a list that has since shrunk throws IndexOutOfBoundsException.
         */
        static final void notifyItemLiked(LikedAllControlLayout.LikedItemClickListener listener, View v, JoinPoint joinPoint) {
            if (listener.layout.onItemLikedClickListener != null) {
                listener.layout.onItemLikedClickListener.onItemLiked(listener.position, (LikedModel) listener.items.get(listener.position));
            }

        }

        LikedItemClickListener(LikedAllControlLayout layout, int position, List items) {
            this.layout = layout;
            this.position = position;
            this.items = items;
        }


        private static JoinPoint.StaticPart staticPart;


        @Override
        public void onClick(View v) {
            // Each click makes a fresh join point with this listener as both this and target and
            // the clicked view as its argument.
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
            RoomVisitorAspect aspectInstance = RoomVisitorAspect.getInstance();
            // the aspect runs the click through LikedClickClosure, which calls notifyItemLiked
            Object[] args = {this, v, joinPoint};
            // The args order (listener, view, join point) must match the indexes that
            // LikedClickClosure.run reads.
            aspectInstance.aroundClick(new LikedClickClosure(args).linkClosureAndJoinPoint(69648));

        }
    }
}
