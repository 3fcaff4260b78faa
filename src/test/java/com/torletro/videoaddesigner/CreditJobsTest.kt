package com.torletro.videoaddesigner

import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.UserRun.shownTexts
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import app.billing.GoogleBillingWrapper
import android.view.View
import android.widget.TextView
import app.launcher.LauncherHomeFragment
import app.subscription.PcSubscriptionChecker
import com.torletro.videoaddesigner.UserRun.follow
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity
import com.torletro.videoaddesigner.credit.ui.MyCreditDetailPage
import com.torletro.videoaddesigner.credit.ui.MyCreditPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import org.junit.Assert.assertTrue
import app.background.ClickThrottle
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The credit and paywall jobs, from their entries on the home screen. */
@RunWith(RobolectricTestRunner::class)
class CreditJobsTest {

    /** The click throttle keeps the last accepted click's time, a time of the previous test's clock: forget it. */
    @Before
    fun forgetTheLastTestsClick() =
        ClickThrottle::class.java.getDeclaredField("lastClickTime").run { isAccessible = true; setLong(null, Long.MIN_VALUE / 2) }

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

    @Test
    fun myCreditsShowTheBalanceAndTheShopsBuyStaysUnpaid() {
        StandInServer.start()
        // A signed-in user whose PC subscription shows the credit icon (the test's own paid state).
        App.instance.cseMobile.run {
            accessToken = "access-member-3"
            preferences.edit().putString(toEnvironmentKey("CSE_MOBILE.CSR_TOKEN"), accessToken).commit()
        }
        PcSubscriptionChecker.subscribed = true
        val home = UserRun.openHome()
        val homePage = home.supportFragmentManager.fragments.first { it is LauncherHomeFragment } as LauncherHomeFragment
        // The credit entry's word, tapped where the home shows it.
        UserDevice().tap(UserRun.find(homePage.requireView()) { it is TextView && it.isShown && it.text.toString() == home.getString(R.string.lbl_credit_title) }!!)
        val credits = follow<MyCreditPage>(home)
        // A new user holds no credits: the credit server cannot be asked (its requests are sealed with hidden seeds).
        assertEquals("0", credits.creditCountText!!.text.toString())

        // The balance the credit server's answer would bring, given where the app keeps it, shows.
        CreditManager.getInstance().updateRemainCredit(120)
        credits.refreshCredits()
        idle()
        assertEquals("120", credits.creditCountText!!.text.toString())

        // The history page: the info button of the header.
        credits.findViewById<View>(R.id.btn_info).performClick()
        follow<MyCreditDetailPage>(credits)

        // The shop: a buy without the credit account's id starts no purchase and tells the user.
        credits.findViewById<View>(R.id.daily_bonus_btn).performClick()
        val shop = follow<CreditShopActivity>(credits)
        assertEquals("120", shop.creditCountView!!.text.toString())
        shop.findViewById<View>(R.id.shop_buy_button).performClick()
        idle()
        assertEquals(shop.getString(R.string.ui_message_wrapper, shop.getString(R.string.credit_shop_buy_item_clicked)), ShadowToast.getTextOfLatestToast())
        assertFalse(shop.purchaseInProgress.get())
        assertEquals(120, CreditManager.getInstance().remainCredit.get())

        credits.findViewById<View>(R.id.btn_close).performClick()
        assertTrue(credits.isFinishing)
    }
}
