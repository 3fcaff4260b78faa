/*
 * Runnable steps for the credit shop screen. The constructor's action code picks the step:
 * refreshing the list and credit, hiding busy views, toasts and message dialogs, handling a
 * purchase timeout, success or failure, or restoring the buy button after a daily bonus check.
 * Several branches call resetPurchaseState first. Actions 4 and 13 close the screen only when
 * purchaseInProgress reads false. Branches 0, 1, 2, 9, 11 and the default check isActive first,
 * and the rest run on an inactive screen too. Action 10 passes action 13 to its dialog, and action
 * 5 posts action 6.
 */
package credit.listeners

import android.app.Activity
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity
import com.torletro.videoaddesigner.ui.widget.DialogManager

class ActivityRunnable(val activity: CreditShopActivity,val action:Int):Runnable {
    override fun run() {
        when(action){
            0->{
                if (activity.isActive) {
                    activity.refreshItems()
                    activity.updateDiscountText()
                    activity.refreshCredit()
                }
            }
            1->{
                if (activity.isActive) {
                    // Hides the empty view that ActivityClickListener shows when a purchase
                    // starts.
                    activity.emptyView?.visibility = View.GONE
                }
            }

            2->{
                if (activity.isActive) {
                    val message = activity.getString(R.string.credit_shop_buy_item_clicked)
                    val toastMessage = String.format(
                        activity.getString(R.string.ui_message_wrapper),
                        message
                    )
                    Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show()
                }
            }
            3->{
                // Hides the first-purchase offer, then redraws the list and discount text to
                // match.
                activity.updateFirstPurchaseView(false)
                activity.adapter?.notifyDataSetChanged()
                activity.updateDiscountText()
            }

            4->{
                Log.i("CreditShopActivity", "[purchase] Pending purchase timed out")
                // Purchase state is reset first. The screen then closes only if purchaseInProgress
                // is false afterwards.
                activity.resetPurchaseState()
                if (!activity.purchaseInProgress.get()) {
                    activity.finish()
                }
            }
            5->{
                // The lock on creditCallback plus the overlay check make the hide-and-unregister
                // happen once. A second run finds the overlay already GONE and does nothing.
                synchronized(activity.creditCallback) {
                    if (activity.loadingOverlay?.visibility == View.VISIBLE) {
                        activity.loadingOverlay?.visibility = View.GONE
                        if (activity.isActive) {
                            // Action 6 hides the overlay and refreshes the credit. It is posted
                            // only while the screen is active.
                            activity.runOnUiThread(ActivityRunnable(activity, 6))
                        }
                        // After this, the credit callback stops receiving updates for this screen.
                        activity.creditManager.unregisterCreditUpdateCallback(activity.creditCallback)
                    }
                }
            }

            6->{
                activity.loadingOverlay?.visibility = View.GONE // 清除遮罩
                activity.refreshCredit()
            }

            7->{
                // Runs only while the reward area is visible. If the bonus was already received,
                // updateBuyButton(null) takes over. Otherwise the reward button is hidden and the
                // buy button is re-enabled with the accent background and state-based text
                // colours.
                if (activity.isRewardVisible()) {
                    if (activity.creditManager.dailyBonusReceived.get()) {
                        activity.updateBuyButton(null)
                    } else {
                        activity.defaultCount = activity.defaultCount // 未領取獎勵
                        activity.setRewardButtonVisible(false)
                        activity.buyButton?.let { btn ->
                            btn.isEnabled = true
                            btn.setBackgroundResource(R.drawable.color_accent_background)
                            btn.setTextColor(
                                ContextCompat.getColorStateList(
                                    activity,
                                    R.color.button_text_color_states
                                )
                            )
                        }
                    }
                }
            }

            8->{
                // Ends a bonus request started by ActivityClickListener action 8. isLoadingBonus
                // is cleared on both branches so the next tap passes its compareAndSet. With the
                // reward visible, the buttons are restored as in action 7 and a failure toast
                // appears.
                if (!activity.isRewardVisible()) {
                    activity.isLoadingBonus.set(false)
                } else {
                    if (activity.creditManager.dailyBonusReceived.get()) {
                        activity.updateBuyButton(null)
                    } else {
                        activity.defaultCount = activity.defaultCount // 未領取獎勵
                        activity.setRewardButtonVisible(false)
                        activity.buyButton?.let { btn ->
                            btn.isEnabled = true
                            btn.setBackgroundResource(R.drawable.color_accent_background)
                            btn.setTextColor(
                                ContextCompat.getColorStateList(
                                    activity,
                                    R.color.button_text_color_states
                                )
                            )
                        }
                    }
                    activity.isLoadingBonus.set(false)
                    Toast.makeText(activity, "Get Daily Bonus Failed", Toast.LENGTH_LONG).show()
                }
            }

            9->{
                if (activity.isActive) {
                    // With finishAfterPurchase the caller gets RESULT_OK and the screen closes.
                    // Otherwise the shop stays open, is reset and refreshed, and shows a dialog
                    // without a callback.
                    if (activity.finishAfterPurchase) {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    } else {
                        activity.resetPurchaseState()
                        activity.refreshCredit()
                        DialogManager.showMessageDialog(
                            activity,
                            R.string.remove_account_succeed_dialog_title,
                            R.string.remove_account_succeed_dialog_msg,
                            null
                        )
                    }
                }
            }
            10->{
                activity.resetPurchaseState()
                // Action 13 is passed as the dialog's callback. It finishes the screen only if no
                // purchase is in progress.
                DialogManager.showMessageDialog(
                    activity,
                    R.string.remove_account_succeed_dialog_title,
                    R.string.remove_account_succeed_dialog_msg,
                    ActivityRunnable(activity, 13)
                )
            }

            11->{
                if (activity.isActive) {
                    activity.resetPurchaseState()
                    activity.refreshCredit()
                    // The flag is written before the dialog shows and is never cleared here, so
                    // this tip appears at most once per install's default preferences.
                    val hasShown = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
                        .getBoolean("KEY_HAS_SHOWN_ACCOUNT_DELETE", false)
                    if (!hasShown) {
                        PreferenceManager.getDefaultSharedPreferences(activity.applicationContext).edit()
                            .putBoolean("KEY_HAS_SHOWN_ACCOUNT_DELETE", true).apply()
                        DialogManager.showMessageDialog(
                            activity,
                            R.string.remove_account_failed_dialog_title_tip,
                            R.string.remove_account_failed_dialog_msg_tip,
                            null
                        )
                    }
                }
            }

            12->{
                // Resets the purchase state and reloads the credit with no message.
                activity.resetPurchaseState()
                activity.refreshCredit()
            }
            13->{
                if (!activity.purchaseInProgress.get()) {
                    activity.finish()
                }
            }
            else->{
                // Same one-time tip as action 11, but without resetting the purchase or refreshing
                // the credit.
                if (activity.isActive) {
                    val hasShown = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
                        .getBoolean("KEY_HAS_SHOWN_ACCOUNT_DELETE", false)
                    if (!hasShown) {
                        PreferenceManager.getDefaultSharedPreferences(activity.applicationContext).edit()
                            .putBoolean("KEY_HAS_SHOWN_ACCOUNT_DELETE", true).apply()
                        DialogManager.showMessageDialog(
                            activity,
                            R.string.remove_account_failed_dialog_title_tip,
                            R.string.remove_account_failed_dialog_msg_tip,
                            null
                        )
                    }
                }
            }

        }
    }
}
