/*
 * Handles clicks on the credit shop screen. The action code passed to the constructor picks one of
 * ten behaviours: opening the terms or privacy page in a browser, showing the credit-info sheet or
 * the purchase dialog, a toast, closing the screen, clearing the list selection, claiming the
 * daily bonus, buying credits, or opening the detail page. The purchase branch checks the account
 * id and activity flags, then picks a product and marks the screen busy. It then wires three
 * result callbacks onto the shared billing wrapper and asks the billing client for product
 * details. ActivityRunnable and BillingCallback later read and clear the same activity flags.
 */
package credit.listeners

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import app.telrenor.CallbackDispatcher
import app.telrenor.SingleTargetCallbackDispatcher
import app.billing.GoogleBillingWrapper
import app.dialogs.ActionCallbackHandler
import app.log.LogHelper
import app.pip.trim.DispatchListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.DailyBonusUniqueIdCallback
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity
import com.torletro.videoaddesigner.credit.ui.CreditShopBonusCallback
import com.torletro.videoaddesigner.credit.ui.MyCreditDetailPage
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment

/**
 * The action code is fixed at construction, and any value outside 0 to 8 opens MyCreditDetailPage.
 */
class ActivityClickListener(val activity:CreditShopActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val urlIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/prog/ap/app-tos.jsp"))
                activity.startActivity(urlIntent)
            }

            1 -> {
                val urlIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/prog/ap/app-privacy-redirect.jsp?"))
                activity.startActivity(urlIntent)
            }

            2 -> {
                val dialog = ConfirmDialogFragment()
                dialog.show(activity.supportFragmentManager, "CreditInfoBottomSheet")
            }

            3 -> {
                if (activity.isActive) {
                    val iapFragment = InAppPurchaseDialogFragment()
                    iapFragment.dialogListener = CreditShopDismissListener(activity)
                    iapFragment.show(activity.supportFragmentManager, "iap_dialog")
                }
            }

            4 -> {
                activity.let {
                    val message = it.getString(R.string.credit_shop_buy_item_clicked)
                    val toastMessage = String.format(
                        it.getString(R.string.ui_message_wrapper),
                        message
                    )
                    Toast.makeText(it, toastMessage, Toast.LENGTH_SHORT).show()
                }
            }

            5 -> {
                val creditManager = CreditManager.getInstance()
                // With a blank uuid no purchase is attempted. The user gets the toast, a VIP
                // credit sync is started, and the click ends here.
                if (creditManager.uuid.isBlank()) {
                    activity.let {
                        val message = it.getString(R.string.credit_shop_buy_item_clicked)
                        val toastMessage = String.format(
                            it.getString(R.string.ui_message_wrapper),
                            message
                        )
                        Toast.makeText(it, toastMessage, Toast.LENGTH_SHORT).show()
                        creditManager.syncVipCredit()
                    }
                    return
                }
                // Returns silently while the screen is inactive or while unconsumed purchases are
                // still being queried. BillingCallback clears isQueryingConsumables once it has
                // requested their consumption.
                if (!activity.isActive || activity.isQueryingConsumables.get()) {
                    return
                }

                // The adapter's selection wins. The first-purchase offer counts only when the
                // adapter has no selection and the offer's button is VISIBLE. Example: nothing
                // selected and the button GONE gives null, so the next line ends the click.
                val product = activity.adapter?.getSelectedItem() ?: run {
                    val firstItem = activity.firstPurchaseItem
                    if (firstItem != null && activity.firstPurchaseButton
                            ?.let { it.visibility == View.VISIBLE } == true
                    ) {
                        firstItem
                    } else {
                        null
                    }
                }

                val productId = product?.skuId ?: return

                // From here the screen is busy. The empty view shows, purchaseInProgress stops
                // action 6 from closing the screen, and any queued refreshRunnable is cancelled so
                // it cannot run mid-purchase.
                activity.emptyView?.visibility = View.VISIBLE
                activity.purchaseInProgress.set(true)
                activity.mainHandler.removeCallbacks(activity.refreshRunnable)
                Log.i("CreditShopActivity", "[purchase] Purchase credits: $productId")

                // getInstance returns a shared wrapper, so these callbacks are assigned on a
                // shared object. They are set before the query so its outcome reaches this
                // activity and productId.
                val billingWrapper =
                    GoogleBillingWrapper.getInstance(App.getInstance())
                billingWrapper.onSubscribedPurchase = ActionCallbackHandler(
                    activity,7 , billingWrapper, productId
                )
                billingWrapper.onPurchaseAccepted =
                    SingleTargetCallbackDispatcher(activity, 24)
                billingWrapper.onPurchaseResult = CallbackDispatcher(13, productId, activity)
                LogHelper.info(
                    "GoogleBillingWrapper",
                    "launchConsumableBillingFlow productId: $productId"
                )
                // If the client is not ready, the busy state is undone through resetPurchaseState.
                // The failure toast (ActivityRunnable action 2) is then posted to the UI thread
                // instead of querying.
                if (!billingWrapper.billingClient.isReady) {
                    LogHelper.error(
                        "GoogleBillingWrapper",
                        "launchConsumableBillingFlow: BillingClient is not ready"
                    )
                    activity.resetPurchaseState()
                    activity.runOnUiThread(ActivityRunnable(activity, 2))
                    return
                }
                val params = QueryProductDetailsParams.newBuilder()
                    .setProductList(
                        listOf(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType("inapp")
                                .build()
                        )
                    ).build()
                billingWrapper.billingClient.queryProductDetailsAsync(
                    params,
                    DispatchListener(12, billingWrapper, activity)
                )
            }

            6 -> {
                // Closing is ignored while a purchase runs, so the screen cannot be left
                // mid-purchase.
                if (!activity.purchaseInProgress.get()) {
                    activity.finish()
                }
            }

            7 -> {
                // Position -1 clears the list selection. Action 5 then falls back to
                // firstPurchaseItem if the adapter reports no selected item.
                if (activity.firstPurchaseItem != null && activity.firstPurchaseButton?.let { it.visibility == View.VISIBLE } == true) {
                    // 如果首購存在且按鈕可見，取消選擇
                    activity.adapter?.setSelectedPosition(-1)
                    activity.updateDiscountText() // 更新 discountText
                } // 如果 firstPurchaseItem 為 null，不執行任何動作
            }

            8 -> {
                // compareAndSet lets only one bonus request run at a time: a tap while
                // isLoadingBonus is true only logs. ActivityRunnable action 8 sets the flag back
                // to false.
                if (activity.isRewardVisible() && activity.isLoadingBonus.compareAndSet(false, true)) {
                    activity.setRewardButtonVisible(true)
                    val callback = CreditShopBonusCallback(activity)
                    val creditManager = activity.creditManager
                    LogHelper.debug("CreditManager", "[GetDailyBonus] get daily call.")
                    creditManager.requestUniqueId(DailyBonusUniqueIdCallback(creditManager, callback))
                }
                Log.i("CreditShopActivity", "Credit_Free_Claim clicked")
            }

            else -> {
                Log.i("CreditShopActivity", "Detail button clicked")
                activity.startActivity(Intent(activity, MyCreditDetailPage::class.java))
            }
        }
    }
}
