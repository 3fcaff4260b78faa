package app.dranoro

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import app.feature.RemoteConfigHolder
import app.settings.SettingsPrefs
import com.torletro.videoaddesigner.App

/**
 * The AI sticker's daily quota (ZaltaVikActivity), kept like the other features' quotas
 * (app.quota.QuotaViewModel): the stored count under "ZaltaVik_quota", else the remote-config
 * default "ai_sticker_quota", followed as the stored value changes.
 */
class StickerQuotaViewModel : ViewModel(), SharedPreferences.OnSharedPreferenceChangeListener {

    val quota = MutableLiveData(fetchDefaultQuota())

    init {
        val preferences = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
        preferences.registerOnSharedPreferenceChangeListener(this)
        // With the test domain enabled the quota is pinned to 999, as for the other quotas.
        if (SettingsPrefs.isServiceTestDomainEnabled()) {
            quota.setValue(999L)
        } else {
            quota.setValue(preferences.getLong("ZaltaVik_quota", fetchDefaultQuota()))
        }
    }

    fun fetchDefaultQuota(): Long {
        RemoteConfigHolder.getInstance()
        return RemoteConfigHolder.getLong2("ai_sticker_quota")
    }

    override fun onCleared() {
        super.onCleared()
        PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext).unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        if ("ZaltaVik_quota" == key && preferences != null) {
            quota.setValue(preferences.getLong("ZaltaVik_quota", fetchDefaultQuota()))
        }
    }
}
