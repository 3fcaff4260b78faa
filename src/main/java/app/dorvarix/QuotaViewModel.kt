/*
 * Holds the remaining AI product-background quota in LiveData, starting from the remote-config
 * default. The constructor reads the stored quota and timestamp from the default
 * SharedPreferences. If the test config file exists, the quota is forced to 999. Otherwise, a
 * timestamp more than a day old resets the quota to the default and restamps it, and a newer one
 * keeps the stored value. The view model also listens for later writes to the quota key and
 * unregisters that listener in onCleared.
 */
package app.dorvarix

import android.content.SharedPreferences
import android.os.Environment
import util.SharedHelpers
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import app.feature.RemoteConfigHolder
import com.torletro.videoaddesigner.App

class QuotaViewModel : ViewModel(), SharedPreferences.OnSharedPreferenceChangeListener {
    private val filePath = Environment.getExternalStorageDirectory().absolutePath + "/torletro/add/testserver.config"

    /** The server's id of the product's uploaded cutout; none until the server hands one out. */
    var cutoutId: String? = null

    val quotaLiveData = MutableLiveData<Long>(RemoteConfigHolder.getLong2("ai_product_background_quota"))

    init {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
        sharedPrefs.registerOnSharedPreferenceChangeListener(this)

        val defaultQuota = RemoteConfigHolder.getLong2("ai_product_background_quota")
        val currentQuota = sharedPrefs.getLong("AIProductBg_quota", defaultQuota)
        val now = System.currentTimeMillis()
        // A missing timestamp defaults to now, so a first run never counts as a day past and
        // writes no timestamp.
        val lastUpdated = sharedPrefs.getLong("AIProductBg_quota_timestamp", now)
        // The interval is 86400000 ms, which is 24 hours. With a stored timestamp t, a now of t +
        // 86400001 triggers the reset, while exactly t + 86400000 does not.
        val isOneDayPast = now - lastUpdated > AI_CONTENT_QUOTA_CHECK_INTERVAL

        if (SharedHelpers.fileExists(filePath)) {
            quotaLiveData.value = 999L
        } else if (isOneDayPast) {
            sharedPrefs.edit().putLong("AIProductBg_quota", defaultQuota).putLong("AIProductBg_quota_timestamp", now).apply()
            quotaLiveData.value = defaultQuota
        } else {
            quotaLiveData.value = currentQuota
        }
    }

    override fun onCleared() {
        super.onCleared()
        PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext).unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if ("AIProductBg_quota" == key && sharedPreferences != null) {
            val defaultQuota = RemoteConfigHolder.getLong2("ai_product_background_quota")
            val currentQuota = sharedPreferences.getLong("AIProductBg_quota", defaultQuota)
            // Assigning value requires the main thread, so this relies on the preference listener
            // being called there.
            quotaLiveData.value = currentQuota
        }
    }

    companion object {
        private const val AI_CONTENT_QUOTA_CHECK_INTERVAL = 86400000L
    }
}
