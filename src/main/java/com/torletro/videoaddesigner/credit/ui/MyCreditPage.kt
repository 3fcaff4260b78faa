/*
 * Shows the user's credit balance, a daily-bonus counter and a pending-reward banner, and restyles
 * them for dark or light theme. onCreate binds views and click listeners and starts a claim at
 * once if the intent carries a true BUNDLE_KEY_GET_CREDIT. Each onResume re-checks the bonus
 * status, refreshes credits and reapplies the theme. Results of status checks and claims come back
 * through callback classes that post runnables to the UI thread. bonusCount, isLoading and
 * bonusRequested are the state these paths share, and refreshBonusState, showBonusCount,
 * showDisabledCount and setLoading turn that state into the look of the count view.
 */
package com.torletro.videoaddesigner.credit.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.billing.GoogleBillingWrapper
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import com.torletro.videoaddesigner.credit.CreditExpireRecentlyTask
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.CreditUpdateCallback
import com.torletro.videoaddesigner.credit.DailyBonusCallback
import com.torletro.videoaddesigner.credit.DailyBonusUniqueIdCallback
import credit.listeners.MyCreditClickListener
import credit.listeners.MyCreditPageCreditCallback
import credit.listeners.MyCreditPageExpireCallback
import credit.listeners.MyCreditRunnable
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur
import storage.ThreadUtils
import java.util.concurrent.atomic.AtomicBoolean

class MyCreditPage : LoginCheckActivity() {

    /**
     * Built by parseBonusState; isReceived is true only when the first part of the status is
     * exactly "1".
     */
    data class DailyBonusUiState(
        @JvmField val isReceived: Boolean,
        @JvmField val count: Int,
    )

    private var rootLayout: ConstraintLayout? = null

    private var closeButton: ImageView? = null
    private var infoButton: TextView? = null
    var creditCountText: TextView? = null
    private var dailyBonusButton: TextView? = null
    var titleText: TextView? = null

