package com.torletro.videoaddesigner.credit

import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import app.log.LogHelper
import app.settings.SettingsPrefs
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.data.FeatureCreditInfo
import com.torletro.videoaddesigner.session.AuthTokenManager
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The credit system: the device's unique id, the member token, the remaining and soon-expiring
 * credit, the daily bonus, the feature price list and the verification of purchases with the
 * credit server. Each request runs as a chain of the callbacks beside this class; the answers land
 * in the fields here. One shared instance ([getInstance]).
 */
class CreditManager private constructor() {

    enum class VerifyResult { OK, NotYet, Error, PurchaseInfoError, UniqueIdError, ServerKeyError, MemberTokenError }

    enum class ClaimResult { OK, NotYet }

    enum class ConnectionState { None, Connected, Error }

    /** What a purchase verification is for: a subscription or a one-time credit purchase. */
    enum class CreditAction { VerifySub, VerifyPurchase }

    enum class UniqueIdCheckState { None, Checking, Checked, Error }

    /** The daily bonus check: whether today's bonus was credited, and the days back it covers. */
    data class DailyBonusResult(val credited: Boolean, val backYards: Int)

    /**
     * Which purchase-history queries (one per product type) have answered while the unique id is
     * looked up; the lookup ends when all of them have.
     */
    class HistoryState {
        val uniqueIdFound = AtomicBoolean(false)
        val resultReceived = AtomicBoolean(false)
        private val checked = HashSet<String>()

        fun isChecked(key: String): Boolean = checked.contains(key)

        fun markChecked(key: String) {
            checked.add(key)
        }

        /** True when every product type but [key] has answered, so [key] is the last one. */
        fun isAllChecked(key: String): Boolean =
            (PRODUCT_TYPES - checked - key).isEmpty()

        fun reset() {
            checked.clear()
            uniqueIdFound.set(false)
            resultReceived.set(false)
        }
    }

    @JvmField
    val gson = Gson()

    /** Stage and production credit state live in separate files (both are backed up). */
    @JvmField
    val prefs: SharedPreferences = App.getContext().getSharedPreferences(
        if (SettingsPrefs.isServiceTestDomainEnabled()) "STAGE_CREDIT_MANAGER_PREFERENCES" else "CREDIT_MANAGER_PREFERENCES",
        Context.MODE_PRIVATE
    )

    @JvmField
    val backupManager = BackupManager(App.getContext())

    @JvmField
    val sessionManager: CreditSessionManager = CreditSessionManager.INSTANCE

    // Credit
    @JvmField
    val remainCredit = AtomicInteger(prefs.getInt(getPrefKey("prefKeyRemainCredit"), 0))
    @JvmField
    val expiringCreditCount = AtomicInteger(0)
    @JvmField
    val dailyBonusReceived = AtomicBoolean(false)
    @JvmField
    val dailyBonusCredited = AtomicBoolean(false)
    @JvmField
    val dailyBonusBackYards = AtomicInteger(3)
    @JvmField
    val dailyBonusCallbacks = ArrayList<DailyBonusCallback?>()
    @JvmField
    val creditUpdateCallbacks = ArrayList<CreditUpdateCallback>()
    @Volatile
    var featureList: Map<String, List<FeatureCreditInfo>> = emptyMap()
    @Volatile
    var connectionState = ConnectionState.None
    /** The credit system of [CreditServerUrls] (the only one this build talks to) is in use. */
    @Volatile
    var isUseNewServer = true
    /** Set to hide the remaining-credit view. */
    @JvmField
    val mShouldHide = AtomicBoolean(false)

    // Unique id
    @Volatile
    var uuid: String = prefs.getString(getPrefKey("prefKeyUniqueId"), "") ?: ""
    @Volatile
    var state = UniqueIdCheckState.None
    @JvmField
    val uniqueIdChecked = AtomicBoolean(false)
    @JvmField
    val callbacks = ArrayList<UniqueIdCallback?>()
    @JvmField
    val historyState = HistoryState()

    // Member
    @JvmField
    val loggedIn = AtomicBoolean(false)
    @Volatile
    var userName: String? = null
    @Volatile
    var userEmail: String? = null
    @Volatile
    var userAvatar: String? = null

    // Billing and purchase verification
    @JvmField
    val billingLock = AtomicBoolean(false)
    @JvmField
    val billingRetryCount = AtomicInteger(0)
    @JvmField
    val billingCallbacks = ArrayList<CreditBillingClientCallBack>()
    lateinit var compensateCredit: BillingClient
    @JvmField
    val subscribing = AtomicBoolean(false)
    @JvmField
    val pcSubscriber = AtomicBoolean(false)
    @JvmField
    val verifyFailCount = AtomicInteger(0)
    @JvmField
    val verifiedSubscriptions = HashSet<String>()
    @JvmField
    val subscriptionHistoryCheckList: ArrayList<String> = gson.fromJson(
        prefs.getString(getPrefKey("prefKeySubscriptionHistoryCheckList"), "[]"),
        BackupListTypeToken().type
    ) ?: ArrayList()

