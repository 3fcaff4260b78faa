/*
 * Handles a click on a media info dialog button according to its action code. Code 0 opens the
 * media in the editor, code 1 downloads it, and any other code shows a notice on the UI thread.
 * For codes 0 and 1, the dialog is dismissed and the work runs on the activity's lifecycleScope
 * with the IO dispatcher.
 */
package app.launcher

import android.graphics.Color
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.CreditTaskRunnable
import com.torletro.videoaddesigner.ui.widget.TaskRunnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialogButtonClickListener(private val fragment: MediaInfoDialog, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // The activity is read before dismiss, while the dialog is still attached, because
                // requireActivity throws once it is detached.
                val activity = fragment.requireActivity()
                // The activity's scope is used rather than the dialog's, so the launched work is
                // not tied to the dismissed dialog.
                val scope = activity.lifecycleScope
                fragment.dismiss()
                scope.launch(Dispatchers.IO) {
                    OpenInEditorCoroutine(fragment, activity).run()
                }
            }
            1 -> {
                // The application context is handed to the download so that it does not depend on
                // the dialog's context.
                val applicationContext = fragment.requireContext().applicationContext
                val activity = fragment.requireActivity()
                val scope = activity.lifecycleScope
                fragment.dismiss()
                scope.launch(Dispatchers.IO) {
                    MediaDownloadCoroutine(fragment, applicationContext)()
                }
            }
            else -> {
                val activity = fragment.requireActivity()
                val appName = fragment.getString(R.string.android_mobile_common_app_name)
                val filePath = fragment.getString(R.string.android_mobile_common_ok)
                val title = fragment.getString(R.string.android_mobile_common_not_available)
                val message = fragment.getString(R.string.android_mobile_common_app_name)
                val color = Color.parseColor("#F46C7D")
                val callback = CreditTaskRunnable(fragment, 21)
                // Builds the notice from string resources and a fixed colour, then runs it on the
                // UI thread.
                activity.runOnUiThread(TaskRunnable(activity, appName, filePath, title, null, message, color, callback))
            }
        }
    }
}
