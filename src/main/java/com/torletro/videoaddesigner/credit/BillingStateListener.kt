/*
 * Settles the credit manager's queued billing callbacks from billing client connection events. A
 * disconnect bumps a shared retry counter and reconnects until the limit is hit, after which every
 * queued callback gets an error. A successful setup marks billing ready and gives each queued
 * callback the compensate credit. Both paths empty the queue under the billing lock, so each
 * queued callback fires at most once.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

class BillingStateListener(private val creditManager: CreditManager) : BillingClientStateListener {
    override fun onBillingServiceDisconnected() {
        LogHelper.debug("CreditManager", "[getCreditSystemBilling] onBillingServiceDisconnected " + creditManager.billingRetryCount.get() + ".")
        // The counter is incremented before the check, so with a count starting at 0 the first two
        // disconnects retry and the third gives up.
        if (creditManager.billingRetryCount.addAndGet(1) >= 3) {
            synchronized(creditManager.billingLock) {
                // Apply remain callback.
                for (billingCallback in creditManager.billingCallbacks) {
                    billingCallback.onError("[getCreditSystemBilling] google billing client disconnected.")
                }
                creditManager.billingCallbacks.clear()
                LogHelper.error("CreditManager", "[getCreditSystemBilling] google billing client disconnected.")
            }
        } else {
            creditManager.retryBillingConnection()
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        LogHelper.debug("CreditManager", "[getCreditSystemBilling] " + billingResult.responseCode)
        // A non-OK setup result leaves the queued callbacks waiting, with no retry started from
        // here.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            synchronized(creditManager.billingLock) {
                creditManager.billingLock.set(true)
                for (billingCallback in creditManager.billingCallbacks) {
                    LogHelper.debug("CreditManager", "[getCreditSystemBilling] Apply callback(success) : " + creditManager.billingCallbacks.size)
                    billingCallback.onComplete(creditManager.compensateCredit)
                }
                creditManager.billingCallbacks.clear()
                LogHelper.debug("CreditManager", "[getCreditSystemBilling] Clear callback(success) : " + creditManager.billingCallbacks.size)
            }
        }
    }
}
