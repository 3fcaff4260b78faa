/*
 * Runs the fragment's manualCutoutWork on the IO dispatcher and hands its result back to the
 * suspended caller.
 */
package com.torletro.videoaddesigner.toolfragment.cutouttool

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ManualCutoutCoroutine(private val fragment: CutoutManualAutoFragment) {
    suspend fun run() = withContext(Dispatchers.IO) {
        fragment.manualCutoutWork()
    }
}
