/*
 * Shows payment options as cards in a RecyclerView and tracks one selected index. Each position is
 * its own view type, so onCreateHolder returns a holder supplied in advance through setCardHolders
 * rather than inflating one. bindItem fills a card, styles it as selected when its position
 * matches selectedIndex and reports that payment to the listener. It also attaches a click
 * listener that, run through RoomVisitorAspect's around advice, moves the selection and rebinds
 * every card.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Payment Card Adapter
 */
public class PayCardAdapter extends BaseRecyclerAdapter {

    public interface PaymentSelectListener {
        void onPaymentSelected(PaymentInfo payment);
    }

    /**
     * Starts at 0, so the first card is selected and reported on the first bind; package-visible
     * so CardClickListener.selectItem can write it.
     */
    int selectedIndex = 0;
    private PaymentSelectListener listener;
    private List<PaymentInfo> payments = new ArrayList<PaymentInfo>();
    /**
     * One holder per position (getItemViewType is the position), made by the dialog that shows
     * the cards.
     */
    private List<PayCardItemHolder> holders = new ArrayList<PayCardItemHolder>();

    public PayCardAdapter(Context context, PaymentSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        this.bindItem((BaseRecycleViewHolder) viewHolder, position);
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // viewType equals position, so position 2 gets holders.get(2); a holder list shorter than
        // payments throws IndexOutOfBoundsException.
        return this.holders.get(viewType);
    }

    public void bindItem(BaseRecycleViewHolder holder, final int position) {
        final PayCardItemHolder holder2 = (PayCardItemHolder) holder;
        holder2.bindData(payments.get(position), position);

        if (selectedIndex == position) {
            holder2.setSelected(true);
            // Fires on every bind of the selected position, not only after a click, so the same
            // payment can be reported again after each notifyDataSetChanged.
            listener.onPaymentSelected(payments.get(position));
        } else {
            holder2.setSelected(false);
        }

        holder2.itemView.setOnClickListener(new CardClickListener(this, position));
    }

    public void setPayments(List<PaymentInfo> payments) {
        // Keeps the caller's list as given; selectedIndex is left unchanged, so with a shorter
        // list it can point past the end and no card is selected.
        this.payments = payments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setCardHolders(List<PayCardItemHolder> holders) {
        this.holders = holders;
    }

    /**
     * Takes effect on the next bind, because no refresh is triggered here.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    static class CardClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart clickPointcut;
        final PayCardAdapter adapter;
        final int position;

        CardClickListener(PayCardAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        private static void initPointcut() {
            Factory factory = new Factory("PayCardAdapter.java", CardClickListener.class);
            // Builds the static join point that describes CardClickListener.onClick(View) for the
            // aspect runtime.
            clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.commercial.pay.ui.adapter.PayCardAdapter$CardClickListener", "android.view.View", "v", "", "void"), 56);
        }

        static final void selectItem(CardClickListener listener, View v, JoinPoint joinPoint) {
            // Moves the selection to this card and rebinds all items, which restyles the cards and
            // fires onPaymentSelected for the new one.
            listener.adapter.selectedIndex = listener.position;
            listener.adapter.notifyDataSetChanged();
        }

        static {
            initPointcut();
        }

        @Override
        public void onClick(View v) {
            JoinPoint linkClosureAndJoinPoint = Factory.makeJP(clickPointcut, this, this, v);
            // The click body runs inside the visitor aspect's around advice
            RoomVisitorAspect.getInstance().aroundClick(new OnClickClosure(new Object[]{this, v, linkClosureAndJoinPoint}).linkClosureAndJoinPoint(69648));
        }
    }
}
