/*
 * List header that shows one in/out amount for a day, week or total period and stays hidden until
 * a positive amount arrives. loadContribution picks a request by periodType. The matching inner
 * callback checks the response, then either hides the header or shows it with the amount formatted
 * into a string resource. Failures and error codes leave the current visibility unchanged.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.widget.TextView;
import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.account.contribution.list.ContributeListCtrl;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;
import com.quavatro.cyvozo.user.account.contribution.list.UserAccountInOutResultModel;
import com.quavatro.cyvozo.user.account.contribution.list.UserDayAccountInOutModel;
import com.quavatro.cyvozo.user.account.contribution.list.UserWeekAccountInOutModel;

import java.util.ArrayList;

public class GiftContributorListHeader extends CustomBaseViewLinear {
    private TextView inoutText;
    /**
     * 1 is day, 2 is week, and 3 or any other value is total; the one-argument constructor leaves
     * it 0, so total is used.
     */
    private int periodType;

    /**
     * Starts hidden, so nothing shows before the first successful response.
     */
    public GiftContributorListHeader(Context context, int period) {
        super(context);
        this.periodType = period;
        setContentVisible(false);
    }

    public GiftContributorListHeader(Context context) {
        super(context);
    }

    @Override // com.quavatro.cyvozo.common.widget.CustomBaseViewLinear
    protected int getLayoutId() {
        return R.layout.cn;
    }

    @Override // com.quavatro.cyvozo.common.widget.CustomBaseViewLinear
    protected void initView() {
        this.inoutText = (TextView) findViewById(R.id.n9);
    }

    public void setData(ArrayList<GiftContributorModel> list) {
    }

    /**
     * The id is passed as a string; subscribe starts the request, and the callback updates this
     * header later.
     */
    public void loadContribution(int cid) {
        switch (this.periodType) {
            case 1:
                ContributeListCtrl.loadDayAccountInOut(new DayInOutCallback(), "" + cid).subscribe();
                return;
            case 2:
                ContributeListCtrl.loadWeekAccountInOut(new WeekInOutCallback(), "" + cid).subscribe();
                return;
            case 3:
                ContributeListCtrl.loadTotalAccountInOut(new TotalInOutCallback(), "" + cid).subscribe();
                return;
            default:
                ContributeListCtrl.loadTotalAccountInOut(new TotalInOutCallback(), "" + cid).subscribe();
                return;
        }
    }

    /**
     * Inner rather than static, so each callback holds the header it updates.
     */
    private class DayInOutCallback implements HttpCallback {

        @Override // com.quavatro.cyvozo.network.http.HttpCallback
        public void onSuccess(HttpResponse result) {
            handleDayResult((HttpResponse2) result);
        }

        @Override // com.quavatro.cyvozo.network.http.HttpCallback
        public void onFail(int id, String message) {
        }

        public void handleDayResult(HttpResponse2<UserDayAccountInOutModel> response) {
            UserDayAccountInOutModel model;
            // Proceeds only for a non-null response and body with dm_error 0; otherwise it returns
            // and leaves visibility as it was.
            if (!(response == null || response.getData() == null || (model = response.getData()) == null || model.dm_error != 0)) {
                // Zero or negative hides the header; for example 0 hides it, and 15 shows it with
                // 15 formatted in.
                if (model.inout <= 0) {
                    GiftContributorListHeader.this.setContentVisible(false);
                    return;
                }
                GiftContributorListHeader.this.setContentVisible(true);
                GiftContributorListHeader.this.inoutText.setText(ResourceUtils.formatString(R.string.j7, Integer.valueOf(model.inout)));
            }
        }
    }

    private class WeekInOutCallback implements HttpCallback {

        @Override // com.quavatro.cyvozo.network.http.HttpCallback
        public void onSuccess(HttpResponse result) {
            handleWeekResult((HttpResponse2) result);
        }

        @Override // com.quavatro.cyvozo.network.http.HttpCallback
        public void onFail(int id, String message) {
        }

        /**
         * Same checks and outcome as the day handler, reading the week model.
         */
        public void handleWeekResult(HttpResponse2<UserWeekAccountInOutModel> response) {
            UserWeekAccountInOutModel model;
            if (!(response == null || response.getData() == null || (model = response.getData()) == null || model.dm_error != 0)) {
                if (model.inout <= 0) {
                    GiftContributorListHeader.this.setContentVisible(false);
                    return;
                }
                GiftContributorListHeader.this.setContentVisible(true);
                GiftContributorListHeader.this.inoutText.setText(ResourceUtils.formatString(R.string.j7, Integer.valueOf(model.inout)));
            }
        }
    }

    private class TotalInOutCallback implements HttpCallback {

        @Override // com.quavatro.cyvozo.network.http.HttpCallback
        public void onSuccess(HttpResponse result) {
            handleTotalResult((HttpResponse2) result);
        }

        @Override // com.quavatro.cyvozo.network.http.HttpCallback
        public void onFail(int id, String message) {
        }

        public void handleTotalResult(HttpResponse2<UserAccountInOutResultModel> response) {
            UserAccountInOutResultModel model;
            // The total model nests the amount inside inout, so that object is null-checked too
            // before point is read.
            if (response == null || response.getData() == null || (model = response.getData()) == null || model.inout == null || model.dm_error != 0) {
                return;
            }
            if (model.inout.point <= 0) {
                GiftContributorListHeader.this.setContentVisible(false);
                return;
            }
            GiftContributorListHeader.this.setContentVisible(true);
            GiftContributorListHeader.this.inoutText.setText(ResourceUtils.formatString(R.string.j7, Integer.valueOf(model.inout.point)));
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden header takes no space in the list.
     */
    private void setContentVisible(boolean isVisiable) {
        if (isVisiable) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
