/*
 * Routes the upload queue screen's button clicks: actions 0 and 1 pop the parent back stack, and
 * any other action starts a server sync on the IO dispatcher.
 */
package app.launcher

import android.view.View
import util.LibraryFunctions
import kotlinx.coroutines.Dispatchers
import coroutines.CoroutineLauncher

class ExportButtonClickListener(
    private val owner: UploadQueueFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                owner.parentFragmentManager.popBackStack()
                return
            }

            1 -> {
                owner.parentFragmentManager.popBackStack()
                return
            }

            else -> {
                // The sync runs in the view lifecycle owner's scope, so the fragment's view must
                // exist when the click arrives.
                val scope = LibraryFunctions.lifecycleScope(owner.viewLifecycleOwner)
                CoroutineLauncher.launch(
                    scope,
                    Dispatchers.IO,
                    null,
                    ServerSyncCoroutine(owner),
                    2
                )
            }
        }
    }
}
