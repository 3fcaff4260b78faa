package app.mylibrary

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * MyLibraryViewModel.uploadItems: each item is queued for upload again from its local source, one
 * after the other (downloadProject re-enqueues it, or reports a missing source file).
 */
fun ResourceSyncCoroutine(library: MyLibraryViewModel, items: List<MyLibraryProjectItem>): suspend CoroutineScope.() -> Unit = {
    for (item in items) {
        downloadProject(item, library)
    }
}
