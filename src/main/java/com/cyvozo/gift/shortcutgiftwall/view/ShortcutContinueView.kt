/*
 * Shows a circular send progress over a gift icon for the shortcut gift wall. The constructor
 * reads a radius and a ring padding from XML attributes, falling back to the companion's dp
 * defaults. It then inflates the layout and configures the progress with those values. bindAndShow
 * binds a ShortcutGiftWallManager, which attaches its send listener to the public progress field,
 * and then shows the progress. show instead hides the icon and starts the progress directly.
 * cancelProgress stops the progress and is what the manager's cancelContinue calls.
 */
package com.cyvozo.gift.shortcutgiftwall.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.cyvozo.gift.giftwall.delegate.model.GiftModel
import com.cyvozo.gift.shortcutgiftwall.ShortcutGiftWallManager
import com.quavatro.cyvozo.base.utils.android.AndroidUnit
import com.quavatro.cyvozo.sdk.R

class ShortcutContinueView : RelativeLayout {

    companion object {
        /**
         * Defaults in pixels, computed once for all instances when the companion first loads.
         */
        val progressSize: Int = AndroidUnit.DP.toPx(16.5f).toInt()
        val progressPadding: Int = AndroidUnit.DP.toPx(10f).toInt()
    }


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // attribute 0 is the progress radius, attribute 1 the padding of the center drawable
        context.obtainStyledAttributes(attrs, R.styleable.ShortcutContinueView).also {
            radius =
                it.getDimensionPixelOffset(
                    0,
                    progressSize
                ).toFloat()

            ringPadding =
                it.getDimensionPixelOffset(
                    1,
                    progressPadding
                ).toFloat()
            it.recycle()

        }
        // Must follow the attribute reads, since initViews passes radius and ringPadding to the
        // progress.
        initViews()
    }

    private var radius = 0F
    private var ringPadding = 0F
    private lateinit var mContentView: View
    private lateinit var shortcut_continue_icon: SimpleDraweeView
    /**
     * Left public so ShortcutGiftWallManager.bind can set its ContinueSendListener here.
     */
    lateinit var shortcut_continue_progress: CircleProgress
    private fun initViews() {
        mContentView = LayoutInflater.from(context)
            .inflate(com.cyvozo.lite.R.layout.fk, this, true)


        shortcut_continue_progress =
            mContentView.findViewById<View>(com.cyvozo.lite.R.id.a01) as CircleProgress
        shortcut_continue_progress.setOnCenterDraw(
            CircleCenterDrawer(
                context,
                com.cyvozo.lite.R.drawable.lj,
                ringPadding
            )
        )
        shortcut_continue_progress.radius = radius
        shortcut_continue_icon = mContentView.findViewById<View>(com.cyvozo.lite.R.id.a00) as SimpleDraweeView

    }

    fun show() {

        visibility = View.VISIBLE
        shortcut_continue_icon.visibility = View.GONE
        // Unlike bindAndShow, this binds nothing, so sends happen only if a manager bound this
        // view earlier.
        shortcut_continue_progress.startAndNotify()
    }

    fun bindAndShow(shortcutGiftWallManager: ShortcutGiftWallManager, giftInfo: GiftModel?) {
        visibility = View.VISIBLE
        // Binding first puts the send listener in place before the progress is shown and can fire
        // onStart.
        shortcutGiftWallManager.bind(this, giftInfo)
        shortcut_continue_progress.show()
    }

    fun cancelProgress() {
        shortcut_continue_progress.stop()
    }
}
