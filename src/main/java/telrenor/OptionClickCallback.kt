package telrenor

import app.data.QuaveRioAIModelModeInfo
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment

/**
 * Option-row clicks of the prompt setting screen; the argument is the tapped option's index.
 * Index 1 picks an aspect ratio from the list in data, 2 a duration of the mode info in data, and
 * 3 a sound state from the (sound index, label) pairs in data.
 */
class OptionClickCallback(
    private val index: Int,
    private val data: Any,
    private val fragment: QuaveRioPromptSettingFragment
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val viewModel = fragment.viewModel
        when (index) {
            1 -> {
                val aspectRatios = data as List<*>
                viewModel.selectedAspectRatio = aspectRatios[position] as String
            }
            2 -> {
                val modeInfo = data as QuaveRioAIModelModeInfo
                viewModel.selectedDuration = modeInfo.duration[position]
            }
            else -> {
                val soundOptions = data as List<*>
                viewModel.soundIndex = (soundOptions[position] as Pair<*, *>).first as Int
            }
        }
        fragment.hideMessages()
    }
}
