package com.torletro.videoaddesigner.activity

import androidx.lifecycle.Observer

/**
 * Observes only to keep the live data active.
 */
class OpenIntroChangeObserver: Observer<Boolean> {
    override fun onChanged(b: Boolean) {
        // The new value is not used.
    }
}
