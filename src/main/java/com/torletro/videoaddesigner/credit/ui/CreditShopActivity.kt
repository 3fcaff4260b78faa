/*
 * Runs the credit shop screen: it shows the user's credit balance, a grid of in-app credit packs
 * with prices and a per-credit rate, an optional first-purchase offer and a daily-bonus area.
 * onCreate binds the views, starts the price query and a query for unacknowledged consumable
 * purchases. Prices arrive in skuPrices, and refreshItems turns them into adapter items and the
 * first-purchase offer; updateDiscountText then prices whatever is selected. Purchases go to the
 * credit server through verifyPurchase, and purchaseInProgress blocks the back key until
 * resetPurchaseState clears it. onDestroy detaches every billing-wrapper callback this screen sets
 * and the credit-update callback, because both singletons outlive the activity.
 */
package com.torletro.videoaddesigner.credit.ui

import coroutines.CoroutineLauncher
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import com.torletro.videoaddesigner.credit.CreditExpireRecentlyTask
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.CreditSkuLists
import com.torletro.videoaddesigner.credit.CreditUpdateCallback
import credit.listeners.ActivityClickListener
import credit.listeners.ActivityRunnable
import credit.listeners.BillingCallback
import credit.listeners.CreditShopItem
import credit.listeners.PriceQueryCallback
import credit.listeners.ShopCreditCallback
import credit.listeners.ShopExpireRecentlyCallback
import credit.listeners.VerifyPurchaseHandler
import app.billing.GoogleBillingWrapper
import app.billing.queryInAppCoroutine
import storage.ThreadUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.FunctionAdapter

@StabilityInferred(parameters = 0)
class CreditShopActivity : LoginCheckActivity() {

    /**
     * Cleared in onDestroy; the credit callback and isRewardVisible check it so that late async
     * results do not touch a destroyed screen.
     */
    var isActive = true

    val creditManager = CreditManager.getInstance()
    /**
     * While true, onKeyUp swallows the back key instead of finishing; resetPurchaseState sets it
     * back to false.
     */
    val purchaseInProgress = AtomicBoolean(false)
    /**
     * Maps a SKU id to its formatted price string. refreshItems and updateDiscountText return
     * early while it is empty, so nothing is drawn before the price query has filled it.
     */
    val skuPrices = HashMap<String, String>()
    val skuDetails = HashMap<String, ProductDetails>()
    var finishAfterPurchase = false

    /**
     * Set to true in onCreate just before the consumable purchase query is launched.
     */
    val isQueryingConsumables = AtomicBoolean(false)
    @JvmField val isLoadingBonus = AtomicBoolean(false)
    var pendingVerifyCount = 0
    /**
     * Chosen by refreshItems from the SKU whose id contains first_purchase; it is kept out of the
     * grid and drives the separate first-purchase button.
     */
    var firstPurchaseItem: CreditShopItem? = null
    /**
     * Lets refreshItems pass true to updateFirstPurchaseView only on the first build of the item
     * list, so the initial selection is made only once.
     */
    var initialized = false

    /**
     * Fallback count for parseDailyBonusState when the raw state has no usable count;
     * updateBuyButton replaces it with any non-null count it receives.
     */
    @JvmField var defaultCount = 3
    var adapter: CreditShopAdapter? = null

    var recyclerView: RecyclerView? = null
    var creditCountView: TextView? = null
    var bonusStatusView: TextView? = null
    var rewardView: View? = null
    var bonusProgressView: View? = null
    @JvmField var buyButton: TextView? = null
    var firstPurchaseButton: View? = null
    var priceTextView: TextView? = null
    var firstPurchaseCountView: TextView? = null
    var bonusText: TextView? = null
    var earnHintView: TextView? = null
    var paidHintView: TextView? = null
    var restoreButton: View? = null
    var priceView: TextView? = null
    var discountView: TextView? = null
    var footerView: View? = null
    var loadingOverlay: View? = null

    var emptyView: View? = null

