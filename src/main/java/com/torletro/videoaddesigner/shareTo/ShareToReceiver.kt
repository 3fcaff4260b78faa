/*
 * Tells the listener whether a share chooser ended with a component chosen: true when the intent's
 * extras hold EXTRA_CHOSEN_COMPONENT, false for a null intent or a missing extra.
 */
package com.torletro.videoaddesigner.shareTo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ShareToReceiver : BroadcastReceiver() {
    var listener: ShareToListener? = null
    override fun onReceive(context: Context, intent: Intent?) {
        listener?.onSocialMediaClicked(
            intent?.run {
                extras?.get(Intent.EXTRA_CHOSEN_COMPONENT) != null
            } ?: false
        )
    }

    interface ShareToListener {
        fun onSocialMediaClicked(isShared: Boolean)
    }
}
