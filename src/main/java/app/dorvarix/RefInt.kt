package app.dorvarix

import com.torletro.videoaddesigner.shareTo.ShareToReceiver

/**
 * The share listener PreviewActionListener sets on the DorvaRix preview's share receiver. The
 * preview has nothing to do once a share target is picked: saving was logged when sharing began.
 */
class RefInt : ShareToReceiver.ShareToListener {
    override fun onSocialMediaClicked(isShared: Boolean) {
    }
}
