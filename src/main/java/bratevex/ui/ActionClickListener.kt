/*
 * Handles the tap on one of three buttons for the currently shown try-on result, and the action
 * number given at construction picks the behaviour. Action 0 saves the result's local file, and
 * action 1 opens it in the editor. Any other action uploads the file to the user's library, but
 * only after a storage check passes. Every branch reads fragment.currentResult when the tap
 * happens, so it acts on whichever result is showing at that moment.
 */
package bratevex.ui

import sytevo.data.SyteVoType
import android.view.View
import android.widget.Toast
import util.SharedHelpers
import androidx.lifecycle.lifecycleScope
import app.background.ActivityWindowHelper
import app.mylibrary.ProgressSnapshot
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.bratevex.data.TryOnResult
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import kotlinx.coroutines.launch
import java.io.File

class ActionClickListener(private val fragment: TryOnResultsFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        if (action == 0) {
            val currentResult: TryOnResult? = fragment.currentResult
            val localPath: String? = currentResult?.localPath
            // An empty or missing path does nothing, and no message is shown.
            if (localPath != null && !localPath.isEmpty()) {
                // The save runs in a coroutine tied to the fragment's view lifecycle, so it is
                // cancelled if the view is destroyed first.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    fragment.saveAndNotify(localPath)
                }
            }
            return
        }
        if (action == 1) {
            val currentResult: TryOnResult? = fragment.currentResult
            if (currentResult != null) {
                val path: String? = currentResult.localPath
                if (path != null && SharedHelpers.fileExists(path)) {
                    // Controls are turned off before the editor coroutine starts, and this
                    // listener never turns them back on.
                    fragment.setControlsEnabled(false)
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        fragment.openEditor(currentResult)
                    }
                }
            }
            return
        }
        // Any action value other than 0 or 1 reaches this upload path.
        val result: TryOnResult? = fragment.currentResult
        if (result != null) {
            val localPath: String? = result.localPath
            if (localPath != null) {
                val file = File(localPath)
                val creationType: String = SyteVoType.BrateVex.typeName
                val viewModel = fragment.sharedViewModel
                val info: ProgressSnapshot? = MyLibraryServerAPI.getStorageInfo()
                // Without usage info the upload is refused rather than attempted blind.
                if (info == null) {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.my_library_unable_get_usage_info),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Only a positive capacity is checked against the free space left
                if (info.total > 0L) {
                    // Example: total 100 and used 80 give 20 free, so a 30-byte file is refused.
                    // If used is 120, free space drops to 0, and the check on used being over
                    // total refuses it as well.
                    val freeSpace = (info.total - info.used).coerceAtLeast(0L)
                    if (info.used > info.total || file.length() > freeSpace) {
                        Toast.makeText(
                            fragment.requireContext(),
                            fragment.getString(R.string.my_library_no_free_space),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                }
                // The confirmation appears as soon as uploadFile returns, and it does not wait for
                // any later result of the upload.
                viewModel.uploadFile(file, "creation_image", creationType, null)
                ActivityWindowHelper.showMessageRes(
                    fragment.requireActivity(),
                    R.string.message_creation_saved_to_project_s
                )
            }
        }
    }
}
