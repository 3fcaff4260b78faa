package app.launcher

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.mylibrary.MyLibraryProjectItem
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

/**
 * The upload queue's list while its view is started: the items still uploading and the failed ones
 * (which can be retried), merged by UploadQueueUpdater.
 */
fun ViewLifecycleCollector2(owner: UploadQueueFragment): suspend CoroutineScope.() -> Unit = {
    owner.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        combine(MyLibraryServerAPI.processingItemsFlow, MyLibraryServerAPI.failedItemsFlow) { processing, failed ->
            processing + failed
        }.collect(UploadQueueUpdater(owner))
    }
}

/** Retry of a failed upload: the item is uploaded again and the progress shown on the tap hides. */
fun HideBannerCoroutine(owner: UploadQueueFragment, item: MyLibraryProjectItem): suspend CoroutineScope.() -> Unit = {
    owner.viewModel.uploadItems(listOf(item))
    owner.binding.progressView.visibility = View.GONE
}

/** Cancel of an upload: its task stops and the item leaves every upload list. */
fun ServerLoadCoroutine(item: MyLibraryProjectItem, owner: UploadQueueFragment): suspend CoroutineScope.() -> Unit = {
    MyLibraryServerAPI.removeUploadTask(item.resourceUuid)
}
