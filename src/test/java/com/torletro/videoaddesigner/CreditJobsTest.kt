package com.torletro.videoaddesigner

import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.UserRun.shownTexts
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import app.billing.GoogleBillingWrapper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The credit and paywall jobs, from their entries on the home screen. */
@RunWith(RobolectricTestRunner::class)
class CreditJobsTest {

    @Test
    fun paywallOpensStaysUnpaidAndCloses() {
        val home = UserRun.openHome()
        home.binding.premiumButton.performClick()
        idle()
        val paywall = home.supportFragmentManager.fragments.first { it is InAppPurchaseDialogFragment } as InAppPurchaseDialogFragment
        val binding = paywall.binding!!
        val window = paywall.requireDialog().window!!.decorView
        // Play's billing is unavailable here: no plan has a price.
        assertTrue(binding.subscriptionOption1Price.text.isEmpty() && binding.subscriptionOption2Price.text.isEmpty())

        binding.buySubscriptionView.performClick()
        idle()
        assertTrue(shownTexts(window).contains(home.getString(R.string.in_app_purchase_click_listener_show_message_res)))
        binding.restoreText.performClick()
        idle()
        assertTrue(shownTexts(window).contains(home.getString(R.string.in_app_purchase_click_listener_resource_string)))
        assertFalse(GoogleBillingWrapper.getInstance(App.instance).isSubscribing2())

        binding.closeButton.performClick()
        idle()
        assertFalse(home.supportFragmentManager.fragments.any { it is InAppPurchaseDialogFragment })
        assertTrue(home.binding.premiumButton.isShown)
    }
}
