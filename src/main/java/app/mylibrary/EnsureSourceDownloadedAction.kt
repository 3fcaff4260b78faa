/*
 * Downloads one project by id and logs any Exception instead of rethrowing it. The finally block
 * then clears the pending key, posts the visible project list and emits the id, so observers hear
 * about success and failure alike.
 */
package app.mylibrary

import app.library.MyLibraryRepository
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel
import app.log.LogHelper

class EnsureSourceDownloadedAction(
    private val sourceId: String,
    private val viewModel: MyLibraryViewModel,
) {
    suspend operator fun invoke() {
        try {
            MyLibraryServerAPI
                .downloadProject(sourceId, true)
        } catch (e: Exception) {
            LogHelper.error(
                "MyLibraryViewModel",
                "ensureSourceDownloaded | download failed: ${e.message}"
            )
        } finally {
            viewModel.pendingKeys.remove(sourceId)
            viewModel.itemsLiveData.postValue(MyLibraryRepository.getVisibleProjects())
            viewModel.eventsEmitter.emit(sourceId)
        }
    }
}
