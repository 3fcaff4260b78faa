/*
 * Wraps an activity as a no-argument function that, when invoked, tells the system the activity is
 * fully drawn.
 */
package com.torletro.videoaddesigner.activity

import androidx.activity.ComponentActivity

class ReportFullyDrawnAction(
    @JvmField val activity: ComponentActivity
) : () -> Unit {
    override fun invoke() { activity.reportFullyDrawn() }
}
