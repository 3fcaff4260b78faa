package com.torletro.videoaddesigner.toolfragment.cutouttool

import android.graphics.BitmapFactory
import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutAutoFragment

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class AutoCutoutLoadCoroutine(private val scope: CoroutineScope, private val fragment: CutoutAutoFragment, private val pendingRef: Ref.ObjectRef<Any?>) {
    suspend fun run() {
        // A null result from the load leaves the fragment untouched, so cutoutReady stays false
        // and the icon keeps its current image.
        scope.async { loadAutoCutout(fragment, pendingRef) }.await()?.let { result ->
            fragment.cutoutState = result
            fragment.cutoutReady = true
            fragment.binding.imageView.setImageBitmap(result.bitmap)
        }
    }
}

/**
 * Loads the cutout image whose path the pending reference holds, as the fragment's cutout state;
 * null when no path is pending or the file can't be decoded.
 */
fun loadAutoCutout(fragment: CutoutAutoFragment, pendingRef: Ref.ObjectRef<Any?>): CutoutAutoFragment.CutoutState? {
    val path = pendingRef.element as? String ?: return null
    val bitmap = BitmapFactory.decodeFile(path) ?: return null
    return fragment.createCutoutState(bitmap, path)
}
