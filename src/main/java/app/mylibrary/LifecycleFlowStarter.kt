/*
 * Applies the same lifecycle gating to the downloads flow. Collection starts over on every return
 * to STARTED, and the call suspends until the owner is destroyed.
 */
package app.mylibrary

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel

suspend fun startLifecycleFlow(owner: LifecycleOwner, viewModel: MyLibraryViewModel, activity: Activity) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) { runDownloadsFlowCollector(viewModel, activity) }
}
