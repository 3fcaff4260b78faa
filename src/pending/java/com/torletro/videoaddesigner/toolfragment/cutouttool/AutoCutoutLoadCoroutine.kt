package com.torletro.videoaddesigner.toolfragment.cutouttool

import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutAutoFragment

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class AutoCutoutLoadCoroutine(private val scope: CoroutineScope, private val fragment: CutoutAutoFragment, private val pendingRef: Ref.ObjectRef<Any?>) {
    suspend fun run() {
        // A null result from the load leaves the fragment untouched, so resultReady stays false
        // and the icon keeps its current image.
        scope.async { loadAutoCutout(fragment, pendingRef) }.await()?.let { result ->
            fragment.autoResult = result
            fragment.resultReady = true
            fragment.binding.iconImage.setImageBitmap(result.bitmap)
        }
    }
}