    val mainHandler = Handler(Looper.getMainLooper())

    val restoreClickListener = ActivityClickListener(this, 5)

    val refreshRunnable = ActivityRunnable(this, 4)

    /**
     * Registered only while the credit manager is still loading. It fires the follow-up action
     * only when the loading overlay is still visible, then unregisters itself so that it runs at
     * most once.
     */
    val creditCallback = object : CreditUpdateCallback {
        override fun onCreditUpdate(creditCount: Int) {
            if (!isActive) return
            // Locks on this callback object, so two updates arriving together cannot both run the
            // action and unregister.
            synchronized(this) {
                if (loadingOverlay?.visibility == View.VISIBLE) {
                    runOnUiThread(ActivityRunnable(this@CreditShopActivity, 6))
                    creditManager.unregisterCreditUpdateCallback(this)
                }
            }
        }
    }

    data class DailyBonusUiState(
        @JvmField val isReceived: Boolean,
        @JvmField val count: Int
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_shop)
        /**
         * The extra defaults to false when absent.
         */
        intent?.let { intent ->
            finishAfterPurchase = intent.getBooleanExtra("BUNDLE_KEY_FINISH_AFTER_PURCHASE", false)
        }

        Log.i("CreditShopActivity", "CreditShopActivity opened")
        recyclerView = findViewById<RecyclerView>(R.id.shop_items_recycler_view)
        creditCountView = findViewById<TextView>(R.id.shop_credit_count)
        bonusStatusView = findViewById<TextView>(R.id.shop_bonus_status)
        rewardView = findViewById<View>(R.id.shop_bonus_reward)
        bonusProgressView = findViewById<View>(R.id.shop_bonus_reward_progress)
        buyButton = findViewById<TextView>(R.id.shop_bonus_buy_button)
        firstPurchaseButton = findViewById<View>(R.id.shop_first_purchase_button)
        priceTextView = findViewById<TextView>(R.id.shop_first_purchase_price)
        firstPurchaseCountView = findViewById<TextView>(R.id.shop_first_purchase_count)
        bonusText = findViewById<TextView>(R.id.shop_bonus_text)
        earnHintView = findViewById<TextView>(R.id.shop_earn_hint)
        paidHintView = findViewById<TextView>(R.id.shop_paid_hint)
        restoreButton = findViewById<View>(R.id.shop_bonus_restore_button)
        priceView = findViewById<TextView>(R.id.shop_price_view)
        discountView = findViewById<TextView>(R.id.shop_price_discount)
        footerView = findViewById<View>(R.id.shop_footer)
        loadingOverlay = findViewById<View>(R.id.shop_loading_overlay)
        emptyView = findViewById<View>(R.id.shop_empty)

        /**
         * Subscribers see the paid hint and everyone else sees the earn hint; updateDiscountText
         * sets the same two views again after each price refresh.
         */
        val isSubscriber = GoogleBillingWrapper.getInstance(App.instance).isSubscribing2()
        earnHintView?.visibility = if (isSubscriber) View.GONE else View.VISIBLE
        paidHintView?.visibility = if (isSubscriber) View.VISIBLE else View.GONE
        val format = getString(R.string.shop_credit_earn_hint)
        val format2 = String.format(format, 1200, 50)
        /**
         * Any tilde left in the formatted hint is stripped before it is shown.
         */
        earnHintView?.text = format2.replace("~", "")
        earnHintView?.setOnClickListener(ActivityClickListener(this, 3))

