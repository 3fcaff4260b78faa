package com.torletro.videoaddesigner.activity

/**
 * Holds the export screen for the callbacks that reach it from outside: the YouTube share notice
 * and the dispatched UI refresh.
 */
class ProducingHolder(val activity: ProducingActivity) {

    /** The share notice was closed without sharing: the export screen gives way to the editor. */
    fun onBackToEditPage() {
        activity.finish()
    }
}
