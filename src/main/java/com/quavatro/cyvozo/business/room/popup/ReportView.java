/*
 * Lists report reasons about a user in a live room and acts on the chosen one: the special entry
 * item opens a web page, and any other reason is sent through LiveNetManager.reportLive. The
 * constructor builds the list from supplied server reasons, or else from a built-in list for owner
 * or non-owner. Item choices are passed first to the optional ReportViewItemListener. The cancel
 * button goes through RoomVisitorAspect to handleClick, which reports a cancel to that listener.
 */
package com.quavatro.cyvozo.business.room.popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.adapter.StringListAdapter;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReportView extends CustomBaseViewLinear implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String tag = ReportView.class.getSimpleName();
    /**
     * Fallback when isOwner is false and no reasons are supplied; it has no web-entry item, so
     * that page cannot be opened from this list.
     */
    private static final String[] reportReasons = {"政治谣言", "卖粉卖钻", "言语低俗", "恶意扰乱直播间秩序",
            "冒充他人", "敲诈勒索", "侮辱谩骂"};
    /**
     * Fallback when isOwner is true; it ends with the web-entry item that onItemClick matches by
     * text.
     */
    private static final String[] ownerReportReasons = {"政治谣言", "色情低俗", "未成年人", "驾驶吸烟",
            "商业广告", "侮辱谩骂", "12318入口", "其他"};

    protected String reportLinkUrl;
    private ListView listView;
    private Button cancelButton;

    // params
    private boolean isOwner;
    private int targetId;    //目标userId
    private String liveId;

    /**
     * Starts as a growable list for the supplied-reasons branch; the fallback branches replace it
     * with fixed-size lists from Arrays.asList.
     */
    private List<String> reasonList = new ArrayList<>();
    private StringListAdapter adapter;

    private ReportViewItemListener itemClickListener;   //ReportView点击监听

    public interface ReportViewItemListener {
        void onItemChosen(int position);

        void onCancel();
    }

    /**
     * Like MoreView, relies on initView having set listView before this body runs.
     */
    public ReportView(Activity context, boolean isOwner, int targetId, String liveId,
        List<String> reportReasons) {
        super(context);
        this.isOwner = isOwner;
        this.targetId = targetId;
        this.liveId = liveId;
        if (CollectionUtils.isEmpty(reportReasons)) {
            if (isOwner) {
                reasonList = Arrays.asList(ownerReportReasons);
            } else {
                reasonList = Arrays.asList(ReportView.reportReasons);
            }
        } else {
            // Example: supplied reasons [A, B] become [A, B, entry], so the web page stays
            // reachable as the last row.
            reasonList.addAll(reportReasons);
            reasonList.add("12318入口");
        }
        adapter = new StringListAdapter((Activity) this.getContext());
        adapter.setData(reasonList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setOnItemClickListener(ReportViewItemListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bn;
    }

    @Override
    protected void initView() {
        this.listView = (ListView) findViewById(R.id.ie);

        this.cancelButton = (Button) findViewById(com.quavatro.cyvozo.sdk.R.id.btn_cancel);
        this.cancelButton.setTextColor(getResources().getColor(R.color.ds));
        this.cancelButton.getPaint().setFakeBoldText(true);
        this.cancelButton.setOnClickListener(this);
    }

    /**
     * Only forwards a cancel to the listener, if set; it is reached only through
     * ReportViewClickClosure.run.
     */
    static final void handleClick(ReportView reportView, View v, JoinPoint joinPoint) {
        if (reportView.itemClickListener != null) reportView.itemClickListener.onCancel();
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ReportView.java", ReportView.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.popup.ReportView",
                        "android.view.View", "v", "", "void"), 119);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        // The click is wrapped with its join point and handed to RoomVisitorAspect.aroundClick
        // instead of calling handleClick directly.
        RoomVisitorAspect.getInstance().aroundClick(new ReportViewClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The listener is called before the report is sent; the listener that MoreView installs
        // dismisses the sheet at this point.
        if (itemClickListener != null) itemClickListener.onItemChosen(position);

        String chosenReason = (String) adapterView.getAdapter().getItem(position);
        // Matching by label rather than position lets the entry work at any index, including the
        // appended last row.
        if ("12318入口".equals(chosenReason)) {
            RequestParams params = new RequestParams("http://jb.ccm.gov.cn");
            WebKitParam param = new WebKitParam("12318入口", params);
            InKeWebActivity.openLink(getContext(), param);
        } else {
            // targetId is turned into a string for the request, and the returned stream is
            // subscribed at once, with reportCallback passed in for the response.
            LiveNetManager.reportLive(reportCallback, liveId, "" + targetId,
                    chosenReason).subscribe();
        }
    }

    public void setReportLinkUrl(String url) {
        this.reportLinkUrl = url;
    }

    /**
     * Shows the string-resource toast only for a success with dm_error 0; failures and other
     * results show nothing.
     */
    private HttpCallback<HttpResponse2<BaseModel>> reportCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse h) {
            handleResponse((HttpResponse2<BaseModel>) h);
        }

        @Override
        public void onFail(int code, String msg) {

        }

        public void handleResponse(HttpResponse2<BaseModel> h) {
            BaseModel m = h.getData();
            if (m != null) {
                if (m.dm_error == 0) {
                    ToastHelper.show(ResourceUtils.getString(R.string.ni));
                }
            }
        }
    };

}
