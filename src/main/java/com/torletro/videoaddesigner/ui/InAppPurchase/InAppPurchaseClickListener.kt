/*
 * Handles the clicks of an in-app purchase dialog, and the constructor's actionId picks what a
 * click does. Action 0 queries subscriptions and reports whether one is active. Actions 1 and 2
 * switch the selection between two subscription option views, then ask the fragment to refresh its
 * plan, price and trial info. Action 3 dismisses the dialog. Action 4 picks a product id from
 * remote config and the checked option, starts the Play billing flow, shows a message on two
 * failure codes, logs a buy event and notifies the fragment. Action 5 and every other id open a
 * web page, with a message as fallback.
 */
package com.torletro.videoaddesigner.ui.InAppPurchase

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import app.background.CampaignEventUtil
import app.billing.GoogleBillingWrapper
import app.billing.querySubsCoroutine
import com.android.billingclient.api.BillingFlowParams
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.log.LogKey
import coroutines.CoroutineLauncher
import app.feature.RemoteConfigHolder
import app.log.LogHelper

/**
 * Actions 1, 2 and 4 unwrap fragment.binding with !!, so they need the fragment's binding to be
 * present when clicked; the other actions pass the nullable root on.
 */
class InAppPurchaseClickListener(private val fragment: InAppPurchaseDialogFragment, private val actionId: Int) : View.OnClickListener{
    override fun onClick(view: View) {
        when(actionId) {
            0 -> {
                // Query the existing subscriptions and report whether one is active
                val billingWrapper = GoogleBillingWrapper.getInstance(App.instance)
                // Waits for querySubsCoroutine to finish on the calling thread, so the
                // isSubscribing2 check below runs only after the query completes.
                CoroutineLauncher.runBlocking { querySubsCoroutine(billingWrapper) }
                // The dialog is dismissed only when a subscription is active; otherwise it stays
                // open with the other message.
                if (GoogleBillingWrapper.getInstance(App.instance).isSubscribing2()) {
                    App.setViewTextWithResult(fragment.binding?.root, null, App.getResString(2131755348))
                    fragment.dismiss()
                } else {
                    App.setViewTextWithResult(fragment.binding?.root, null, App.getResString(2131755343))
                }
            }
            1 -> {
                val binding = fragment.binding!!
                // Options 1 and 2 are kept mutually exclusive: the checked flag, title selection
                // and background resource of both views change together, and action 2 mirrors this
                // block.
                binding.subscriptionOption1View.isChecked = true
                binding.subscriptionOption1Title.isSelected = true
                binding.subscriptionOption2View.isChecked = false
                binding.subscriptionOption2Title.isSelected = false
                binding.subscriptionOption1View.setBackgroundResource(2131165403)
                binding.subscriptionOption2View.setBackgroundResource(2131165402)
                // The refresh calls run after the checked flags are set; the post then queues
                // IAPDialogRunnable on contentView, so it runs after this click handler returns.
                fragment.refreshSelectedPlan()
                fragment.refreshPrice()
                fragment.refreshTrialInfo()
                binding.contentView.post(IAPDialogRunnable(fragment, 1))
            }
            2 -> {
                val binding = fragment.binding!!
                binding.subscriptionOption1View.isChecked = false
                binding.subscriptionOption1Title.isSelected = false
                binding.subscriptionOption2View.isChecked = true
                binding.subscriptionOption2Title.isSelected = true
                binding.subscriptionOption1View.setBackgroundResource(2131165402)
                binding.subscriptionOption2View.setBackgroundResource(2131165403)
                fragment.refreshSelectedPlan()
                fragment.refreshPrice()
                fragment.refreshTrialInfo()
                binding.contentView.post(IAPDialogRunnable(fragment, 1))
            }
            3 -> fragment.dismiss()
            4 -> {
                val binding = fragment.binding!!
                // The button is disabled before any of the early exits below, and this method
                // never enables it again.
                binding.buySubscriptionView.isEnabled = false
                RemoteConfigHolder.getInstance()
                // Traced choice: with option 1 checked, the id is the intro-offer id when
                // isIntroOfferAvailable() is true, else the yearly id; with option 2 checked, the
                // monthly id read here is kept; with neither checked, productId becomes null.
                var productId: String? = RemoteConfigHolder.getString2("iap_subscription_monthly")
                RemoteConfigHolder.getInstance()
                val yearlyProductId = RemoteConfigHolder.getString2("iap_subscription_yearly")
                if (binding.subscriptionOption1View.isChecked) {
                    if (InAppPurchaseDialogFragment.isIntroOfferAvailable()) {
                        RemoteConfigHolder.getInstance()
                        productId = RemoteConfigHolder.getString2("iap_subscription_intro_offer")
                    } else {
                        productId = yearlyProductId
                    }
                } else if (!binding.subscriptionOption2View.isChecked) {
                    productId = null
                }
                // A null product id or a fragment with no activity ends the click here without
                // logging or a message.
                if (productId != null) {
                    val activity = fragment.activity
                    if (activity != null) {
                        // Stored before the flow starts; it is read back below as the sku log
                        // value.
                        fragment.selectedProductId = productId
                        val billingWrapper = GoogleBillingWrapper.getInstance(App.instance)
                        val reason = fragment.reason
                        val responseCode: Int
                        // responseCode is 3 when the client is not ready, 6 when no product
                        // details or no offer token are found, otherwise whatever
                        // launchBillingFlow returns.
                        if (!billingWrapper.billingClient.isReady) {
                            LogHelper.debug("GoogleBillingWrapper", "launchBillingFlow: BillingClient is not ready")
                            responseCode = 3
                        } else {
                            val details = billingWrapper.getProductDetails(productId)
                            if (details == null) {
                                LogHelper.debug("GoogleBillingWrapper", "launchBillingFlow: product details does not exist")
                                responseCode = 6
                            } else {
                                // Set only once product details exist, so a failed lookup leaves
                                // the wrapper's earlier purchaseReason in place.
                                billingWrapper.purchaseReason = reason
                                // Only the first subscription offer supplies the token; a null
                                // offer list gives code 6 below.
                                val offerToken = details.subscriptionOfferDetails?.get(0)?.offerToken
                                if (offerToken != null) {
                                    LogHelper.debug(
                                        "GoogleBillingWrapper",
                                        "launchBillingFlow: (productId, reason, offerToken): $productId, $reason, $offerToken"
                                    )
                                    val params = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(
                                            listOf(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(details)
                                                    .setOfferToken(offerToken)
                                                    .build()
                                            )
                                        )
                                        .build()
                                    val result = billingWrapper.billingClient.launchBillingFlow(activity, params)
                                    responseCode = result.responseCode
                                    LogHelper.debug(
                                        "GoogleBillingWrapper",
                                        "launchBillingFlow: BillingResponse $responseCode ${result.debugMessage}"
                                    )
                                } else {
                                    responseCode = 6
                                }
                            }
                        }
                        // Only codes 3 and 6 show a message; any other code returned by
                        // launchBillingFlow shows nothing here.
                        if (responseCode == 3) {
                            App.setViewText(2131756546, fragment.binding?.root)
                        } else if (responseCode == 6) {
                            App.setViewText(2131756971, fragment.binding?.root)
                        }
                        // Logged as true only when trial is enabled and getTrialDays() is
                        // non-zero; for example, trialEnabled with 0 days gives "false".
                        val trial = fragment.trialEnabled && InAppPurchaseDialogFragment.getTrialDays() != 0
                        val params = HashMap<LogAgentUtils.Parameter, String?>()
                        params[LogKey.sku] = fragment.selectedProductId
                        params[LogKey.trial] = trial.toString()
                        // The fragment's extra parameters are merged after sku and trial, so a key
                        // they share replaces those values.
                        fragment.logParams?.let { params.putAll(it) }
                        val from = fragment.from
                        val logMap = HashMap<LogAgentUtils.Parameter, String?>()
                        logMap[LogKey.from] = from
                        // from is set first and params merged over it, so a LogKey.from entry in
                        // logParams wins over fragment.from.
                        logMap.putAll(params)
                        // The event is logged and onPurchaseLaunched is called whatever
                        // responseCode is, including codes 3 and 6.
                        LogAgentUtils.logEvent(AppLogEvent.MonetizeSubscriptionBuy, logMap)
                        fragment.onPurchaseLaunched()
                    }
                }
            }
            5 -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://www.vendor.example/prog/ap/app-privacy-redirect.jsp?")
                    // startActivity throws ActivityNotFoundException when no app handles the view
                    // intent; the catch then shows a formatted message that contains the same
                    // address.
                    fragment.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    App.setViewTextFormatted(
                        fragment.binding?.root,
                        2131756178,
                        "https://www.vendor.example/prog/ap/app-privacy-redirect.jsp?"
                    )
                }
            }
            else -> {
                // Every actionId not matched above falls through to here.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://www.vendor.example/prog/ap/app-tos.jsp")
                    fragment.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    App.setViewTextFormatted(fragment.binding?.root, 2131756178, "https://www.vendor.example/prog/ap/app-tos.jsp")
                }
            }
        }
    }
}
