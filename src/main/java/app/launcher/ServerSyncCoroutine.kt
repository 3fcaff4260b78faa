package app.launcher

import kotlinx.coroutines.CoroutineScope

/** The upload queue's "upload all": every queued item is synced to the cloud library again. */
fun ServerSyncCoroutine(owner: UploadQueueFragment): suspend CoroutineScope.() -> Unit = {
    owner.viewModel.uploadItems(ArrayList(owner.uploadAdapter.items))
}
