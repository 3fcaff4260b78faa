/*
 * Exposes the remaining image-to-template quota as LiveData. It starts from a remote-config
 * default, then takes the stored preference value, and stays in sync by listening for changes to
 * that preference until the ViewModel is cleared.
 */
package app.quota

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.feature.RemoteConfigHolder
import app.settings.SettingsPrefs
import com.torletro.videoaddesigner.App

class QuotaViewModel : ViewModel(), SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {

    }

    val mutableQuota = MutableLiveData(fetchDefaultQuota())
    /**
     * quota is the same object as mutableQuota, not a read-only view of it.
     */
    val quota = mutableQuota

    init {
        val preferences = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
        preferences.registerOnSharedPreferenceChangeListener(this)

        val default = fetchDefaultQuota()
        val current = preferences.getLong("AldeRix_quota", default)
        // When the service test domain setting is on, the stored value is ignored at startup and
        // 999 is shown instead.
        if (SettingsPrefs.isServiceTestDomainEnabled()) {
            quota.setValue(999L)
        } else {
            quota.setValue(current)
        }
    }

    fun fetchDefaultQuota(): Long {
        RemoteConfigHolder.getInstance()
        return RemoteConfigHolder.getLong2("image_to_template_quota")
    }

    override fun onCleared() {
        super.onCleared()
        PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext).unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        // Reloads on any write to the quota key. The remote-config default applies when the key
        // has been removed.
        if ("AldeRix_quota" == key && preferences != null) {
            val default = fetchDefaultQuota()
            mutableQuota.setValue(preferences.getLong("AldeRix_quota", default))
        }
    }
}
