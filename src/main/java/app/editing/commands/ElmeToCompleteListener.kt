package app.editing.commands

import androidx.appcompat.app.AppCompatActivity
import com.torletro.videoaddesigner.elmeto.fragment.ElmeToProgressDialogFragment
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp
import java.io.File

/**
 * The PiP tool's AI Enhance result: the enhanced file replaces the selected PiP's source. Mode 0 is
 * a free-trial run, whose result is marked as premium content on the clip (the export checks it);
 * mode 1 is a run the user is entitled to.
 */
class ElmeToCompleteListener(
    private val host: PeldeTixListenerImp,
    private val activity: AppCompatActivity,
    private val mode: Int,
) : ElmeToProgressDialogFragment.ElmeToProgressDialogListener {

    override fun onComplete(resultFile: File) {
        host.replacePiPSource(resultFile.path, mode == 0, null)
    }
}
