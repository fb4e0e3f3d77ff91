/*
 * Turns a GiftModel into a GiftSendRequest and passes it to the callback given at construction.
 * bind stores a gift and a ShortcutContinueView, then listens to that view's circular progress.
 * Each onStart of the progress resends the stored gift as type 2, and onStop hides the view. Type
 * 2 keeps the current combo code, while any other type first stamps a new one from the clock. So
 * repeated sends from one progress run share a code, and bind must run before the progress can
 * trigger sends.
 */
package com.cyvozo.gift.shortcutgiftwall

import android.content.Context
import android.view.View
import com.cyvozo.gift.giftwall.delegate.model.GiftModel
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendRequest
import com.cyvozo.gift.giftwall.helper.GiftWallHelper
import com.cyvozo.gift.shortcutgiftwall.view.ContinueSendListener
import com.cyvozo.gift.shortcutgiftwall.view.ShortcutContinueView
import com.quavatro.cyvozo.base.utils.log.Logger

class ShortcutGiftWallManager(private val context: Context, private val trackType: Int, private val liveId: String, private val liveType: String, private val mShortcutGiftWallCallback: ShortcutGiftWallCallback) {
    private var giftModel: GiftModel? = null
    private var view: ShortcutContinueView? = null
    /**
     * Holds the last gift passed to sendGift with a non-null value; nothing here reads it.
     */
    private var onPause: GiftModel? = null
    /**
     * Combo code shared by all type 2 sends that follow the most recent non-type-2 send.
     */
    private var comboCode = ""

    fun getGiftModel(): GiftModel? {
        return giftModel
    }

    fun onResume() {

    }

    fun onStop() {

    }

    fun onPause() {
    }

    fun cancelContinue() {
        view?.cancelProgress()
    }

    /**
     * Replaces any earlier gift and view, so later progress starts send the newest bound gift.
     */
    fun bind(shortcutContinueView: ShortcutContinueView, giftModel: GiftModel?) {
        this.giftModel = giftModel
        this.view = shortcutContinueView
        this.view?.let {
            with(it.shortcut_continue_progress) {
                setContinueSendListener(object : ContinueSendListener {
                    override fun onStart() {
                        Logger.log("onClickSendGift() ")
                        if (getGiftModel() != null) {
                            sendGift(getGiftModel(), 2)
                        }
                    }

                    override fun onStop() {
                        shortcutContinueView.visibility = View.GONE
                    }
                })
            }
        }

    }

    fun sendGift(gift: GiftModel?, type: Int) {
        if (gift != null) {
            onPause = gift
            // type 2 continues the current combo, any other type starts a new one
            if (type != 2) {
                comboCode = System.currentTimeMillis().toString()
            }
            Logger.logFormat("发送:sendGift: %s， mCombo_code=%s", gift, this.comboCode)

            // gift source: 3 or 4 for a usable bag item depending on its type, 0 otherwise
            val from: Int =
                if (gift.bag_item != null && gift.bag_item.num >= 0 && (gift.bag_item.tp != 1 || gift.bag_item.num != 0)) {
                    if (gift.bag_item.tp == 1) 3 else 4
                } else 0
            mShortcutGiftWallCallback.onGiftRequest(
                GiftSendRequest(
                    gift.id,
                    gift.name,
                    gift.type,
                    1,
                    1,
                    type,
                    from,
                    comboCode,
                    GiftWallHelper.toTrackType("gift_wall_room")
                )
            )
        }
    }

}
