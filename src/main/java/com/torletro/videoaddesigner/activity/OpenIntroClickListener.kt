/*
 * Handles the intro screen's buttons by action number. Action 0 sets an OK result whose intent
 * targets ProjectSelectionActivity and then finishes. Any other number forwards the click to the
 * lets-go button, so both paths share that button's handler.
 */
package com.torletro.videoaddesigner.activity

import android.app.Activity
import android.content.Intent
import android.view.View

class OpenIntroClickListener(val activity: OpenIntroActivity, val actionId: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        with(activity) {
            when (actionId) {
                0 -> {
                    setResult(Activity.RESULT_OK, Intent(applicationContext, ProjectSelectionActivity::class.java))
                    finish()
                }
                else -> binding.letsGoButton.callOnClick()
            }
        }
    }
}
