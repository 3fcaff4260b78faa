package app.actions

import androidx.lifecycle.lifecycleScope
import app.background.SourceInfo
import com.torletro.videoaddesigner.activity.CloudUploadCoroutine
import com.torletro.videoaddesigner.activity.PromeoCloudActivity
import com.torletro.videoaddesigner.ui.widget.MediaPickerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Result listener of a media picker, picked by kind. Kind 20: the cloud screen's photo picker; the
 * picked files are queued for upload to the cloud library, then the picker closes and the upload
 * queue opens. Other kinds do nothing.
 */
class ActivityCallback(private val activity: Any, private val kind: Int) : MediaPickerFragment.ResultListener {
    override fun onPicked(items: List<SourceInfo>) {
        when (kind) {
            20 -> {
                val act = activity as PromeoCloudActivity
                act.lifecycleScope.launch(Dispatchers.IO) {
                    CloudUploadCoroutine(items, act) { act.supportFragmentManager.popBackStack() }
                }
            }
        }
    }
}
