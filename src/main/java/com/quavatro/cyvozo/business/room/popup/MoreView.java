/*
 * Shows a two-row menu about another user in a live room: row 0 opens a report sheet, and row 1
 * blocks or unblocks that user through BlacklistService. Row clicks first notify the optional
 * MoreViewItemListener. Block and unblock results return through HTTP callbacks that post
 * UserIdHolder codes on EventBus. This view is registered in initView until it detaches, and it
 * reads those codes in onEventMainThread to update the blacklisted flag that decides row 1's next
 * action.
 */
package com.quavatro.cyvozo.business.room.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.entity.ReportReasonModel;
import com.quavatro.cyvozo.business.room.ui.adapter.StringListAdapter;
import com.quavatro.cyvozo.business.user.account.ui.portrait.RelationChangeListener;
import com.quavatro.cyvozo.business.user.blacklist.entity.UserIdHolder;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowSyncManager;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.blacklist.BlacklistService;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.rey.material.app.BottomSheetDialog;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MoreView extends CustomBaseViewLinear implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String tag = MoreView.class.getSimpleName();

    protected String reportLinkUrl;
    /**
     * Used when the user starts out not blacklisted. The report label must stay at index 0 and the
     * block label at index 1, because onItemClick dispatches on position, not on text.
     */
    private static final String[] reportOrBlockItems = {"举报", "拉黑"};
    /**
     * Same order for an already blacklisted user, with index 1 leading to unblockUser.
     */
    private static final String[] reportOrUnblockItems = {"举报", "解除拉黑"};

    private ListView listView;
    private Button cancelButton;

    // params
    private boolean isOwner;
    private int targetId;    //目标userId
    private String liveId;

    private List<String> reasonList;
    private StringListAdapter adapter;

    /**
     * Seeded from the constructor and later changed only by onEventMainThread; onItemClick reads
     * it to choose between block and unblock.
     */
    private boolean blacklisted; // 是否是黑名单

    private MoreViewItemListener itemClickListener;   //MoreView点击监听

    private Activity activity;

    private RelationChangeListener relationChangedListener;
    private ReportReasonModel reportReasonModel;

    public interface MoreViewItemListener {
        void onItemChosen(int position);

        void onCancel();
    }

    /**
     * Relies on listView having been set by initView, the only place that assigns it.
     */
    public MoreView(Activity context, boolean isOwner, boolean isBlacklist, int targetId,
                    String liveId) {
        super(context);
        this.isOwner = isOwner;
        this.targetId = targetId;
        this.liveId = liveId;
        this.activity = context;
        this.blacklisted = isBlacklist;
        if (isBlacklist) {
            reasonList = Arrays.asList(reportOrUnblockItems);
        } else {
            reasonList = Arrays.asList(reportOrBlockItems);
        }

        adapter = new StringListAdapter((Activity) this.getContext());
        adapter.setData(this.reasonList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setOnItemClickListener(MoreViewItemListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bn;
    }

    @Override
    protected void initView() {
        // Pairs with the unregister in onDetachedFromWindow; without it onEventMainThread never
        // sees block or unblock results.
        EventBus.getDefault().register(this);

        this.listView = (ListView) findViewById(R.id.ie);

        this.cancelButton = (Button) findViewById(com.quavatro.cyvozo.sdk.R.id.btn_cancel);
        this.cancelButton.setTextColor(getResources().getColor(R.color.ds));
        this.cancelButton.getPaint().setFakeBoldText(true);
        // Only the cancel button uses this class as its click listener, so onClick and handleClick
        // concern cancel alone.
        this.cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click is wrapped with its join point in a MoreViewClickClosure and handed to
        // RoomVisitorAspect.aroundClick. handleClick is reached only through that closure's run.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        RoomVisitorAspect.getInstance().aroundClick(new MoreViewClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Built once in the static initializer and reused to make each click's JoinPoint.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MoreView.java", MoreView.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.popup.MoreView",
                        "android.view.View", "v", "", "void"), 113);
    }

    /**
     * Ignores v and joinPoint and only reports a cancel to the listener, if one is set.
     */
    static final void handleClick(MoreView moreView, View v, JoinPoint joinPoint) {
        if (moreView.itemClickListener != null) moreView.itemClickListener.onCancel();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (itemClickListener != null) itemClickListener.onItemChosen(position);

        String chosenReason = (String) adapterView.getAdapter().getItem(position);

        // Row 1's action follows the current blacklisted flag rather than the label shown.
        if (position == 0) {
            showReportDialog(activity, isOwner, targetId, liveId);
        } else if (position == 1) {
            if (blacklisted) {
                unblockUser();
            } else {
                blockUser();
            }
        }
    }

    private boolean blocked = true;         // 点击拉黑后置为真
    /**
     * On success with dm_error 0, sets blocked and then, on the RxExecutors.Io executor, posts
     * UserIdHolder(0) and removes targetId from FollowSyncManager. EventBus delivers that event to
     * onEventMainThread on the main thread, which sets blacklisted. A failure posts
     * UserIdHolder(1), which that handler ignores.
     */
    private HttpCallback blockCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse h) {
            // A null response or data, or a nonzero dm_error, changes nothing.
            handleResponse((HttpResponse2<BaseModel>) h);
        }

        public void handleResponse(HttpResponse2<BaseModel> h) {
            if (h != null) {
                BaseModel m = h.getData();
                if (m != null && m.dm_error == 0) {
                    blocked = true;
                    RxExecutors.Io.execute(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new UserIdHolder(0));
                            FollowSyncManager.getInstance().remove(targetId);
                        }
                    });
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {
            EventBus.getDefault().post(new UserIdHolder(1));
        }
    };

    /**
     * On success with dm_error 0, posts UserIdHolder(3), which clears blacklisted; a failure posts
     * UserIdHolder(4), which is ignored.
     */
    private HttpCallback unblockCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse h) {
            handleResponse((HttpResponse2<BaseModel>) h);
        }

        public void handleResponse(HttpResponse2<BaseModel> h) {
            if (h != null) {
                BaseModel m = h.getData();
                if (m != null && m.dm_error == 0) {
                    EventBus.getDefault().post(new UserIdHolder(3));
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {
            EventBus.getDefault().post(new UserIdHolder(4));
        }
    };

    public void setReportReasonModel(ReportReasonModel model) {
        reportReasonModel = model;
    }

    public void setReportLinkUrl(String url) {
        this.reportLinkUrl = url;
    }

    /**
     * Opens a cancelable bottom sheet holding a new ReportView for the same user and live, fed by
     * getReasonList and the stored report link. Both ReportView callbacks dismiss the sheet, so
     * cancelling or choosing a reason closes it.
     */
    private void showReportDialog(final Activity context, boolean isOwner, int targetId, String
            liveId) {
        ReportView itemView = new ReportView(context, isOwner, targetId, liveId, getReasonList());
        itemView.setReportLinkUrl(this.reportLinkUrl);

        final BottomSheetDialog dialog = new BottomSheetDialog(this.getContext());
        itemView.setOnItemClickListener(new ReportView.ReportViewItemListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onItemChosen(int position) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        // Both directions use 300 as the duration and an accelerate-decelerate curve.
        dialog.contentView(itemView).inDuration(300).outDuration(300).inInterpolator(new
                AccelerateDecelerateInterpolator()).outInterpolator(new
                AccelerateDecelerateInterpolator()).cancelable(true).show();
    }

    @Nullable
    protected List<String> getReasonList() {
        // Returns the model's reasons only when a model is set, reports success and has a
        // non-empty list. Otherwise it returns null, so ReportView falls back to its built-in
        // owner or non-owner reasons.
        return reportReasonModel != null && reportReasonModel.isSuccess()
                && !CollectionUtils.isEmpty(reportReasonModel.reasons) ? reportReasonModel.reasons :
                null;
    }

    private void unblockUser() {
        // blacklisted is not changed here or in blockUser; it changes only when the matching
        // callback's event arrives.
        ServiceCenter.get(BlacklistService.class).removeFromBlacklist(getContext(), targetId,
                unblockCallback);
    }

    private void blockUser() {
        ServiceCenter.get(BlacklistService.class).addToBlacklist(getContext(), targetId,
                blockCallback, "2031");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reacts to codes posted by the blacklist callbacks: 3, after a successful unblock, clears
     * blacklisted, and 0, after a successful block, sets it. 1, 4 and any other value leave it
     * unchanged.
     */
    public void onEventMainThread(UserIdHolder in) {
        if (in != null) {
            if (in.userId == 3) {
                blacklisted = false;
            } else if (in.userId == 0) {
                blacklisted = true;
            }
        }
    }

    public void setOnRelationChangedListener(RelationChangeListener listener) {
        this.relationChangedListener = listener;
    }

}