    /** Told when the subscription state has been (re)checked. */
    @JvmField
    internal val subscriptionListener: CloseCreditBillingClientCallBack = object : CloseCreditBillingClientCallBack {
        override fun onCheck() {
            LogHelper.debug("CreditManager", "[Subscription check] subscribing: ${subscribing.get()}")
        }
    }

    /** No reply from the credit server yet, or its last request failed. */
    val isOffline: Boolean
        get() = connectionState != ConnectionState.Connected

    /** A verified subscription (on this device or the PC one) uses features without credit. */
    val isUnlimited: Boolean
        get() = isSubscribed() || isPcSubscriber()

    fun isSubscribed(): Boolean = subscribing.get()

    fun isPcSubscriber(): Boolean = pcSubscriber.get()

    fun isMemberSignedIn(): Boolean = loggedIn.get()

    /** The unique id is still being looked up. */
    fun isLoading(): Boolean = state == UniqueIdCheckState.Checking

    // ---- unique id ----

    /**
     * Answers with the unique id at once when it is known; otherwise queues [callback] until the
     * lookup (started here when none runs) ends.
     */
    fun requestUniqueId(callback: UniqueIdCallback?) {
        val known = uuid
        if (known.isNotEmpty()) {
            callback?.onComplete(known)
            return
        }
        synchronized(callbacks) {
            callbacks.add(callback)
            if (state == UniqueIdCheckState.Checking) return
            state = UniqueIdCheckState.Checking
        }
        CreditKeyStore.getCreditSystemKey(keyStore, UuidServerKeyCallback(this, UniqueIdHistoryCallback(this)))
    }

    // ---- member token ----

    /** The signed-in member's token, or "" when no member is signed in. */
    fun requestMemberToken(callback: MemberTokenCallback) {
        AuthTokenManager.instance.fetchMemberToken(callback)
    }

    /** The member token and unique id that a paid AI request sends with its consumption. */
    internal fun applyEffectToken(callback: ApplyEffectTokenCallback) {
        requestUniqueId(ApplyEffectUniqueIdCallback(App.isLoggedIn(), callback, this))
    }

    // ---- credit ----

    /**
     * Asks the credit server for the remaining credit; the answer updates [remainCredit] and the
     * registered [CreditUpdateCallback]s, then [callback].
     */
    fun refreshCredit(callback: RemainCreditCallback?, isSubThread: Boolean, forceRefresh: Boolean) {
        LogHelper.debug("CreditManager", "[refreshCredit] subThread: $isSubThread force: $forceRefresh")
        if (featureList.isEmpty() || forceRefresh) {
            ExecutorUtil.execute(CreditSystemTaskWorker.CreditSystemTask_GetFeatureList(FeatureListCallback(this)))
        }
        requestUniqueId(UniqueIdResultCallback(this, forceRefresh, callback, false))
    }

    /**
     * Syncs the credit from the server again: the unique id (looked up when still missing) and the
     * remaining credit, as the credit shop does when a purchase is tapped without an account id.
     */
    fun syncVipCredit() {
        refreshCredit(null, false, true)
    }

    /**
     * A PC subscriber's credit after a late move to the member server: the server's migration
     * state is not in the tree, so the sync asks the credit server again (on this worker thread)
     * for the unique id and the remaining credit, which carry the migrated credit.
     */
    fun syncDdayLateMigrationStatus(context: Context) {
        refreshCredit(null, true, true)
    }

    /** The remaining credit with one entry per credit grant (amount and expiry). */
    fun fetchRemainCredit(callback: RemainCreditDetailCallback?) {
        requestUniqueId(RemainCreditUniqueIdCallback(this, callback))
    }

    /** Stores the remaining credit the server sent back with a consumption. */
    fun saveCreditResponse(response: String) {
        try {
            val remain = org.json.JSONObject(response).optInt("total_remain", remainCredit.get())
            updateRemainCredit(remain)
        } catch (e: org.json.JSONException) {
            LogHelper.error("CreditManager", "[saveCreditResponse] bad response: ${e.message}")
        }
    }

    fun updateRemainCredit(remain: Int) {
        remainCredit.set(remain)
        prefs.edit().putInt(getPrefKey("prefKeyRemainCredit"), remain).apply()
        notifyCreditUpdate(remain)
    }

    fun notifyCreditUpdate(remain: Int) {
        synchronized(creditUpdateCallbacks) {
            // A copy: a callback may unregister itself when told (MyCreditPage, CreditShopActivity).
            creditUpdateCallbacks.toList().forEach { it.onCreditUpdate(remain) }
        }
    }

    fun registerCreditUpdateCallback(callback: CreditUpdateCallback) {
        synchronized(creditUpdateCallbacks) {
            if (!creditUpdateCallbacks.contains(callback)) creditUpdateCallbacks.add(callback)
        }
    }

    fun unregisterCreditUpdateCallback(callback: CreditUpdateCallback?) {
        synchronized(creditUpdateCallbacks) {
            creditUpdateCallbacks.remove(callback)
        }
    }

    /** The price of one use of [featureId] / [actionId], null while the price list is not loaded. */
    fun getFeatureCreditInfo(featureId: String, actionId: String): FeatureCreditInfo? =
        featureList[featureId]?.firstOrNull { it.action_id == actionId }

