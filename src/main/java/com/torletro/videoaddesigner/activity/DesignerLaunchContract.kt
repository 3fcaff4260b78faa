package com.torletro.videoaddesigner.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.torletro.videoaddesigner.eltetia.ElteTiaActivity
import com.torletro.videoaddesigner.renrozo.RenroZoActivity

/**
 * Starts the AI designer of a home feature, named by its log name: "event_invitation" opens the
 * invitation designer (RenroZoActivity), any other the magic designer (ElteTiaActivity). The
 * result says whether the designer finished with RESULT_OK.
 */
class DesignerLaunchContract : ActivityResultContract<String, Boolean>() {

    override fun createIntent(context: Context, input: String): Intent =
        Intent(context, if (input == "event_invitation") RenroZoActivity::class.java else ElteTiaActivity::class.java)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
