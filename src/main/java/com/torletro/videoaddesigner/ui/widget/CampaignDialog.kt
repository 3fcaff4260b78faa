package com.torletro.videoaddesigner.ui.widget

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R

/**
 * The notice a non-subscriber gets the first time the media picker's stock (Getty Images) tab
 * opens: its photos and videos are free to use during the campaign (the picker logs those
 * downloads as "GettyImagesFree"). One OK button closes it.
 */
class CampaignDialog : MessageDialogFragment() {
    init {
        message = App.getResString(R.string.campaign_stock_free_message)
    }

    companion object {
        @JvmStatic
        fun newInstance(): CampaignDialog = CampaignDialog()
    }
}
