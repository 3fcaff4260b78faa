package com.torletro.videoaddesigner.ui.InAppPurchase

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import app.background.CampaignEventUtil
import app.billing.GoogleBillingWrapper
import app.binding.InAppPurchaseBinding
import app.feature.RemoteConfigHolder
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.log.LogKey
import com.torletro.videoaddesigner.ui.widget.BaseDismissableDialogFragment

/**
 * The subscription dialog (paywall): offers the yearly and the monthly plan, with their store
 * prices and free trial, and starts the store's purchase flow. Whether the user is subscribed is
 * only ever learnt from the billing wrapper.
 */
class InAppPurchaseDialogFragment : BaseDismissableDialogFragment() {

    /** Told whether the dialog ended in a purchase. */
    interface IAPDialogListener {
        fun onSuccess()

        fun onDismiss()
    }

    @JvmField
    var binding: InAppPurchaseBinding? = null

    /** Where the dialog was opened from; logged with the purchase. */
    @JvmField
    var from: String? = null

    /** Why the dialog was opened (the feature or placement); handed to the billing wrapper. */
    @JvmField
    var reason: String? = null

    /** A detail of [from], where the opener has one. */
    @JvmField
    var extra: String? = null

    @JvmField
    var logKey: String? = null

    @JvmField
    var logParams: Map<LogAgentUtils.Parameter, String?>? = null

    /** The product the dialog was opened for, when the opener asks for one. */
    @JvmField
    var productId: String? = null

    @JvmField
    var selectedProductId: String? = null

    @JvmField
    var trialEnabled = false

    @JvmField
    var dialogListener: IAPDialogListener? = null

    private var purchased = false
    private var purchaseLaunched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = InAppPurchaseBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.restoreText.setOnClickListener(InAppPurchaseClickListener(this, 0))
        binding.subscriptionOption1View.setOnClickListener(InAppPurchaseClickListener(this, 1))
        binding.subscriptionOption2View.setOnClickListener(InAppPurchaseClickListener(this, 2))
        binding.closeButton.setOnClickListener(InAppPurchaseClickListener(this, 3))
        binding.buySubscriptionView.setOnClickListener(InAppPurchaseClickListener(this, 4))
        binding.privacyText.setOnClickListener(InAppPurchaseClickListener(this, 5))
        binding.termsText.setOnClickListener(InAppPurchaseClickListener(this, 6))
        // The yearly plan is offered first.
        InAppPurchaseClickListener(this, 1).onClick(binding.subscriptionOption1View)
        hideCountdown()

        // The description takes the height left between the header and the plans.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(HeightLayoutListener(this))


        val billing = GoogleBillingWrapper.getInstance(App.instance)
        billing.subscribedState.observe(viewLifecycleOwner, IAPDialogObserver(this, 0))
        billing.productDetailsMap.observe(viewLifecycleOwner, IAPDialogObserver(this, 2))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!purchased) {
            dialogListener?.onDismiss()
        }
    }

    /** The product of the checked plan: the yearly one (or its intro offer) or the monthly one. */
    fun refreshSelectedPlan() {
        val binding = binding ?: return
        selectedProductId = if (binding.subscriptionOption1View.isChecked) yearlyProductId() else monthlyProductId()
    }

    /** Each plan shows its store price; an intro offer shows its discounted price. */
    fun refreshPrice() {
        val binding = binding ?: return
        val billing = GoogleBillingWrapper.getInstance(App.instance)
        val yearly = GoogleBillingWrapper.toSubscriptionInfo(billing.getProductDetails(yearlyProductId()))
        val monthly = GoogleBillingWrapper.toSubscriptionInfo(billing.getProductDetails(monthlyProductId()))
        binding.subscriptionOption1Price.text = yearly?.let { it.discountPriceFormatted ?: it.regularPriceFormatted } ?: ""
        binding.subscriptionOption2Price.text = monthly?.let { it.discountPriceFormatted ?: it.regularPriceFormatted } ?: ""
    }

    /**
     * A free trial is offered when the checked plan has one and the user has not used a trial yet
     * (the "has_free_trial" preference, true until a trial was taken).
     */
    fun refreshTrialInfo() {
        val binding = binding ?: return
        val billing = GoogleBillingWrapper.getInstance(App.instance)
        val info = GoogleBillingWrapper.toSubscriptionInfo(billing.getProductDetails(selectedProductId))
        val days = info?.freeTrialPeriod?.days ?: 0
        val hasFreeTrial = PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean("has_free_trial", true)
        trialEnabled = hasFreeTrial && days != 0
        if (trialEnabled) {
            binding.trialText.text = String.format(getString(2131755350), days)
            binding.trialText.visibility = View.VISIBLE
        } else {
            binding.trialText.visibility = View.GONE
        }
    }

    /** The store's prices arrived or changed. */
    fun updatePriceViews() {
        refreshSelectedPlan()
        refreshPrice()
        refreshTrialInfo()
    }

    /** The campaign countdown is over (or there is none): its views go away. */
    fun hideCountdown() {
        val binding = binding ?: return
        binding.timeText.visibility = View.GONE
        binding.labelText.visibility = View.GONE
    }

    /** The billing wrapper reports an active subscription: the opener is told and the dialog closes. */
    fun onPurchased() {
        if (purchased) return
        purchased = true
        val binding = binding
        if (binding != null) {
            binding.root.post(IAPDialogRunnable(this, 0))
        } else {
            dialogListener?.onSuccess()
            dismissAllowingStateLoss()
        }
    }

    /** The store's purchase flow was asked for; its outcome comes back through [onPurchased]. */
    fun onPurchaseLaunched() {
        purchaseLaunched = true
    }

    private fun yearlyProductId(): String? {
        RemoteConfigHolder.getInstance()
        return RemoteConfigHolder.getString2("iap_subscription_yearly")
    }

    private fun monthlyProductId(): String? {
        RemoteConfigHolder.getInstance()
        return RemoteConfigHolder.getString2("iap_subscription_monthly")
    }

    companion object {
        /** The intro offer is sold while a campaign of the user's region runs. */
        @JvmStatic
        fun isIntroOfferAvailable(): Boolean = CampaignEventUtil.isCampaignActive(CampaignEventUtil.currentEvent)

        /** Days of free trial the yearly plan offers; 0 when it offers none. */
        @JvmStatic
        fun getTrialDays(): Int {
            RemoteConfigHolder.getInstance()
            val productId = RemoteConfigHolder.getString2("iap_subscription_yearly")
            val billing = GoogleBillingWrapper.getInstance(App.instance)
            return GoogleBillingWrapper.toSubscriptionInfo(billing.getProductDetails(productId))?.freeTrialPeriod?.days ?: 0
        }
    }
}
