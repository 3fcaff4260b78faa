package app.dialogs

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment

/**
 * Results of the AI model sheet (QuaveRioModelDialog) for the prompt setting screen. Index 0 takes
 * "image_to_video_ai_model_select", whose bundle carries the tapped model's "selected_guid"; index
 * 1 takes "image_to_video_ai_model_dismiss" and shows the screen again, which was hidden when the
 * sheet opened.
 */
class FragmentResultHandler(private val index: Int, private val fragment: QuaveRioPromptSettingFragment) :
    FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (index) {
            0 -> {
                val guid = result.getString("selected_guid") ?: return
                fragment.selectModel(guid)
            }
            else -> {
                fragment.parentFragmentManager.beginTransaction().apply {
                    setCustomAnimations(R.anim.tool_panel_enter, 0)
                    show(fragment)
                }.commit()
            }
        }
    }
}
