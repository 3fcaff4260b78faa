package listeners

import android.widget.SeekBar
import com.torletro.videoaddesigner.toolfragment.sceneduration.SceneDurationFragment
import kotlin.math.round

/**
 * Shows the duration the bar points at, in seconds, and enables the reset button once it differs
 * from the default duration.
 */
internal class SceneDurationSeekListener(private val fragment: SceneDurationFragment) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val binding = fragment.binding ?: return
        val seconds = progress + fragment.minSeconds
        binding.descriptionText.text = seconds.toFloat().toString()
        val defaultDurationUs = fragment.arguments?.getLong(SceneDurationFragment.KEY_DEFAULT_DURATION_US) ?: 0L
        val defaultSeconds = round(defaultDurationUs.toFloat() / 1000000f).toInt()
        binding.thumbIconView.isEnabled = seconds != defaultSeconds
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
