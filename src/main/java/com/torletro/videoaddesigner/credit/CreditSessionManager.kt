/*
 * Holds the session flags behind one shared INSTANCE; expireSession marks the session expired and
 * dispatched, then posts a type-11 CallbackRunnable to the main thread when an activity is
 * registered.
 */
package com.torletro.videoaddesigner.credit

import java.util.concurrent.atomic.AtomicBoolean

import storage.ThreadUtils

import com.torletro.videoaddesigner.activity.LoginCheckCallback

class CreditSessionManager {

    val expired: AtomicBoolean = AtomicBoolean(false)
    val refreshExpired: AtomicBoolean = AtomicBoolean(false)
    val checking: AtomicBoolean = AtomicBoolean(false)
    val dispatched: AtomicBoolean = AtomicBoolean(false)
    var activity: LoginCheckCallback? = null

    companion object {
        val INSTANCE = CreditSessionManager()
    }

    fun expireSession() {
        // MemberRemainCallback checks dispatched under this same monitor, so setting it here makes
        // its later check skip a second post.
        synchronized(dispatched) {
            expired.set(true)
            dispatched.set(true)
            activity?.let {
                ThreadUtils.postToMainThread(CallbackRunnable(11, it, this))
            }
        }
    }
}
