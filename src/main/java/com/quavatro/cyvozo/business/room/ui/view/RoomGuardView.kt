/*
 * Shows a room's guard count and opens a guard web dialog when tapped. setLiveInfo stores the
 * publisher and live ids used later in the dialog's link. loadGuardStar fetches the guard star for
 * a creator and drops failed or empty responses with GuardStarFilter. Only a response that passes
 * the filter reveals the view and sets the count text. onClick sends visitors to the login dialog.
 * Other users get the guard web dialog, but only once a guard star with a link has loaded and the
 * tap is not a fast double click.
 */
package com.quavatro.cyvozo.business.room.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.cyvozo.lite.R
import com.quavatro.cyvozo.business.room.entity.GuardStarModel
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager
import com.quavatro.cyvozo.business.user.privilege.guard.GuardWebDialog
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.base.utils.text.StringUtils
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.network.http.response.HttpResponse2
import rx.functions.Action1
import rx.functions.Func1

class RoomGuardView : CustomBaseViewLinear, View.OnClickListener {

    private var guardCountView: TextView? = null
    private var guardStar: GuardStarModel.DataBean.GuardStarBean? = null
    private var webDialog: GuardWebDialog? = null
    /**
     * If setLiveInfo is never called, these stay null and appear as "null" in the dialog link.
     */
    private var publisherId: Int? = null
    private var liveId: String? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, i: Int) : super(context, attrs, i)

    override fun getLayoutId(): Int {
        return R.layout.f5
    }

    override fun initView() {
        guardCountView = findViewById<TextView>(R.id.y1)
        setOnClickListener(this)
    }

    private fun setGuardCount(count: String) {
        // Relies on initView having run first to find the count TextView.
        guardCountView!!.text = count
    }

    fun setLiveInfo(publisherId: Int, live_id: String) {
        this.publisherId = publisherId
        this.liveId = live_id
    }

    fun loadGuardStar(creatorId: Int) {
        LiveNetManager.getGuardStar(creatorId).filter(GuardStarFilter)
            .subscribe(object : Action1<HttpResponse2<GuardStarModel>> {
                override fun call(c: HttpResponse2<GuardStarModel>) {
                    // Safe to dereference here, because GuardStarFilter lets through only
                    // responses with a non-null guard_star.
                    guardStar = c.getData().getData().guard_star
                    visibility = View.VISIBLE
                    var count = context.resources.getString(R.string.fk)
                    // Example: a count of 12 shows "12", while a count of 0 or less shows the fk
                    // string resource.
                    if (guardStar!!.count > 0) {
                        count = guardStar!!.count.toString()
                    }
                    setGuardCount(count)
                }
            })
    }

    override fun onClick(view: View) {
        if (UserManager.getInstance().isVisitor()) {
            ServiceCenter.get(SessionService::class.java)?.openLoginDialog(
                context,
                "LIVE_ROOM"
            )
        } else if (!ClickUtils.isFastDoubleClick(this) && guardStar != null && !StringUtils.isEmpty(
                guardStar!!.link
            )
        ) {
            // Created on first use and reused for later taps, each getting fresh parameters.
            if (webDialog == null) {
                webDialog = GuardWebDialog(context)
            }
            webDialog!!.onParamReceived(
                WebKitParam(
                    guardStar!!.link + "publisher=" + publisherId + "&live_id=" + liveId
                )
            )
            webDialog!!.show()
        }
    }

    private object GuardStarFilter : Func1<HttpResponse2<GuardStarModel>, Boolean> {
        override fun call(c: HttpResponse2<GuardStarModel>): Boolean {
            return hasGuardStar(c)
        }

        fun hasGuardStar(c: HttpResponse2<GuardStarModel>): Boolean {
            // Each nesting level is null-checked in order, so the subscriber never sees a partly
            // empty response.
            return c.isSuccess && c.getData() != null && c.getData().getData() != null && c.getData().getData().getGuard_star() != null
        }
    }

}
