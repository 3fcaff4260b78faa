/*
 * Runs the items-flow collector only while the owner is at least STARTED. It is cancelled on stop,
 * relaunched on each start, and the call returns once the owner is destroyed.
 */
package app.mylibrary

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel

suspend fun startLifecycleActivity(owner: LifecycleOwner, viewModel: MyLibraryViewModel, activity: Activity) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) { runActivityFlowCollector(viewModel, activity) }
}