    private var bonusCard: View? = null
    private var countText: TextView? = null
    private var progressView: View? = null
    private var promoView: View? = null
    private var blurView: BlurView? = null
    private var claimView: View? = null
    @JvmField var rewardView: View? = null
    @JvmField val creditManager = CreditManager.getInstance()
    /**
     * compareAndSet in claimDailyBonus lets only one claim start, even if the intent flag and a
     * tap both ask; within this class it is cleared only in onDestroy.
     */
    @JvmField val bonusRequested = AtomicBoolean(false)
    /**
     * Mirrors the progress view, so refreshBonusState keeps showing the spinner while a status
     * check or claim is pending.
     */
    private var isLoading = false
    /**
     * Last count drawn, starting at 3; parseBonusState falls back to it when the status has no
     * valid count.
     */
    @JvmField var bonusCount = 3
    /**
     * Holds the delayed runnable posted in onResume; onDestroy removes everything queued here, so
     * the runnable cannot fire after the page is gone.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Registered in onResume while the manager is loading. The first update that finds the reward
     * banner visible hides it, refreshes the credits and unregisters; inside this object, this is
     * the callback rather than the activity.
     */
    @JvmField val creditCallback = object : CreditUpdateCallback {
        override fun onCreditUpdate(credits: Int) {
            if (!isFinishing && !isDestroyed) {
                // The check and the hide happen under one lock, so a second concurrent update sees
                // GONE and neither refreshes nor unregisters again.
                synchronized(this) {
                    val view = rewardView
                    if (view != null && view.visibility == View.VISIBLE) {
                        rewardView?.visibility = View.GONE
                        refreshCredits()
                        creditManager.unregisterCreditUpdateCallback(this)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mycredit)
        rootLayout = findViewById(R.id.my_credit_root)
        // If the header is absent, the close and info buttons stay null, and the ?. calls below
        // skip their listeners.
        val header = findViewById<View>(R.id.header)

        closeButton = header?.findViewById(R.id.btn_close)
        infoButton = header?.findViewById(R.id.btn_info)
        creditCountText = findViewById(R.id.my_credit_credits_count)
        dailyBonusButton = findViewById(R.id.daily_bonus_btn)
        titleText = findViewById(R.id.my_credit_title)
        bonusCard = findViewById(R.id.beginner_bonus_card)
        countText = findViewById(R.id.bonus_credit_count)
        progressView = findViewById(R.id.bonus_progress)
        promoView = findViewById(R.id.promo_view)
        blurView = findViewById(R.id.blur_background)
        claimView = findViewById(R.id.receive_daily_credit_progress)
        rewardView = findViewById(R.id.receive_credit_success)
        rootLayout?.let { root ->
            findViewById<BlurView>(R.id.blurred_content)
                .setupWith(root, RenderScriptBlur(App.getInstance().applicationContext))
                .setOverlayColor(App.getInstance().applicationContext.getColor(R.color.flow_lite_48_black_color))
        }

        titleText?.setTextColor(
            App.getInstance().applicationContext.getColor(
                if (isDarkTheme()) R.color.my_credit_TopBar_Bkg_color else R.color.White
            )
        )

        dailyBonusButton?.setOnClickListener(MyCreditClickListener(this, 0))
        countText?.setOnClickListener(MyCreditClickListener(this, 1))
        closeButton?.setOnClickListener(MyCreditClickListener(this, 2))
        infoButton?.setOnClickListener(MyCreditClickListener(this, 3))
        claimView?.setOnClickListener(MyCreditClickListener(this, 4))
        // The extra is compared to a Boolean, so only a true value starts a claim; an absent or
        // false extra, or one of another type, does nothing.
        val getCreditFlag = intent?.getSerializableExtra("BUNDLE_KEY_GET_CREDIT")
        if (getCreditFlag != null && getCreditFlag == true) {
            claimDailyBonus()
        }
    }

    companion object {
        const val ZERO_VALUE = 0

        /**
         * Queried on every call, so each onResume picks up a theme change.
         */
        fun isDarkTheme(): Boolean = GoogleBillingWrapper.isDarkTheme(App.getInstance())

        // Status string: "<received flag>_<count>"; a missing or invalid count keeps the page's current one.
        @JvmStatic
        fun parseBonusState(page: MyCreditPage, bonusStatus: String): DailyBonusUiState {
            // E.g. "1_5" gives (true, 5); "0" gives (false, bonusCount); "1_x" gives (true,
            // bonusCount) because toIntOrNull rejects "x".
            val parts = bonusStatus.split("_")
            return DailyBonusUiState(
                isReceived = parts.getOrNull(0) == "1",
                count = parts.getOrNull(1)?.toIntOrNull() ?: page.bonusCount
            )
        }
    }

    /**
     * A card that is visible or INVISIBLE counts as available, but GONE does not; this gates both
     * the status check in onResume and claimDailyBonus.
     */
    fun isBonusAvailable(): Boolean {
        val card = bonusCard
        return !isFinishing && !isDestroyed && card != null && card.visibility != View.GONE
    }

    /**
     * Priority: a pending request shows the spinner, then a bonus the manager records as received
     * shows the disabled count, and otherwise the count is shown enabled.
     */
    fun refreshBonusState() {
        if (isLoading) {
            setLoading(true)
        } else if (creditManager.dailyBonusReceived.get()) {
            showDisabledCount(null)
        } else {
            showBonusCount(bonusCount)
        }
    }

    /**
     * Clearing the loading state does not re-enable the count view; showBonusCount and
     * showDisabledCount set the enabled state themselves.
     */
    fun setLoading(loading: Boolean) {
        isLoading = loading
        progressView?.visibility = if (loading) View.VISIBLE else View.GONE
        if (loading) {
            countText?.isEnabled = false
        }
    }

    /**
     * bonusCount and the loading state are updated even when countText is null, so a later
     * refreshBonusState redraws the same number.
     */
    fun showBonusCount(count: Int) {
        bonusCount = count
        setLoading(false)
        val countView = countText ?: return
        countView.text = count.toString()
        countView.isEnabled = true

        if (isDarkTheme()) {
            countView.setTextColor(getColor(R.color.daily_bonus_num_count_color))
            countView.background = getDrawable(R.drawable.bonus_count_frame)
        } else {
            countView.setTextColor(getColor(R.color.NightBackground))
            countView.background = getDrawable(R.drawable.rounded_square_corner)
        }
    }

    /**
     * Null keeps the stored count, e.g. refreshBonusState shows the last count of 3 as disabled.
     */
    fun showDisabledCount(count: Int?) {
        if (count != null) {
            bonusCount = count
        }
        setLoading(false)
        val countView = countText ?: return
        countView.text = bonusCount.toString()
        countView.isEnabled = false
        countView.setTextColor(getColor(R.color.disable_btn_text_color))
        // Uses the same drawable choice as showBonusCount; only the text colour and the enabled
        // state differ.
        countView.background = getDrawable(
            if (isDarkTheme()) R.drawable.bonus_count_frame else R.drawable.rounded_square_corner
        )
    }

    fun refreshCredits() {
        val mgr = creditManager
        // The cached balance is drawn at once, before refreshCredit reports through
        // MyCreditPageCreditCallback.
        val count = mgr.remainCredit.get()
        // A negative cached count is shown as "-" until refreshCredit refreshes it.
        creditCountText?.text = if (count >= ZERO_VALUE) count.toString() else "-"
        mgr.refreshCredit(
            MyCreditPageCreditCallback(this),
            isSubThread = false,
            forceRefresh = false
        )
        // The same callback goes into two CreditExpireRecentlyTask instances built with their
        // arguments in opposite order; one is posted to the main thread and the other runs on
        // EXECUTOR.
        val callback = MyCreditPageExpireCallback(this)
        ThreadUtils.postToMainThread(CreditExpireRecentlyTask(callback, mgr))
        ThreadUtils.EXECUTOR.execute(CreditExpireRecentlyTask(mgr, callback))
    }

    fun claimDailyBonus() {
        if (!isBonusAvailable()) return
        // Availability is checked before the flag is set, so a page whose card is unavailable
        // never latches bonusRequested.
        if (!bonusRequested.compareAndSet(false, true)) return
        setLoading(true)
        val mCallback = DailyBonusClaimCallback(this)
        LogHelper.debug("CreditManager", "[GetDailyBonus] get daily call.")
        // The claim goes through two steps: requestUniqueId first, with DailyBonusUniqueIdCallback
        // carrying DailyBonusClaimCallback for the result.
        creditManager.requestUniqueId(DailyBonusUniqueIdCallback(creditManager, mCallback))
    }

    override fun onDestroy() {
        super.onDestroy()
        bonusRequested.set(false)
        handler.removeCallbacksAndMessages(null)
        creditManager.unregisterCreditUpdateCallback(creditCallback)
    }

    override fun onResume() {
        super.onResume()
        if (creditManager.isLoading()) {
            rewardView?.visibility = View.VISIBLE
            // MyCreditRunnable with argument 0 runs 3000 ms later unless onDestroy removes it
            // first.
            handler.postDelayed(MyCreditRunnable(this, 0), 3000)
            creditManager.registerCreditUpdateCallback(creditCallback)
        } else {
            rewardView?.visibility = View.GONE
        }
        if (isBonusAvailable()) {
            // The spinner is set before the request, and CreditRefreshCallback posts the outcome
            // back to the UI thread.
            setLoading(true)
            val mCallback: DailyBonusCallback = CreditRefreshCallback(this)
            creditManager.checkDailyBonusStatus(mCallback)
        }
        refreshCredits()
        if (isDarkTheme()) {
            rootLayout?.setBackgroundResource(R.drawable.bg_dark)
            promoView?.visibility = View.GONE
            claimView?.visibility = View.GONE
            blurView?.visibility = View.VISIBLE
            dailyBonusButton?.let {
                it.setTextColor(getColor(R.color.daily_bonus_btn_text_color_dark))
                it.background = getDrawable(R.drawable.rounded_square_corner_with_darkbackground)
            }
            // If the status check above set isLoading, this keeps the spinner rather than the
            // count until the callback arrives.
            refreshBonusState()
            rootLayout?.run {
                blurView?.setupWith(this, RenderScriptBlur(App.getInstance().applicationContext))
                    ?.setOverlayColor(getColor(R.color.My_credit_bottom_overlay_color))
            }
        } else {
            rootLayout?.setBackgroundResource(R.color.light_image_frame_color)
            promoView?.visibility = View.VISIBLE
            claimView?.visibility = View.VISIBLE
            blurView?.visibility = View.GONE
            refreshBonusState()
            dailyBonusButton?.let {
                it.setTextColor(getColor(R.color.daily_bonus_btn_text_color))
                it.background = getDrawable(R.drawable.daily_bonus_btn_background)
            }
        }
    }
}
