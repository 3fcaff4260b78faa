/*
 * Deletes a project item on the IO dispatcher. On success it removes the item from the store and
 * refreshes the projects; on failure it logs and shows a toast.
 */
package app.launcher

import android.widget.Toast
import com.torletro.videoaddesigner.R
import sytevo.data.ResultItem
import sytevo.DeleteSceneItemCoroutine
import app.log.LogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteItem(fragment: ProjectSelectionFragment, item: ResultItem) {
    withContext(Dispatchers.IO) {
        runCatching {
            // check turns a false result into an IllegalStateException, so runCatching counts it
            // as a failure.
            check(DeleteSceneItemCoroutine(item))
        }
    }.onSuccess {
        fragment.syteVoStore.remove(item.itemId)
        fragment.refreshProjects()
    }.onFailure { err ->
        LogHelper.errorWithThrowable(
            "LauncherMyProjectsFragment",
            "[SyteVo] delete failed | item = $item",
            err
        )
        // The toast needs the fragment's context, so it is shown only while the fragment is
        // attached.
        if (fragment.isAdded) {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.msg_some_data_failed_to_delete),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
