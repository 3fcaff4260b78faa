/*
 * Shows the user's remaining credit count in a container whose background, padding and icon size
 * depend on a style read from XML. Construction reads the style, inflates and binds the views,
 * asks the shared CreditManager to refresh, and registers an update callback. Both that callback
 * and onVisibilityAggregated call updateDisplay. updateDisplay re-reads the manager's
 * remaining-credit value and reapplies the style. The callback is unregistered on detach.
 */
package com.torletro.videoaddesigner.ui.widget.credit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.log.LogHelper
import app.ui.ResourceIds
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.CreditUpdateCallback
import com.torletro.videoaddesigner.ui.widget.MultiActionClickListener
import listeners.CreditListener

/**
 *  Two factor influence display
 *  1. CreditManager.mShouldHide
 *  2. visibility
 */
class RemainCreditView : RelativeLayout {
    /**
     * Shared instance whose remainCredit and mShouldHide values updateDisplay reads on every call.
     */
    private val creditManager = CreditManager.getInstance()
    lateinit var containerView: View
    lateinit var iconView: ImageView
    lateinit var creditView: TextView
    /**
     * Defaults to the LINEAR_LAYOUT id when no attributes are given; it can only be changed inside
     * this class.
     */
    var uiStyle = UIStyle.LINEAR_LAYOUT.id
        private set

    /**
     * The credit argument is ignored and updateDisplay re-reads the manager; hidden views skip the
     * update and catch up in onVisibilityAggregated.
     */
    private val creditUpdateCallback = object : CreditUpdateCallback {
        override fun onCreditUpdate(credit: Int) {
            if (context != null && visibility == View.VISIBLE) {
                updateDisplay()
            }
        }
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val array = context.theme.obtainStyledAttributes(
                attrs,
                ResourceIds.attrIdsFifth,
                0, 0
            )
            // An id with no matching UIStyle is stored as-is and makes updateDisplay throw.
            uiStyle = array.getInt(0, UIStyle.LINEAR_LAYOUT.id)
            array.recycle()

            LogHelper.debug(TAG, "UIStyle:$uiStyle")
        }

        inflate(context, R.layout.view_remain_credit, this)

        containerView = findViewById(R.id.credit_shared_system)
        iconView = findViewById(R.id.credit_icon)
        creditView = findViewById(R.id.credit)

        val creditListener = CreditListener(this)
        // After this refresh request, registering the callback lets later credit changes reach
        // updateDisplay.
        creditManager.refreshCredit(creditListener, false, false)
        creditManager.registerCreditUpdateCallback(creditUpdateCallback)

        setOnClickListener(MultiActionClickListener(context, 17))
    }

    fun updateDisplay() {
        val remainedCredit = creditManager.remainCredit.get()
        // A negative value shows "-", so -1 becomes "-" and 5 becomes "5".
        val text = if (remainedCredit >= 0) remainedCredit.toString() else "-"

        // Setting the text only when it differs avoids redundant text updates and log lines.
        if (text != creditView.text) {
            creditView.text = text
            LogHelper.debug(TAG, "update credit:$text")
        }

        when (uiStyle) {
            UIStyle.LINEAR_LAYOUT.id -> {
                containerView.setBackgroundResource(R.drawable.ss_credit_linearlayout_default_theme)

                // The selected state is the inverse of mShouldHide, so any selected-state styling
                // in the background follows that flag.
                val isVisible = !creditManager.mShouldHide.get()
                containerView.isSelected = isVisible

                // Vertical inset on the top and bottom, with the small horizontal inset on both
                // sides.
                setPadding(
                    this,
                    R.dimen.view_remain_credit_inset_vertical,
                    R.dimen.view_remain_credit_inset_vertical,
                    R.dimen.view_remain_credit_little_inset_horizontal)

                setIconSize(this, R.dimen.view_remain_credit_12dp_icon_size)
            }
            UIStyle.SHARED_SYSTEM_OLD_SIZE.id -> {
                containerView.setBackgroundResource(R.drawable.ss_credit_linearlayout_default_theme)
                // This style is always unselected, whatever mShouldHide says.
                containerView.isSelected = false

                setPadding(
                    this,
                    R.dimen.view_remain_credit_inset_vertical,
                    R.dimen.view_remain_credit_inset_horizontal,
                    R.dimen.view_remain_credit_inset_horizontal)

                setIconSize(this, R.dimen.view_remain_credit_12dp_icon_size)
            }
            UIStyle.SHARED_SYSTEM_NEW_SIZE.id -> {
                containerView.setBackgroundResource(R.drawable.ss_credit_spbitmapwindow_default_theme)

                val largeVertical = R.dimen.view_remain_credit_large_inset_vertical
                val largeHorizontal = R.dimen.view_remain_credit_large_inset_horizontal

                // This branch leaves isSelected untouched, so it keeps whatever value was set
                // earlier.
                setPadding(this, largeVertical, largeHorizontal, largeHorizontal)

                setIconSize(this, R.dimen.view_remain_credit_12dp_icon_size)
            }
            else -> {
                // Any id other than the three enum values throws here, from whichever path called
                // updateDisplay.
                throw UnsupportedOperationException(
                    "Unsupported type: $uiStyle"
                )
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the manager from calling into this view after it leaves the window.
        creditManager.unregisterCreditUpdateCallback(creditUpdateCallback)
    }

    /**
     * Refreshes whenever the view becomes effectively visible, covering updates the callback
     * skipped while hidden.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) {
            updateDisplay()
        }
    }

    companion object {
        private const val TAG = "RemainCreditView"

        // return the dimension in dp, 0 for no resource
        private fun toDp(view: RemainCreditView, id: Int) : Float {
            // A resource id of 0 yields 0, which means no padding or size.
            if (id==0) return 0F
            // For example, a 6dp dimension at density 2 gives 12px from getDimension, and 12 / 2
            // gives 6.
            return view.resources.getDimension(id) / view.resources.displayMetrics.density
        }

        private fun setPadding(view: RemainCreditView, vertical_id: Int, left_id: Int, right_id: Int) {
            // Convert dp to px
            val verticalPadding = (toDp(view, vertical_id) * view.resources.displayMetrics.density).toInt()
            val leftPadding = (toDp(view, left_id) * view.resources.displayMetrics.density).toInt()
            val rightPadding = (toDp(view, right_id) * view.resources.displayMetrics.density).toInt()

            // Apply paddings
            view.containerView.setPadding(leftPadding, verticalPadding, rightPadding, verticalPadding)
        }

        private fun setIconSize(view: RemainCreditView, id: Int) {
            val size = (toDp(view, id) * view.resources.displayMetrics.density).toInt()

            // Apply size for ImageView
            val layoutParams = view.iconView.layoutParams
            // The size is written into the icon's existing layout params object.
            layoutParams.width = size
            layoutParams.height = size
        }
    }
}

/**
 * Each id matches the integer read from the XML attribute into uiStyle.
 */
enum class UIStyle(val id: Int) {
    LINEAR_LAYOUT(0),
    SHARED_SYSTEM_OLD_SIZE(1), // for old size
    SHARED_SYSTEM_NEW_SIZE(2) // for new size
}
