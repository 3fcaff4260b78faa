/*
 * Exposes the invitation quota as LiveData. It is seeded from the remote-config value, then set
 * from the stored preference, which falls back to that value. A listener registered in init keeps
 * it in step with the preference, and onCleared removes that listener.
 */
package renvavan

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import app.feature.RemoteConfigHolder
import app.settings.SettingsPrefs
import com.torletro.videoaddesigner.App

class EventQuotaViewModel : ViewModel(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Initialised before init runs, because Kotlin runs property initialisers and init blocks in
     * declaration order.
     */
    val quota = MutableLiveData<Long>(loadQuota())

    /**
     * The same object as quota under a second name, so a write through either reaches the same
     * observers.
     */
    val quotaLiveData: MutableLiveData<Long> = quota

    fun loadQuota(): Long {
        RemoteConfigHolder.getInstance()
        return RemoteConfigHolder.getLong2("event_invitation_quota")
    }

    init {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        // This local shadows the quota property; the remote-config value is used only when the
        // preference is absent.
        val quota = sharedPreferences.getLong("RenroZoDesigner_quota", loadQuota())
        // With the test domain enabled, the stored value is ignored and 999 is shown instead.
        if (SettingsPrefs.isServiceTestDomainEnabled()) {
            quotaLiveData.setValue(999L)
        } else {
            quotaLiveData.setValue(quota)
        }
    }

    override fun onCleared() {
        super.onCleared()
        PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
                .unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only this key is handled, and the stored value is copied as is, with no test-domain
        // check.
        if ("RenroZoDesigner_quota" == key && sharedPreferences != null) {
            val q = sharedPreferences.getLong("RenroZoDesigner_quota", loadQuota())
            quota.setValue(q)
        }
    }

    companion object Defaults {
    }
}
