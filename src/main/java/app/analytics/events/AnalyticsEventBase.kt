package app.analytics.events

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.torletro.videoaddesigner.App

/**
 * An analytics event: a name and its parameters, sent to Firebase Analytics.
 * @property eventName The name the event is logged under.
 */
open class AnalyticsEventBase(val eventName: String) {
    val params = Bundle()

    /** The analytics client the event is sent with; null before the app is up. */
    val sender: FirebaseAnalytics? =
        App.instance?.applicationContext?.let { FirebaseAnalytics.getInstance(it) }

    fun putParam(key: String, value: String?) {
        params.putString(key, value)
    }

    fun send() {
        sender?.logEvent(eventName, params)
    }
}
