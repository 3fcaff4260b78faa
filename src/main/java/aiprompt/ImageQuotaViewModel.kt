package aiprompt

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import app.feature.RemoteConfigHolder
import app.settings.SettingsPrefs
import com.torletro.videoaddesigner.App

/**
 * The AI image (text to image) quota: the stored remaining count, or the remote-config default
 * until one is stored. Like app.quota.QuotaViewModel for AldeRix; the keys are plain names.
 */
class ImageQuotaViewModel : ViewModel(), SharedPreferences.OnSharedPreferenceChangeListener {

    val quota = MutableLiveData(fetchQuota())

    init {
        val preferences = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
        preferences.registerOnSharedPreferenceChangeListener(this)
        if (SettingsPrefs.isServiceTestDomainEnabled()) {
            quota.setValue(999L)
        } else {
            quota.setValue(preferences.getLong(QUOTA_KEY, fetchQuota()))
        }
    }

    /** The daily quota the remote config gives. */
    fun fetchQuota(): Long {
        RemoteConfigHolder.getInstance()
        return RemoteConfigHolder.getLong2("ai_image_quota")
    }

    override fun onCleared() {
        super.onCleared()
        PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext).unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        if (QUOTA_KEY == key && preferences != null) {
            quota.setValue(preferences.getLong(QUOTA_KEY, fetchQuota()))
        }
    }

    companion object {
        const val QUOTA_KEY = "AIImage_quota"
    }
}
