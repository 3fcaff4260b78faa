/*
 * Wraps Google Play Billing for the app. A single instance is both the purchase-update listener
 * and the connection-state listener of billingClient. Companion helpers read the pricing phases of
 * a subscription's first offer to find free trials, intro prices and the regular price. Purchases
 * that Play reports reach onPurchasesUpdated, which sends credit and consumable products to
 * handlePurchases and everything else to acknowledgePurchases. That method verifies, acknowledges
 * and records subscriptions in purchasesMap, then updateSubscriptionState posts the result to
 * subscribedState for observers.
 */
package app.billing

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.torletro.videoaddesigner.billing.accounthold.AccountHoldUtil
import app.telrenor.SingleTargetCallbackDispatcher
import app.background.CrashReporter
import app.callbacks.DispatchCallback
import app.dialogs.ActionCallbackHandler
import app.feature.RemoteConfigHolder
import app.log.LogHelper
import app.subscription.PcSubscriptionChecker
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.consumePurchase
import com.android.vending.billing.util.Security
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.CreditSkuLists
import coroutines.CoroutineLauncher
import credit.listeners.BillingCallback
import java.time.Period
import java.time.format.DateTimeParseException
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Wrapper class for Google Play Billing Library
 */
class GoogleBillingWrapper private constructor(private val application: Application) :
    PurchasesUpdatedListener, BillingClientStateListener {

    companion object {
        /**
         * Volatile so the unlocked first read in getInstance sees an instance that another thread
         * has fully built.
         */
        @Volatile
        private var instance: GoogleBillingWrapper? = null

        /**
         * Double-checked locking: the fast path skips the lock once an instance exists, and the
         * second check inside synchronized stops two racing threads from each building one.
         */
        @JvmStatic
        fun getInstance(application: App): GoogleBillingWrapper =
            instance ?: synchronized(this) {
                instance ?: GoogleBillingWrapper(application).also { instance = it }
            }

        /**
         * Returns the free trial period of the [ProductDetails], if it has one; otherwise, returns null
         *
         * @param product the product information to check
         * @return the free trial period as a string if it exists; otherwise null
         */
        fun getFreeTrialPeriod(product: ProductDetails?): String? {
            // Only the first offer's first pricing phase is checked. A free trial is a phase
            // priced at zero micros, so a phase of 0 micros with billingPeriod "P7D" returns
            // "P7D".
            val trialOffer =
                product?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)
            return if (trialOffer != null && trialOffer.priceAmountMicros == 0L) {
                trialOffer.billingPeriod
            } else null
        }

        /**
         * Returns a pair of <price string, price amount micros> for the intro price offer, if applicable; otherwise, returns null
         *
         * @param product the product information to check
         * @return a pair of the price string and the price amount in micros, or null if there is no intro price
         */
        fun getIntroOffer(product: ProductDetails?): Pair<String, Long>? {
            // Walks the phases, comparing each price with the one before it. Phases [990000,
            // 9990000] make isIntro true at the second phase and return the first phase's price,
            // 990000. Phases [0, 9990000] return null, because a previous price of zero never
            // counts as an intro.
            var isIntro = false
            var introPriceString =
                product?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?: ""

            var introPriceLong =
                product?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros ?: 0L
            var prevPriceLong = introPriceLong
            product?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.forEach { pricingPhase ->

                val phase2Time = pricingPhase.priceAmountMicros

                // Any price change after a non-zero price marks the offer as an intro, whether the
                // price goes up or down.
                if (prevPriceLong != phase2Time && prevPriceLong != 0L) {
                    GlfxUtils.logWithTag(
                        "it's an intro offer!, productId ",
                        product.productId,
                        "GoogleBillingWrapper"
                    )
                    isIntro = true
                }
                // A price drop from the previous phase marks the intro price
                if (prevPriceLong > phase2Time) {
                    introPriceLong = phase2Time
                    introPriceString = pricingPhase.formattedPrice
                }
                prevPriceLong = phase2Time
            }

            return if (isIntro) Pair(introPriceString, introPriceLong) else null
        }

        /**
         * Parses an ISO-8601 period such as "P7D". A null or empty input gives null, and so does a
         * failed parse, which is also logged and recorded through CrashReporter.
         */
        fun parsePeriod(periodString: String?): Period? {
            if (periodString == null) {
                return null
            }

            if (periodString.isNotEmpty()) {
                try {
                    return Period.parse(periodString)
                } catch (e: DateTimeParseException) {
                    val errorMessage = "free trial period can not be parsed as Period object with string: %s".format(periodString)
                    CrashReporter.logMessage(errorMessage)
                    CrashReporter.recordException(e)
                    return null
                }
            }
            return null
        }

        /**
         * Returns true if the [ProductDetails] is entitled to a free trial, false otherwise
         *
         * @param product the product information to check
         * @return true if it is entitled to a free trial, false otherwise
         */
        fun hasFreeTrial(product: ProductDetails?): Boolean {
            val period = parsePeriod(getFreeTrialPeriod(product))
            // Only the days field counts. "P7D" and "P1W" both give 7 days, so the result is true,
            // while "P1M" gives days 0 and the result is false.
            val hasFreeTrial = period != null && period.days != 0

            if (hasFreeTrial) {
                GlfxUtils.logWithTag(
                    "it's a free trial offer!, productId ",
                    product?.productId.toString(),
                    "GoogleBillingWrapper"
                )
            }
            return hasFreeTrial
        }

        /** True when the app runs in the night (dark) UI mode. */
        @JvmStatic
        fun isDarkTheme(context: Context): Boolean =
            (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        /**
         * A PC subscription counts only while App reports a logged-in user. Otherwise the result
         * is false, whatever PcSubscriptionChecker holds.
         */
        @JvmStatic
        fun isPcSubscriberActive2(): Boolean {
            var isPcSub = false
            if (App.isLoggedIn()) {
                isPcSub = PcSubscriptionChecker.subscribed
            }
            LogHelper.debug("GoogleBillingWrapper", "[Premium] isPcSubscriberActive(): pcSub=$isPcSub")
            return isPcSub
        }

        /**
         * Combines the intro, free-trial and regular-price helpers into one ProductPriceInfo. A
         * missing intro gives 0 micros and a null intro string. A missing first offer gives 0
         * micros and an empty price string.
         */
        fun toSubscriptionInfo(details: ProductDetails?): ProductPriceInfo? {
            if (details == null) {
                return null
            }

            val introOfferData = getIntroOffer(details)
            val introPriceString = introOfferData?.first
            val introPriceMicros = introOfferData?.second
            val hasIntroOffer =
                introOfferData != null && introPriceString != null && introPriceMicros != null
            val freeTrial = hasFreeTrial(details)
            val freeTrialPeriod = parsePeriod(getFreeTrialPeriod(details))

            // Regular price: the first paid phase after a free trial or intro price, else the first phase
            val price = details.subscriptionOfferDetails?.get(0)?.let { offerDetails ->
                val introData = getIntroOffer(details)
                val hasFreeTrial = hasFreeTrial(details)
                val phases = offerDetails.pricingPhases
                // With a free trial, the regular price is the first non-zero phase: [0, 9990000]
                // gives 9990000. With an intro, it is the first phase dearer than the intro:
                // [990000, 9990000] gives 9990000. If no phase matches, or neither case applies,
                // the first phase is used.
                when {
                    hasFreeTrial -> {
                        phases.pricingPhaseList.find { it.priceAmountMicros != 0L }
                            ?.let { it.formattedPrice to it.priceAmountMicros }
                    }
                    introData != null -> {
                        phases.pricingPhaseList.find { it.priceAmountMicros > introData.second }
                            ?.let { it.formattedPrice to it.priceAmountMicros }
                    }
                    else -> null
                } ?: (phases.pricingPhaseList[0].formattedPrice to phases.pricingPhaseList[0].priceAmountMicros)
            }

            val priceMicros = price?.second ?: 0L
            val priceString = price?.first ?: ""
            return ProductPriceInfo(
                hasIntroOffer,
                freeTrial,
                introPriceMicros ?: 0L,
                priceMicros,
                introPriceString,
                priceString,
                freeTrialPeriod
            )
        }
    }

    /**
     * Serializes queryProductDetails. The lock is held across the suspended Play query, so a
     * second call waits until the first has finished.
     */
    private val purchaseMutex = Mutex()
    val billingReady = MutableLiveData<Boolean>(false)
    val subscribedState = MutableLiveData<Boolean>(false)
    val pendingState = MutableLiveData<Boolean>(false)
    val productDetailsMap =
        MutableLiveData<Map<String?, ProductDetails>>()
    /**
     * Subscription purchases keyed by their first product id, filled by acknowledgePurchases and
     * read by updateSubscriptionState. It is a HashMap, so "first" entry means the first in
     * iteration order, not in insertion order.
     */
    private val purchasesMap = HashMap<String, Purchase>()
    private var pendingToken: String = ""
    /**
     * Bytes XOR-ed, cycling by index, with the Base64-decoded key resource in
     * acknowledgePurchases.
     */
    private val xorKey: ByteArray = "XOR_KEY_PLACEHOLDER".toByteArray()

    /**
     * Must be assigned before any query, consume or acknowledge call. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient

    /**
     * Invoked by handlePurchases for the first purchase of a just-accepted flow when it is
     * PURCHASED.
     */
    var onSubscribedPurchase: ActionCallbackHandler? = null
    /**
     * Invoked by handlePurchases for the first purchase of a just-accepted flow when it is
     * PENDING.
     */
    var onPurchaseAccepted: SingleTargetCallbackDispatcher? = null
    var onUnacknowledgedPurchases: BillingCallback? = null
    /**
     * Receives the response code of every onPurchasesUpdated call, including cancels and errors.
     */
    var onPurchaseResult: ((Int) -> Unit)? = null
    /** Why the running purchase flow was started (the paywall's reason). */
    var purchaseReason: String? = null

    /**
     * Query subscription product details for the product ids set in remote config.
     */
    suspend fun queryProductDetails() {
        purchaseMutex.withLock {
            LogHelper.error("GoogleBillingWrapper", "queryProductDetails with callback")

            // Ids from the four remote config keys. Null or empty ids are dropped, and if none
            // remain the call returns without querying Play.
            val productIdList = mutableListOf<String?>()
            productIdList.add(
                RemoteConfigHolder.getString2("iap_subscription_monthly")
            )
            productIdList.add(
                RemoteConfigHolder.getString2("iap_subscription_yearly")
            )
            productIdList.add(
                RemoteConfigHolder.getString2("iap_subscription_intro_offer")
            )
            productIdList.add(
                RemoteConfigHolder.getString2("iap_subscription_intro_offer_15off_monthly")
            )

            val strList = mutableListOf<String>().apply {
                productIdList.forEach {
                    if (!TextUtils.isEmpty(it))
                        add(it!!)
                }
            }

            if (strList.isEmpty()) {
                return
            }

            val products = strList.map { product ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(product)
                    .setProductType("subs")
                    .build()
            }

            if (products.isNotEmpty()) {
                val params = QueryProductDetailsParams.newBuilder().apply {
                    this.setProductList(products)
                }.build()

                val handled = Ref.BooleanRef()

                // The coroutine stays suspended, still holding purchaseMutex, until the
                // continuation given to ProductDetailsResponseHandler is resumed.
                suspendCoroutine<Unit> { continuation ->
                    billingClient.queryProductDetailsAsync(
                        params,
                        ProductDetailsResponseHandler(
                            handled,
                            this@GoogleBillingWrapper,
                            null,
                            continuation
                        )
                    )
                }
            }
        }
    }

    /**
     * Suspending consume through the billing KTX extension, which returns the result instead of
     * taking a listener.
     */
    suspend fun consumePurchase(purchase: Purchase): ConsumeResult {
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        return billingClient.consumePurchase(params)
    }

    fun consumePurchaseAsync(purchase: Purchase, callback: (Any?, Any?) -> Unit) {
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // BillingCallbackAdapter turns Play's listener callback into a call of the two-argument
        // lambda.
        billingClient.consumeAsync(params, BillingCallbackAdapter(callback))
    }

    /**
     * Get product details information by given productId
     */
    fun getProductDetails(productId: String?): ProductDetails? {
        // Returns null when productDetailsMap has no value yet or holds no entry for productId.
        return productDetailsMap.value?.get(productId)
    }

    /**
     * handle purchase data from result.
     */
    fun handlePurchases(purchases: List<Purchase>?, justAccepted: Boolean) {
        // When justAccepted is true, only the first purchase triggers a callback. After that,
        // onUnacknowledgedPurchases is not called. When it is false, every PURCHASED entry is
        // collected and delivered once, even as an empty list.
        if (purchases == null) {
            return
        }
        val unacknowledgedPurchases = mutableListOf<Purchase>()
        for (purchase in purchases) {
            // Each purchase is compared with firstOrNull, so only the list's first entry counts as
            // the purchase just made.
            val isFirst = (purchases.firstOrNull() == purchase)
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    if (justAccepted && isFirst) {
                        onSubscribedPurchase?.invoke(purchase)
                    } else {
                        unacknowledgedPurchases += purchase
                    }
                }

                Purchase.PurchaseState.PENDING -> {
                    if (justAccepted && isFirst) {
                        onPurchaseAccepted?.invoke(purchase)
                    }
                }
            }
        }
        if (!justAccepted) onUnacknowledgedPurchases?.invoke(unacknowledgedPurchases)
    }

    /**
     * Establish new purchases map
     */
    fun acknowledgePurchases(purchases: List<Purchase>?) {
        // A null list leaves purchasesMap untouched and only recomputes the subscription state.
        if (purchases == null) {
            updateSubscriptionState()
            return
        }

        for (purchase in purchases) {
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    // The remote config value is split on commas without trimming, so an id is
                    // matched only if it is written exactly as it appears in the list.
                    val subSkuList =
                        RemoteConfigHolder.getString2("iap_subscription_list")
                            .split(",").toSet()
                    val sku = purchase.products[0]
                    if (sku != null && subSkuList.contains(sku)) {
                        // Already acknowledged purchases are recorded as they are. Unacknowledged
                        // ones are recorded and acknowledged only after Security.verifyPurchase
                        // accepts their signature, so a purchase that fails verification is never
                        // stored.
                        if (purchase.isAcknowledged) {
                            purchasesMap[sku] = purchase
                        } else {
                            val obfuscatedProductKey = application.getString(R.string.vmb_k_f)
                            // The public key resource is Base64 of the key XOR-ed with xorKey
                            val keyBytes = Base64.decode(obfuscatedProductKey, Base64.NO_WRAP)
                            // Each key byte is XOR-ed with xorKey[i % xorKey.size]. A key longer
                            // than xorKey reuses xorKey from its start.
                            val decodedKey = ByteArray(keyBytes.size)
                            for (i in keyBytes.indices) {
                                decodedKey[i] = (keyBytes[i].toInt() xor xorKey[i % xorKey.size].toInt()).toByte()
                            }

                            if (Security.verifyPurchase(
                                    String(decodedKey),
                                    purchase.originalJson,
                                    purchase.signature
                                )
                            ) {
                                // grant entitlement to the user
                                purchasesMap[sku] = purchase

                                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                    .build()

                                // The acknowledge result goes to DispatchCallback along with the
                                // sku and the purchase.
                                billingClient.acknowledgePurchase(
                                    acknowledgePurchaseParams,
                                    DispatchCallback(this@GoogleBillingWrapper, 6, sku, purchase)
                                )
                            }
                        }
                    }
                }
            }

            LogHelper.error(
                "GoogleBillingWrapper",
                "handlePurchasesResult: purchase: $purchase"
            )
        }

        // Entries are removed only when Play reports an empty list. A non-empty list adds to or
        // overwrites entries but leaves other keys in place.
        if (purchases.isEmpty()) {
            purchasesMap.clear()
        }

        // The token and product id of the first map entry are handed to AccountHoldUtil.
        if (purchasesMap.size > 0) {
            val pt = purchasesMap.values.first().purchaseToken
            val skuKf = purchasesMap.values.first().products[0]
            if (skuKf != null) {
                AccountHoldUtil.setSkuAndToken(pt, skuKf)
            }
        }
        updateSubscriptionState()
    }

    /** Whether Play's product details (the in-app purchase offers) have been downloaded. */
    fun isIAPDownloaded(context: Context): Boolean = !productDetailsMap.value.isNullOrEmpty()

    /**
     * Asks Play again for the subscriptions held (after the account-hold check); the answer goes to
     * acknowledgePurchases as any subscription query's does.
     */
    fun queryPurchases() {
        CoroutineLauncher.launch { querySubsCoroutine(this@GoogleBillingWrapper) }
    }

    /**
     * Returns true when the Google Play subscription state is true or a PC subscription is active.
     */
    fun isSubscribing2(): Boolean {
        val isSubGoogleSteam = subscribedState.value == true
        val isSubPC = isPcSubscriberActive2()
        val result = isSubGoogleSteam || isSubPC

        LogHelper.debug(
            "GoogleBillingWrapper",
            "[Premium] isSubscribing(): googlePlaySub=$isSubGoogleSteam, pcSub=$isSubPC \u2192 result=$result"
        )
        return result
    }

    /**
     * Query product details by given product ids in Google Play Console.
     * Would get return result (success/fail) and [ProductDetails] list by [productDetailsCallback]
     *
     * @param productIds        products id to query. see [QueryProductDetailsParams.Product]
     * @param productType       REQUIRED product type, one of INAPP or SUBS
     * @param productDetailsCallback process product details list.
     */
    fun queryProductDetailsWithCallback(
        productIds: List<String>,
        productType: String,
        productDetailsCallback: (Any?, Any?) -> Unit
    ) {
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .apply {
                val productList = productIds.map { productId ->
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build()
                }
                this.setProductList(productList)
            }
            .build()

        billingClient.queryProductDetailsAsync(
            queryProductDetailsParams,
            BillingCallbackAdapter(productDetailsCallback)
        )
    }

    /**
     * This callback function handles when we get subscription status. When user has any avtive subscription, the purchasesMap will not be 0 size.
     */
    fun updateSubscriptionState() {
        // If the first stored purchase is not PENDING, the stored-expiry check is skipped and the
        // status stays true. If the map is empty or its first purchase is PENDING, the status is
        // true only while the time stored under "k_e_t" is after now. The default of -1 therefore
        // means false.
        var finalStatus = true
        var hasDelayOrHold = false
        if (purchasesMap.size > 0) {
            val currentSku = purchasesMap.values.first()
            if (currentSku.purchaseState != Purchase.PurchaseState.PENDING) {
                hasDelayOrHold = true
            }
        }
        if (!hasDelayOrHold) {
            val currentTime = System.currentTimeMillis()
            val isExpired =
                App.instance.getSharedPreferences("k_s_n", 0).getLong("k_e_t", -1L) <= currentTime
            if (isExpired) {
                finalStatus = false
            }
        }

        if (finalStatus) {
            // With an empty map, the productId is null, getProductDetails usually finds nothing,
            // and has_free_trial is written as false.
            val productId = purchasesMap.keys.firstOrNull()
            val skuDetails = getProductDetails(productId)
            val freeTrial = hasFreeTrial(skuDetails)

            val sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext).edit()
            sharedPreferences.putBoolean(
                "has_free_trial",
                freeTrial
            )
            sharedPreferences.apply()
        }

        // Posts only on a change. The !! relies on subscribedState having been created with a
        // non-null initial value.
        if (finalStatus != subscribedState.value!!) {
            subscribedState.postValue(finalStatus)
        }
    }

    override fun onBillingServiceDisconnected() {
        LogHelper.debug("GoogleBillingWrapper", "onBillingServiceDisconnected")
        // Only marks billing as unavailable. No reconnect is attempted here.
        billingReady.postValue(false)

    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        LogHelper.debug("GoogleBillingWrapper", "onBillingSetupFinished")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                billingReady.postValue(true)
            }

            else -> {
                billingReady.postValue(false)
                // On a failed setup, observers get an empty product map in place of stale details.
                productDetailsMap.postValue(mapOf())
            }
        }

        // Runs after either outcome and blocks the callback's thread until
        // ensureConnectedCoroutine returns.
        runBlocking { ensureConnectedCoroutine(this@GoogleBillingWrapper) }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        LogHelper.debug("GoogleBillingWrapper", "onPurchasesUpdated")
        // Despite its name, this is the first Purchase of the update. Its first product id alone
        // decides the route for the whole list.
        val purchaseToken = list?.firstOrNull()

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            if (purchaseToken != null) {
                val crypto = RemoteConfigHolder.getString2("iap_consume_image_to_video_std5s")
                val crypto10s = RemoteConfigHolder.getString2("iap_consume_image_to_video_std10s")
                val cryptoPro5s = RemoteConfigHolder.getString2("iap_consume_image_to_video_pro5s")
                val cryptoPro10s = RemoteConfigHolder.getString2("iap_consume_image_to_video_pro10s")
                val consumableSkuList = mutableListOf(crypto, crypto10s, cryptoPro5s, cryptoPro10s)
                val subSkuList = CreditSkuLists.getFreeUserSkuIds()
                subSkuList.addAll(CreditSkuLists.getSubscriberSkuIds())
                consumableSkuList.addAll(subSkuList)

                // Consumable image-to-video products and the credit sku ids go to handlePurchases
                // as a just-accepted flow. Everything else, including an empty list, goes to
                // acknowledgePurchases, where an empty list clears purchasesMap.
                if (consumableSkuList.contains(purchaseToken.products[0])) {
                    handlePurchases(list, true)
                } else {
                    acknowledgePurchases(list)
                }
            } else {
                acknowledgePurchases(list)
            }
        }
        // Called for every result, after the purchases are routed.
        onPurchaseResult?.invoke(billingResult.responseCode)
    }
}