        /**
         * The activity's content root is handed to the adapter; the non-null assertion throws if
         * the layout has no content view.
         */
        val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)!!
        val creditShopAdapter = CreditShopAdapter(this, content)
        adapter = creditShopAdapter
        creditShopAdapter.setOnItemClickListener(CreditShopItemClickListener(this))
        /**
         * Three columns per row.
         */
        recyclerView?.setLayoutManager(GridLayoutManager(this, 3))
        recyclerView?.setAdapter(adapter)

        paidHintView?.setText(getString(R.string.shop_credit_purchase_hint, 50))
        findViewById<ImageView>(R.id.shop_back_button_image).setOnClickListener(ActivityClickListener(this, 6))
        restoreButton?.setOnClickListener(restoreClickListener)
        firstPurchaseButton?.setOnClickListener(ActivityClickListener(this, 7))

        buyButton?.setOnClickListener(ActivityClickListener(this, 8))

        findViewById<TextView>(R.id.shop_terms_start_button).setOnClickListener(
            ActivityClickListener(this, 9)
        )
        findViewById<View>(R.id.shop_buy_button).setOnClickListener(ActivityClickListener(this, 5))
        findViewById<TextView>(R.id.shop_menu_purchase).setOnClickListener(ActivityClickListener(this, 0))
        findViewById<TextView>(R.id.shop_menu_credit).setOnClickListener(ActivityClickListener(this, 1))
        findViewById<ImageView>(R.id.shop_menu_close).setOnClickListener(ActivityClickListener(this, 2))

        /**
         * Prices must be loaded before refreshItems can build any item, because it returns early
         * on an empty skuPrices.
         */
        queryPrices()

        isQueryingConsumables.set(true)
        Log.i("CreditShopActivity", "[handlePurchaseItems] Start to query consumable purchases")
        val billing = GoogleBillingWrapper.getInstance(App.instance)
        /**
         * The callback is set before the coroutine starts, so results from queryInAppCoroutine can
         * always reach it; onDestroy clears it again.
         */
        billing.onUnacknowledgedPurchases = BillingCallback(billing, this, 1)
        CoroutineLauncher.launch { queryInAppCoroutine(billing) }
    }

    public override fun onDestroy() {
        super.onDestroy()
        isActive = false
        isLoadingBonus.set(false)
        // Drops the pending loading timeout and any pending refreshRunnable so that neither runs
        // after the screen is gone.
        mainHandler.removeCallbacksAndMessages(null)
        val instance = GoogleBillingWrapper.getInstance(App.instance)
        // Each of these callbacks holds a reference to this activity; nulling them stops the
        // shared wrapper from calling into a destroyed screen.
        instance.onSubscribedPurchase = null
        instance.onPurchaseAccepted = null
        instance.onUnacknowledgedPurchases = null
        instance.onPurchaseResult = null
        creditManager.unregisterCreditUpdateCallback(creditCallback)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press during a purchase is consumed but ignored, so the user cannot leave
            // before the result is handled.
            val isPurchasing = purchaseInProgress.get()
            if (!isPurchasing) {
                finish()
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    public override fun onResume() {
        super.onResume()
        // While credits are still loading, the overlay is shown and two exits are armed: a 4000 ms
        // timeout runnable and creditCallback, whichever fires first.
        if (creditManager.isLoading()) {
            loadingOverlay?.visibility = View.VISIBLE
            // Timeout to hide loading
            mainHandler.postDelayed(ActivityRunnable(this, 5), 4000L)
            creditManager.registerCreditUpdateCallback(creditCallback)
        } else {
            loadingOverlay?.visibility = View.GONE
        }
        // The daily bonus status is fetched only while the reward area is on screen; the progress
        // view is shown and the buy button disabled until the answer arrives.
        if (isRewardVisible()) {
            setRewardButtonVisible(true)
            creditManager.checkDailyBonusStatus(CreditShopDailyCallback(this))
        }
        refreshCredit()
    }

    /**
     * Shows the cached count at once, then asks the credit manager for a fresh value through
     * ShopCreditCallback, and starts the recent-expiry check both on the main thread and on the
     * background executor.
     */
    fun refreshCredit() {
        val creditManager = this.creditManager
        val count = creditManager.remainCredit.get()
        // A negative cached count shows "-" until refreshCredit returns a value.
        creditCountView?.text = if (count >= 0) count.toString() else "-"
        creditManager.refreshCredit(ShopCreditCallback(this), false, false)
        val expireCallback = ShopExpireRecentlyCallback(this)
        ThreadUtils.postToMainThread(CreditExpireRecentlyTask(expireCallback, creditManager))
        ThreadUtils.EXECUTOR.execute(CreditExpireRecentlyTask(creditManager, expireCallback))
    }

    fun isRewardVisible(): Boolean {
        // False as soon as the screen is finishing or destroyed, or when the reward view is
        // missing or GONE; INVISIBLE still counts as visible.
        return isActive && !this.isFinishing && !isDestroyed && rewardView != null && rewardView?.visibility != View.GONE
    }

    fun onPurchaseCompleted(purchase: Purchase) {
        // Skips verification while pendingVerifyCount is at least one. Only the first product id
        // of the purchase is logged.
        if (pendingVerifyCount >= 1) return
        val productId = purchase.products[0]
        Log.i("CreditShopActivity", "[onPurchaseCompleted] Verify purchase: $productId")
        verifyPurchase(purchase)
    }

    /**
     * Asks the credit server to verify [purchase]; a retry after a pending answer (UiActionRunnable
     * 5) comes here directly.
     */
    fun verifyPurchase(purchase: Purchase) {
        val productId = purchase.products[0]
        // VerifyPurchaseHandler gets the product id and the purchase so it can report the result
        // for this exact purchase.
        CreditManager.getInstance().verifyPurchase(
            CreditManager.CreditAction.VerifyPurchase,
            purchase,
            VerifyPurchaseHandler(productId, this, purchase)
        )
    }

    fun resetPurchaseState() {
        purchaseInProgress.set(false)
        // Cancels a queued refreshRunnable before the UI action is posted, so a stale refresh
        // cannot run after the reset.
        mainHandler.removeCallbacks(refreshRunnable)
        runOnUiThread(ActivityRunnable(this, 1))
    }

    fun updateBuyButton(count: Int?) {
        // A null count keeps the previous defaultCount.
        if (count != null) {
            defaultCount = count
        }
        setRewardButtonVisible(false)
        buyButton?.isEnabled = false
        buyButton?.setBackgroundResource(R.drawable.credit_shop_reward_button)
        buyButton?.setTextColor(ContextCompat.getColorStateList(this, R.color.credit_shop_reward_button_text_color))
    }

    /**
     * Passing false hides the progress view but leaves the buy button's enabled state unchanged.
     */
    fun setRewardButtonVisible(visible: Boolean) {
        bonusProgressView?.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            buyButton?.isEnabled = false
        }
    }

    fun updateFirstPurchaseView(isFirstLoad: Boolean) {
        val prefs = getSharedPreferences("iap_shared_preference", MODE_PRIVATE)
        // The flag is read from the shared preference file, so once it is true the offer stays
        // hidden across restarts.
        val isNotPurchased = !prefs.getBoolean("2000_credit_first_purchase", false)
        val hasFirstPurchase = firstPurchaseItem != null && isNotPurchased
        val shouldSelectFirstPurchase = adapter?.getSelectedItem() == null

        firstPurchaseButton?.visibility = if (hasFirstPurchase) View.VISIBLE else View.GONE
        if (isFirstLoad) {
            // First load: with an offer, nothing in the grid is selected (-1) so the offer counts
            // as the selection; without one, the second item is selected if there are two or more,
            // otherwise the first. Example: three items and no offer give position 1.
            adapter?.setSelectedPosition(if (hasFirstPurchase) -1 else if (adapter!!.items.size > 1) 1 else 0)
        } else if (!hasFirstPurchase && shouldSelectFirstPurchase) {
            // Later refreshes change the selection only when nothing is selected, so a choice the
            // user already made is kept.
            adapter?.setSelectedPosition(if (adapter!!.items.size > 1) 1 else 0)
        } else if (hasFirstPurchase && adapter?.getSelectedItem() == null) {
            adapter?.setSelectedPosition(-1)
        }
        updateFirstPurchaseBackground()
    }

    fun updateFirstPurchaseBackground() {
        // The button is shown as selected only while it is visible
        // and nothing in the grid is selected.
        val selected = if (firstPurchaseItem != null && firstPurchaseButton?.visibility == View.VISIBLE && adapter?.getSelectedItem() == null) {
            true
        } else {
            false
        }
        firstPurchaseButton?.setSelected(selected)
        firstPurchaseButton?.setBackground(
            ContextCompat.getDrawable(this, if (selected) R.drawable.toggle_button_left_selected else R.drawable.toggle_button_left)
        )
        // The two lookups may return null when the layout lacks the view, hence the safe calls.
        val subscribeFirstPurchaseButton = this.findViewById<View>(R.id.subscribe_first_purchase_button)
        subscribeFirstPurchaseButton?.setBackground(
            ContextCompat.getDrawable(this, if (selected) R.drawable.toggle_button_selected else R.drawable.toggle_button)
        )
        val shopFirstPurchaseFrame = this.findViewById<View>(R.id.shop_first_purchase_frame)
        shopFirstPurchaseFrame?.setBackground(
            ContextCompat.getDrawable(this, if (selected) R.drawable.gradient_background_top else R.drawable.gradient_background_bottom)
        )
    }

    fun queryPrices() {
        val instance = GoogleBillingWrapper.getInstance(App.instance)
        if (instance.billingClient.isReady) {
            // Both SKU lists are queried together because refreshItems needs each pack's
            // counterpart price from the other list as its full price.
            val productIds = ArrayList<String>()
            productIds.addAll(CreditSkuLists.getFreeUserSkuIds())
            productIds.addAll(CreditSkuLists.getSubscriberSkuIds())
            Log.i("CreditShopActivity", "[updatePrice] Query price starts. SKUs: $productIds")
            instance.queryProductDetailsWithCallback(
                productIds,
                "inapp",
                PriceQueryCallback(1, this, productIds)
            )
        } else {
            // When the client is not ready yet, the readiness LiveData is observed with this
            // activity as owner, so the observer is removed when the screen is destroyed.
            instance.billingReady.observe(
                this,
                LiveDataObserverAdapter(BillingCallback(instance, this, 0))
            )
        }
    }

    fun refreshItems() {
        if (skuPrices.isEmpty()) return

        val isSubscriber = GoogleBillingWrapper.getInstance(App.instance).isSubscribing2()
        val items = ArrayList<CreditShopItem>()
        val freeUserSkuIds = CreditSkuLists.getFreeUserSkuIds()
        val subscriberSkuIds = CreditSkuLists.getSubscriberSkuIds()
        // Only the list matching the user's status becomes items; the other list only supplies
        // full prices.
        val skuIds = if (isSubscriber) subscriberSkuIds else freeUserSkuIds

        for (skuId in skuIds) {
            // The credit count is the second underscore-separated part of the id, kept as a
            // string. Example: an id like a_500_freeuser gives credits 500 and counterpart
            // a_500_paiduser. Ids with no underscore are skipped.
            val parts = skuId.split("_")
            if (parts.size >= 2) {
                val credits = parts[1]
                val otherSkuId = if (isSubscriber) {
                    skuId.replace("paiduser", "freeuser")
                } else {
                    skuId.replace("freeuser", "paiduser")
                }

                // A price missing from the map shows as -- rather than dropping the item.
                val price = skuPrices[skuId] ?: "--"
                val fullPrice = skuPrices[otherSkuId] ?: "--"
                // The last argument is true only for ids containing _200_.
                items.add(CreditShopItem(skuId, credits, price, fullPrice, skuId.contains("_200_")))
            }
        }

        firstPurchaseItem = items.find { it.skuId.contains("first_purchase") }

        if (firstPurchaseItem == null) {
            priceTextView?.text = "--"
            firstPurchaseCountView?.text = "--"
            bonusText?.text = "+--"
        } else {
            val credits = firstPurchaseItem!!.credits
            // The shown bonus is half the credit count, rounded down by integer division. Example:
            // 1000 gives 500 and +500; a non-numeric count gives -- and +--.
            val bonus = (credits.toIntOrNull()?.div(2))?.toString() ?: "--"
            priceTextView?.setText(firstPurchaseItem!!.price)
            firstPurchaseCountView?.text = bonus
            bonusText?.text = "+$bonus"
        }

        // The first-purchase SKU is filtered out of the grid because it has its own button.
        val adapterItems = items.filter { !it.skuId.contains("first_purchase") }
        adapter?.setItems(adapterItems)
        updateFirstPurchaseView(!initialized)
        initialized = true
        updateDiscountText()
    }

    fun updateDiscountText() {
        if (skuPrices.isEmpty()) return
        val isSubscriber = GoogleBillingWrapper.getInstance(App.instance).isSubscribing2()
        earnHintView?.visibility = if (isSubscriber) View.GONE else View.VISIBLE
        paidHintView?.visibility = if (isSubscriber) View.VISIBLE else View.GONE
        updateFirstPurchaseBackground()

        // Falls back to the first-purchase item only while its button is visible; with neither
        // selection the per-credit and discount views are left unchanged.
        val item = adapter?.getSelectedItem()
            ?: firstPurchaseItem?.takeIf { firstPurchaseButton?.visibility == View.VISIBLE }
            ?: return

        val price = skuPrices[item.skuId]
        val format = getString(R.string.shop_per_credit_price)
        val format2 = String.format(format, item.credits, price)
        priceView?.text = format2

        val creditCount = item.credits.toIntOrNull()
        var discountText = ""
        if (creditCount != null && price != null) {
            // Group 1 is any leading non-digit text such as a currency sign and group 2 is the
            // first run of digits, dots and commas. Example: US$12.99 for 100 credits gives
            // currency US$, amount 12.99 and US$0.13 per credit.
            val match = Regex("([^\\d.,]+)?([\\d.,]+)").find(price, 0)
            val currency = match?.groupValues?.getOrNull(1) ?: ""
            // Commas are removed before parsing, so 1,200.00 becomes 1200.0; text with no digits
            // yields null and the discount view is hidden.
            val amount = match?.groupValues?.getOrNull(2)?.replace(",", "")?.toDoubleOrNull()
            if (amount != null) {
                val perCredit = currency + "%.2f".format(amount / creditCount)
                discountText = getString(R.string.shop_discount_price, perCredit)
            }
        }

        if (discountText.isNotEmpty()) {
            discountView?.text = discountText
            discountView?.visibility = View.VISIBLE
        } else {
            discountView?.visibility = View.GONE
        }
    }

    /**
     * Wraps a plain function as a LiveData Observer. Equality and hash code come from the wrapped
     * function, so two adapters around the same function count as the same observer.
     */
    class LiveDataObserverAdapter(private val function: Function1<Any?, Any?>) :
        Observer<Any?>,
        FunctionAdapter {
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> &&
                    other is FunctionAdapter &&
                    getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun getFunctionDelegate(): Function<*> = function

        override fun hashCode(): Int = getFunctionDelegate().hashCode()

        override fun onChanged(value: Any?) {
            function.invoke(value)
        }
    }

    companion object {
        /** The static the purchase listeners read before refreshing the shop. */
        const val DEFAULT_FLAGS = 0

        @JvmStatic
        fun parseDailyBonusState(
            context: CreditShopActivity,
            raw: String,
        ): DailyBonusUiState {
            // Example: 1_5 gives received true and count 5; 0 or an empty string gives received
            // false and the activity's defaultCount, which is 3 unless updateBuyButton changed it.
            val parts = raw.split("_")
            return DailyBonusUiState(
                isReceived = parts.getOrNull(0) == "1",
                count = parts.getOrNull(1)?.toIntOrNull() ?: context.defaultCount,
            )
        }
    }
}
