/*
 * A button that shows a label and can also show a credit-cost chip, which is computed from a
 * feature/action pair. Construction inflates the layout, binds the child views, reads the label,
 * ids and background from XML attributes, and installs a click listener. Callers then use
 * configure, which stores the ids, quantity and fallback cost. It looks up a unit cost through
 * CreditManager, multiplies it by the quantity and passes the total to setCreditCost.
 * setCreditCost switches between a chip-plus-side-label layout and a centered-label layout.
 * setStartLoadingState swaps the side label for a cursor.
 */
package com.torletro.videoaddesigner.ui.widget.credit

import android.annotation.SuppressLint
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
import com.torletro.videoaddesigner.ui.widget.MultiActionClickListener

class CreditButtonV3 : RelativeLayout {

    /**
     * Every view below is bound in init from the inflated layout, so all are set once any
     * constructor returns.
     */
    lateinit var containerView: View
    lateinit var textView: TextView
    lateinit var centerTextView: TextView
    lateinit var iconView: ImageView
    lateinit var creditView: View
    lateinit var creditTextView: TextView
    lateinit var generatingCursor: View

    /**
     * Together with actionId, this is the key for the CreditManager lookup in getLocalCredit; it
     * stays empty until set from XML or configure.
     */
    private var featureId = ""
    private var actionId = ""
    /**
     * Multiplier for the unit cost; configure clamps it to at least 1.
     */
    private var quantity = 1
    /**
     * Unit cost used only when CreditManager has no entry for the feature/action pair; configure
     * keeps it unless a non-null value is passed.
     */
    private var fallbackUnitCost = 2

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflation must come first, or the findViewById calls below would find nothing to bind.
        inflate(context, R.layout.view_credit_button_v3, this)

        containerView = findViewById(R.id.buttonContainer)
        textView = findViewById(R.id.text)
        centerTextView = findViewById(R.id.center_text)
        iconView = findViewById(R.id.creditIcon)
        creditView = findViewById(R.id.creditContainer)
        creditTextView = findViewById(R.id.creditText)
        generatingCursor = findViewById(R.id.generating_cursor)

        // Without attributes (code-only constructor), the labels keep their layout defaults and
        // both ids stay empty.
        attrs?.let {
            val array = context.theme.obtainStyledAttributes(
                it,
                ResourceIds.attrIdsSecond,
                0, 0
            )

            try {
                // Both labels get the same string so switching layouts never changes the wording;
                // a missing attribute falls back to the default string resource.
                this.textView.text = array.getString(2)
                    ?: context.getString(R.string.view_credit_button_text)
                this.centerTextView.text = array.getString(2)
                    ?: context.getString(R.string.view_credit_button_text)
                // Attribute index 3 is the feature id and index 0 is the action id; missing values
                // become empty strings.
                featureId = array.getString(3).orEmpty()
                actionId = array.getString(0).orEmpty()
                array.getDrawable(1)?.let { background ->
                    containerView.background = background
                }
            } finally {
                // Recycling in finally returns the typed array even if reading an attribute
                // throws.
                array.recycle()
            }
        }

        setOnClickListener(MultiActionClickListener(this, 16))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden views' space, so toggling the chip does not
     * resize the button.
     */
    fun setCreditChipVisible(isVisible: Boolean) {
        if (isVisible) {
            creditView.visibility = VISIBLE
            textView.visibility = VISIBLE
            centerTextView.visibility = INVISIBLE
        } else {
            creditView.visibility = INVISIBLE
            textView.visibility = INVISIBLE
            centerTextView.visibility = VISIBLE
        }
    }

    /**
     * When cost < 0, do NOT show credit chip on the CreditButton
     */
    @SuppressLint("SetTextI18n")
    fun setCreditCost(cost: Int) {
        // For example, a cost of -1 shows only the centered label, while 0 shows the chip with
        // "0".
        if (cost < ZERO) {
            setCreditChipVisible(false)
        } else {
            setCreditChipVisible(true)
            creditTextView.text = cost.toString()
        }
    }

