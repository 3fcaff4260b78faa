/*
 * On confirmation in the try-for-free dialog, opens a progress dialog for the given media id and
 * path. Its completion listener gets mode 0 for a free trial and 1 otherwise.
 */
package app.editing.commands

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp

import androidx.appcompat.app.AppCompatActivity

import com.torletro.videoaddesigner.elmeto.fragment.ElmeToProgressDialogFragment
import com.torletro.videoaddesigner.ui.widget.TryForFreeConfirmDialogFragment

class TryForFreeConfirmListenerImpl(
    private val host: PeldeTixListenerImp,
    private val mediaId: String,
    private val mediaPath: String,
    private val freeTrial: Boolean,
    private val activity: AppCompatActivity
    ) : TryForFreeConfirmDialogFragment.TryForFreeConfirmDialogListener{
    override fun onConfirm() {
        val dialog = ElmeToProgressDialogFragment.newInstance(mediaId, mediaPath, freeTrial)
        // The same flag goes to the progress dialog and picks the listener's mode.
        if (freeTrial)
            dialog.listener = ElmeToCompleteListener(host, activity, 0)
        else
            dialog.listener = ElmeToCompleteListener(host, activity, 1)

        // Shown through the activity's support fragment manager under the tag "progress".
        dialog.show(activity.supportFragmentManager, "progress")
    }

}
