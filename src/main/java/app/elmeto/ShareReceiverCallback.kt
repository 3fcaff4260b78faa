package app.elmeto

import com.torletro.videoaddesigner.elmeto.ElmeToActivity
import com.torletro.videoaddesigner.shareTo.ShareToReceiver

/**
 * The share listener ElmeToActivity sets on its share receiver (the system chooser and a named
 * app alike). The screen has nothing to do once a target is picked: the share was logged when it
 * began.
 */
class ShareReceiverCallback(val activity: ElmeToActivity) : ShareToReceiver.ShareToListener {
    override fun onSocialMediaClicked(isShared: Boolean) {
    }
}
