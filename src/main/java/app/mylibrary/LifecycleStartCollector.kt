/*
 * Each time the owner reaches STARTED, a new CollectErrorsAction is built and invoked. Leaving
 * STARTED cancels it, and the call returns when the owner is destroyed.
 */
package app.mylibrary

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel

suspend fun startLifecycleCollector(owner: LifecycleOwner, viewModel: MyLibraryViewModel, activity: Activity) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) { CollectErrorsAction(viewModel, activity)() }
}
