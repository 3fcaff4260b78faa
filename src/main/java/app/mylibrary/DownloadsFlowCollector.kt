/*
 * Suspends while collecting the view model's downloadsFlow into a ToastCollector bound to the
 * given activity.
 */
package app.mylibrary

import android.app.Activity
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel

suspend fun runDownloadsFlowCollector(viewModel: MyLibraryViewModel, activity: Activity) {
    viewModel.downloadsFlow.collect(ToastCollector(activity, viewModel))
}
