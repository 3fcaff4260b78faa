package request

import com.torletro.videoaddesigner.util.mylibrary.DelayedServerCall
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import kotlinx.coroutines.runBlocking

/**
 * The upload of a project (SourceDownloadTask's project_image/project_video) on
 * MyLibraryServerAPI's executor. Kind 1 waits a second first (DelayedServerCall), any other kind
 * uploads at once. The file goes up as "source", the name downloadProject looks for. The task
 * entry is always dropped from uploadTasks, like CallbackRunnable does.
 */
class ProjectUploadRunnable(
    @JvmField val key: String,
    @JvmField val kind: Int,
    @JvmField val source: MyLibraryServerAPI.PreprocessResult,
    @JvmField val projectFolderPath: String
) : Runnable {
    override fun run() {
        try {
            runBlocking {
                when (kind) {
                    1 -> DelayedServerCall(source, null).run()
                    else -> MyLibraryServerAPI.uploadProject(source, null)
                }
            }
        } finally {
            MyLibraryServerAPI.uploadTasks.remove(key)
        }
    }
}
