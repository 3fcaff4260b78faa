package com.torletro.videoaddesigner.ui.widget

/**
 * The campaign event notice on the home screen. ProjectSelectionActivity's
 * ProjectCampaignDialogListener takes its two callbacks: the notice is dismissed, or the campaign
 * is opened.
 */
class CampaignEventDialog : BaseDismissableDialogFragment() {

    interface Listener {
        fun onDismiss()
        fun onOpen()
    }
}
