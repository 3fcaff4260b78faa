/*
 * Routes clicks on the cloud preview screen by kind: 0 toggles video playback and the play button,
 * 1 pops the back stack, and 2, 3 and any other kind first pass through ClickThrottle. Kinds 2 and
 * 3 start IO coroutines on the view lifecycle scope, so they are cancelled when the fragment's
 * view is destroyed. The last kind asks for confirmation through a dialog before acting.
 */
package app.launcher

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.background.ClickThrottle
import com.torletro.videoaddesigner.ui.widget.DialogManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ControlClickListener(
    private val fragment: CloudPreviewFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // isPlaying is read at click time, so each tap flips the state, and the button is
                // updated to match the new state.
                if (fragment.binding.videoView.isPlaying) {
                    fragment.binding.videoView.pause()
                    fragment.updatePlayButton(false)
                } else {
                    fragment.binding.videoView.start()
                    fragment.updatePlayButton(true)
                }
            }

            1 -> {
                fragment.parentFragmentManager.popBackStack()
            }

            2 -> {
                if (!ClickThrottle.isDebounced()) {
                    // TemplateSettings is passed as the coroutine body itself, so it must be a
                    // suspend block with a CoroutineScope receiver.
                    fragment.viewLifecycleOwner.lifecycleScope.launch(
                        Dispatchers.IO,
                        block = TemplateSettings(fragment)
                    )
                }
            }

            3 -> {
                if (!ClickThrottle.isDebounced()) {
                    fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        CloudPreviewDownloader(this, fragment).execute()
                    }
                }
            }

            else -> {
                if (!ClickThrottle.isDebounced()) {
                    // The dialog texts are string resources, and the last argument is
                    // PreviewTaskRunnable kind 1, which sends the fragment's item to the library
                    // view model and pops the back stack.
                    DialogManager.showConfirmDialog(
                        fragment.requireActivity(),
                        fragment.getString(2131757114),
                        fragment.getString(2131756962),
                        fragment.getString(2131757158),
                        fragment.getString(2131757114),
                        PreviewTaskRunnable(fragment, 1)
                    )
                }
            }
        }
    }
}
