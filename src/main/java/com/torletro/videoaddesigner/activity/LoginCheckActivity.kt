package com.torletro.videoaddesigner.activity

import androidx.appcompat.app.AppCompatActivity
import com.torletro.videoaddesigner.credit.CallbackRunnable
import com.torletro.videoaddesigner.credit.CreditSessionManager
import java.util.concurrent.atomic.AtomicBoolean
import app.log.LogHelper
import storage.ThreadUtils

/**
 * Base activity that registers a login state callback on resume and clears it on pause.
 */
abstract class LoginCheckActivity : AppCompatActivity() {
    @JvmField var loginCheckEnabled = false
    @JvmField val resumed = AtomicBoolean(false)

    override fun onPause() {
        super.onPause()
        // Cleared on pause so a pending login state isn't sent to an activity in the background.
        resumed.set(false)
        CreditSessionManager.INSTANCE.activity = null
    }

    override fun onResume() {
        super.onResume()
        resumed.set(true)
        // The splash, login and intro screens never take login state callbacks.
        if (this !is SplashActivity && this !is LoginActivity && this !is OpenIntroActivity) {
            val manager = CreditSessionManager.INSTANCE
            val callback = LoginCheckCallback(this)
            // Locking on dispatched keeps the callback set and the pending-flag check atomic with
            // the manager's initial check.
            synchronized(manager.dispatched) {
                manager.activity = callback
                if (manager.dispatched.get()) {
                    // Dispatch right away when a login state change is already pending
                    if (manager.expired.get() || manager.refreshExpired.get() || manager.checking.get()) {
                        // Changes flagged before this resume are replayed on the main thread with
                        // code 11.
                        ThreadUtils.postToMainThread(CallbackRunnable(11, callback, manager))
                    }
                } else {
                    LogHelper.warn("LoginStateChecker", "[Force Login check] Init not complete.")
                }
            }
        }
    }
}
