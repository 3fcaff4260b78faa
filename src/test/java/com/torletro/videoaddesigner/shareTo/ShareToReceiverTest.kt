/*
 * Checks that ShareToReceiver tells its listener true for a "share" broadcast that carries a
 * chosen component and false for one without, by sending both and running the main looper before
 * comparing the recorded results in order.
 */
package com.torletro.videoaddesigner.shareTo

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.torletro.videoaddesigner.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareToReceiverTest {
    @Test
    fun reportsWhetherTheChooserPickedATarget() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("Video Ad Designer", app.getString(R.string.app_name))
        val results = mutableListOf<Boolean>()
        val receiver = ShareToReceiver()
        receiver.listener = object : ShareToReceiver.ShareToListener {
            override fun onSocialMediaClicked(isShared: Boolean) { results += isShared }
        }
        // Registered for the same action the broadcasts use, and each intent names the app's
        // package.
        app.registerReceiver(receiver, IntentFilter("share"), android.content.Context.RECEIVER_NOT_EXPORTED)
        app.sendBroadcast(Intent("share").setPackage(app.packageName)
            .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("a.b", "a.b.C")))
        app.sendBroadcast(Intent("share").setPackage(app.packageName))
        // Robolectric holds broadcasts on the main looper, so without idling here the results list
        // would still be empty at the assert.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true, false), results)
    }
}
