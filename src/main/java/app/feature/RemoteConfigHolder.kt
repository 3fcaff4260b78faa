/*
 * Exposes Firebase Remote Config reads as static helpers that query
 * FirebaseRemoteConfig.getInstance() directly, so no holder is needed, and keeps one lazily
 * created holder whose LiveData flag starts false.
 */
package app.feature

import androidx.lifecycle.MutableLiveData
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigHolder private constructor() {
    val configLoaded: MutableLiveData<Boolean> = MutableLiveData(false)

    companion object {
        @Volatile
        private var instance: RemoteConfigHolder? = null

        @JvmStatic
        fun getBoolean2(key: String): Boolean {
            return FirebaseRemoteConfig.getInstance().getBoolean(key)
        }

        @JvmStatic
        fun getString2(key: String): String {
            return FirebaseRemoteConfig.getInstance().getString(key)
        }

        @JvmStatic
        fun getLong2(key: String): Long {
            return FirebaseRemoteConfig.getInstance().getLong(key)
        }

        fun getInstance(): RemoteConfigHolder {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing threads from both
                // creating a holder, and @Volatile makes the stored holder visible to other
                // threads.
                instance ?: RemoteConfigHolder().also { instance = it }
            }
        }

    }

}
