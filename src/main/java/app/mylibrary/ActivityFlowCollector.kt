/*
 * Suspends while collecting the view model's itemsFlow into a RetryToastCollector bound to the
 * given activity.
 */
package app.mylibrary

import android.app.Activity
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel

suspend fun runActivityFlowCollector(viewModel: MyLibraryViewModel, activity: Activity) {
    viewModel.itemsFlow.collect(RetryToastCollector(activity, viewModel))
}
