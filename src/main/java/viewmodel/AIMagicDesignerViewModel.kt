package viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import app.feature.RemoteConfigHolder
import com.torletro.videoaddesigner.App

/**
 * How many free designs the magic designer still allows today ("ElteTia_quota" in the
 * preferences, the remote-config default "ai_magic_designer_quota" until one is stored); it
 * follows the stored value while it lives.
 */
class AIMagicDesignerViewModel : ViewModel(), SharedPreferences.OnSharedPreferenceChangeListener {

    val credit = MutableLiveData<Long>()

    init {
        val preferences = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
        preferences.registerOnSharedPreferenceChangeListener(this)
        credit.value = preferences.getLong("ElteTia_quota", remainingCredit())
    }

    /** The number of free designs a day when none is stored. */
    fun remainingCredit(): Long {
        RemoteConfigHolder.getInstance()
        return RemoteConfigHolder.getLong2("ai_magic_designer_quota")
    }

    override fun onCleared() {
        super.onCleared()
        PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext).unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        if ("ElteTia_quota" == key && preferences != null) {
            credit.value = preferences.getLong("ElteTia_quota", remainingCredit())
        }
    }
}
