package com.torletro.videoaddesigner.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager

import androidx.activity.result.contract.ActivityResultContracts

import app.startup.AssetCopyTask
import com.torletro.clgdpr.GDPRHandler
import com.torletro.videoaddesigner.R

/**
 * Launcher screen: asks for GDPR consent when it is due, shows the intro on the first run, then
 * opens the home screen (ProjectSelectionActivity) and closes.
 */
class SplashActivity : LoginCheckActivity() {
    private val introLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // The intro answers OK with the home screen's intent; backing out of it ends the app.
        if (result.resultCode == Activity.RESULT_OK) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_INTRO_SHOWN, true).apply()
            startActivity(result.data ?: Intent(this, ProjectSelectionActivity::class.java))
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        // The default templates and the init json files are copied from the assets in the background.
        AssetCopyTask().apply { activity = TimelineUpdateTask() }.execute(*arrayOfNulls<Void>(0))
        GDPRHandler.check(this, getString(R.string.app_name), getString(R.string.app_name), "", 0, 0,
            GDPRHandler.Orientation.Portrait, GDPRHandler.Listener { onConsentPassed() })
    }

    private fun onConsentPassed() {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_INTRO_SHOWN, false)) {
            startActivity(Intent(this, ProjectSelectionActivity::class.java))
            finish()
        } else {
            introLauncher.launch(Intent(this, OpenIntroActivity::class.java))
        }
    }

    companion object {
        const val PREF_INTRO_SHOWN = "open_intro_shown"
    }
}