    fun getCreditInfos(featureId: String): List<FeatureCreditInfo>? = featureList[featureId]

    // ---- daily bonus ----

    /** Queues [callback] for the daily bonus check; the first waiter starts the check. */
    fun checkDailyBonusStatus(callback: DailyBonusCallback?) {
        synchronized(dailyBonusCallbacks) {
            dailyBonusCallbacks.add(callback)
            if (dailyBonusCallbacks.size > 1) return
        }
        ExecutorUtil.execute(
            CreditSystemTaskWorker.CreditSystemTask_UpdateServerKey(UpdateServerKeyCallback(this))
        )
    }

    fun onDailyBonusChecked() {
        prefs.edit()
            .putBoolean(getPrefKey("prefKeyDailyBonusCredited"), dailyBonusCredited.get())
            .putInt(getPrefKey("prefKeyDailyBonusBackYards"), dailyBonusBackYards.get())
            .apply()
    }

    // ---- account ----

    /** Binds the signed-in member to this device's unique id. */
    fun bindMemberUniqueId(callback: UniqueIdCallback) {
        requestUniqueId(callback)
    }

    /** Tells [remainCallback] whether the account was deleted, after clearing the member state. */
    fun handleAccountDelete(remainCallback: RemainCreditCallback, isDelete: Boolean, wasLoggedIn: Boolean) {
        if (isDelete && wasLoggedIn) {
            loggedIn.set(false)
            userName = null
            userEmail = null
            userAvatar = null
        }
        remainCallback.onAccountDelete(isDelete)
    }

    fun backupCredit() {
        backupManager.dataChanged()
    }

    // ---- billing ----

    /** Runs [callback] with the connected billing client, connecting first when needed. */
    fun connectAndRun(callback: CreditBillingClientCallBack) {
        synchronized(billingLock) {
            if (billingLock.get()) {
                callback.onComplete(compensateCredit)
                return
            }
            billingCallbacks.add(callback)
            if (billingCallbacks.size > 1) return
        }
        billingRetryCount.set(0)
        compensateCredit = BillingClient.newBuilder(App.getContext())
            .setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        compensateCredit.startConnection(BillingStateListener(this))
    }

    fun retryBillingConnection() {
        compensateCredit.startConnection(BillingStateListener(this))
    }

    /** Checks the current subscription of this device with the credit server. */
    fun checkSubscription(callback: CurrentSubscriptionCallBack) {
        connectAndRun(CreditBillingSubscriptionCallback(callback))
    }

    /**
     * Has the credit server verify a purchase ([purchaseInfo] is its purchase token) and grant its
     * credit; the outcome reaches [callback], after up to three retries when [retryOnFail].
     */
    fun verifyPurchase(
        action: CreditAction,
        purchaseInfo: String,
        productId: String,
        callback: VerifyPurchaseCallback,
        retryOnFail: Boolean
    ) {
        requestUniqueId(VerifyPurchaseUniqueIdCallback(this, action, purchaseInfo, productId, retryOnFail, callback))
    }

    fun verifyPurchase(action: CreditAction, purchase: Purchase, callback: VerifyPurchaseCallback) {
        verifyPurchase(action, purchase.purchaseToken, purchase.products[0], callback, true)
    }

    companion object {
        const val KEY_PREFIX = "CreditManager_"

        private val PRODUCT_TYPES = setOf(BillingClient.ProductType.SUBS, BillingClient.ProductType.INAPP)

        @JvmField
        val keyStore = CreditKeyStore()

        @Volatile
        private var instance: CreditManager? = null

        @JvmStatic
        fun getInstance(): CreditManager =
            instance ?: synchronized(this) { instance ?: CreditManager().also { instance = it } }

            @JvmStatic
        fun getPrefKey(key: String): String = KEY_PREFIX + key

        /** Every key this class stores, for the backup agent. */
        @JvmStatic
        fun getPreferenceKeys(): List<String> = listOf(
            "prefKeyRemainCredit", "prefKeyUniqueId", "prefKeySubscriptionHistoryCheckList",
            "prefKeyDailyBonusCredited", "prefKeyDailyBonusBackYards", "prefKeyDailyBonusTime",
            "prefKeyIsCreditBackupDialogNeedShow"
        ).map { getPrefKey(it) }

        @JvmStatic
        fun applyUniqueId(manager: CreditManager, uniqueId: String) {
            manager.uuid = uniqueId
            manager.prefs.edit().putString(getPrefKey("prefKeyUniqueId"), uniqueId).apply()
        }

        @JvmStatic
        fun finishUniqueIdCheck(manager: CreditManager) {
            synchronized(manager.callbacks) {
                if (manager.state == UniqueIdCheckState.Checking) manager.state = UniqueIdCheckState.Checked
                manager.historyState.reset()
            }
        }

        @JvmStatic
        fun finishDailyBonus(manager: CreditManager) {
            manager.prefs.edit().putLong(getPrefKey("prefKeyDailyBonusTime"), System.currentTimeMillis()).apply()
        }
    }
}