    /**
     * Sets both labels so the text stays the same whichever layout is showing.
     */
    fun setDescriptionText(text: String) {
        textView.text = text
        centerTextView.text = text
    }

    /**
     * Passes the enabled state to every child so their state-dependent styling follows the button.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        containerView.isEnabled = enabled
        textView.isEnabled = enabled
        centerTextView.isEnabled = enabled
        creditView.isEnabled = enabled
        creditTextView.isEnabled = enabled
        iconView.isEnabled = enabled
    }

    /**
     * Stores the value for the next configure call only; the cost already shown is not recomputed.
     */
    fun setFallbackUnitCost(cost: Int) {
        fallbackUnitCost = cost
    }

    /**
     * The cursor uses GONE so it takes no space when idle, while the label becomes INVISIBLE and
     * keeps its space during loading.
     */
    fun setStartLoadingState(isStartLoading: Boolean) {
        val loadingVisibility = if (isStartLoading) View.VISIBLE else View.GONE
        generatingCursor.visibility = loadingVisibility

        val contentVisibility = if (isStartLoading) View.INVISIBLE else View.VISIBLE
        textView.visibility = contentVisibility
    }

    /** The same as the companion's configure, for this button. */
    fun configure(newFeatureID: String, newActionID: String, quantity: Int, fallbackUnitCost: Int? = null) =
        Companion.configure(this, newFeatureID, newActionID, quantity, fallbackUnitCost)

    companion object {
        private const val TAG = "CreditButtonV3"
        private const val ZERO = 0

        // Lets Java callers leave out fallbackUnitCost.
        @JvmOverloads
        fun configure(
            button: CreditButtonV3,
            newFeatureID: String,
            newActionID: String,
            quantity: Int,
            fallbackUnitCost: Int? = null
        ) {
            button.featureId = newFeatureID
            button.actionId = newActionID
            // A null value keeps the button's previous fallback, which starts at 2.
            if (fallbackUnitCost != null) {
                button.fallbackUnitCost = fallbackUnitCost
            }

            // For example, a quantity of 0 or -3 becomes 1.
            button.quantity = if (quantity < 1) 1 else quantity

            val unitCost = getLocalCredit(button.featureId, button.actionId, button.fallbackUnitCost)

            // For example, a unit cost of 3 and a quantity of 4 give 12; a negative unit cost
            // gives a negative total, which hides the chip.
            val totalCost = unitCost * button.quantity

            button.setCreditCost(totalCost)
        }

        /**
         * Looks up the unit credit of the feature action, falling back to the given cost
         */
        private fun getLocalCredit(featureId: String, actionId: String, fallbackUnitCost: Int): Int {
            var localCredit: Int
            // Lookup order: the direct feature/action entry first, then a scan of the feature's
            // list by action_id, then the fallback with a warning log.
            val creditInfo = CreditManager
                .getInstance().getFeatureCreditInfo(featureId, actionId)

            if (creditInfo != null) {
                localCredit = creditInfo.credit
            } else {
                val featureInfoList = CreditManager
                    .getInstance().getCreditInfos(featureId)

                if (featureInfoList == null) {
                    LogHelper.warn(
                        TAG,
                        "getLocalCredit: featureInfoList is null, " +
                                "featureID: $featureId, " +
                                "actionID: $actionId"
                    )
                    localCredit = fallbackUnitCost
                } else {
                    // If several entries share the action id, the first match wins.
                    val featureInfo = featureInfoList.find { it.action_id == actionId }
                    if (featureInfo == null) {
                        LogHelper.warn(
                            TAG,
                            "getLocalCredit: featureInfo not found, " +
                                    "featureID: $featureId, " +
                                    "actionID: $actionId"
                        )
                        localCredit = fallbackUnitCost
                    } else {
                        localCredit = featureInfo.credit
                    }
                }
            }

            return localCredit
        }
    }
}
