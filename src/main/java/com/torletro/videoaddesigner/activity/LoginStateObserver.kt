/*
 * Reacts to a login-state change by starting a user-data sync and sending several analytics
 * events. It does nothing on logout. Each event is sent only when it has a sender, and some events
 * also require non-empty data.
 */
package com.torletro.videoaddesigner.activity

import android.content.Context
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager

import app.analytics2.AnalyticsTracker
import com.torletro.videoaddesigner.App
import app.analytics.events.MemberEvent
import app.analytics.events.SkuEvent
import app.analytics.events.UserCategoryEvent
import app.analytics.events.RemoteConfigEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.feature.RemoteConfigHolder
import sync.UserDataSyncManager
import app.settings.SettingsPrefs

open class LoginStateObserver(val activity: ProjectSelectionActivity) :
    Observer<Any> {
    /**
     * The value is cast to Boolean. A non-Boolean value throws ClassCastException, and false skips
     * all work.
     */
    override fun onChanged(isLoggedIn: Any) {
        if (isLoggedIn as Boolean) {
            val syncManager = UserDataSyncManager.getInstance(App.instance)
            // The sync runs in GlobalScope, so it is not cancelled with the activity.
            GlobalScope.launch {
                syncManager.sync()
            }

            // remote keys
            val keys = arrayListOf<String>()
            // The holder instance is obtained before the static getString2 read. The returned
            // instance itself is unused.
            RemoteConfigHolder.getInstance()
            keys.add("cldataExp_recomm_" + RemoteConfigHolder.getString2("cldataExp_recomm"))
            val remoteConfigEvent = RemoteConfigEvent("remote_config_for_cldata", keys)
            if (remoteConfigEvent.sender != null) {
                remoteConfigEvent.send()
            }

            if (activity.checkSubscribing()) {
                // Sends only for subscribers whose "has_free_trial" flag is stored as false. A
                // missing flag counts as true.
                if (!activity.preferences.getBoolean("has_free_trial", true)) {
                    val sku = App.instance.getSharedPreferences(
                        "k_s_n",
                        Context.MODE_PRIVATE
                    ).run { getString("k_sk", "") }
                    val purchaseEvent = SkuEvent("in_app_purchase_aft_trial_pur", sku)
                    // The stored SKU defaults to an empty string, so a missing SKU still passes
                    // the null check and is sent as empty.
                    if (purchaseEvent.sender != null && sku != null) {
                        purchaseEvent.send()
                    }
                }
            }

            PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext).getString(
                "user_id", ""
            )
                ?.let {
                    // A missing or empty user_id sends no login event.
                    if (it.isNotEmpty()) {
                        val loginEvent = MemberEvent("cl_login", it)
                        if (loginEvent.sender != null) {
                            loginEvent.send()
                        }
                    }
                }

            (SettingsPrefs.getUserPreferenceCategories() as List<String>).let { prefTemplates ->
                UserCategoryEvent(
                    "shareTempP_Preference",
                    AnalyticsTracker.userType,
                    prefTemplates
                ).let {
                    // An empty category list suppresses the event even when a sender exists.
                    if (it.sender != null && prefTemplates.isNotEmpty()) {
                        it.send()
                    }
                }
            }
        }
    }
}
