package com.torletro.videoaddesigner.toolfragment.textool

import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter

/**
 * The options panel's deferred refreshes, posted on a view so they run once it is laid out. The id
 * picks the work: 0, 2, 7 and 8 set the border width, second border width, shadow distance and
 * shadow direction bars from the clip; 1, 3, 6 and 9 scroll the fill, outline, shadow and glow
 * colour lists to their selected colour; 4 scrolls all four lists and 5 shows every bar's value.
 */
class TextToolCallback(private val fragment: TextToolOptionsFragment, private val id: Int) : Runnable {

    override fun run() {
        val binding = fragment.binding
        val clip = fragment.titleClip?.timelineClip as? TextClip
        when (id) {
            0 -> if (clip != null) setProgress(binding.borderWidthSeekBar,
                (clip.borderWidth / TextToolOptionsFragment.TXTTOOL_BORDER_RATIO * binding.borderWidthSeekBar.max).toInt())
            1 -> scrollToSelection(binding.colorList, fragment.colorAdapter)
            2 -> if (clip != null) setProgress(binding.secondBorderWidthSeekBar,
                (clip.secondBorderWidth / TextToolOptionsFragment.TXTTOOL_BORDER_RATIO * binding.secondBorderWidthSeekBar.max).toInt())
            3 -> scrollToSelection(binding.outlineColorList, fragment.outlineColorAdapter)
            4 -> {
                scrollToSelection(binding.colorList, fragment.colorAdapter)
                scrollToSelection(binding.outlineColorList, fragment.outlineColorAdapter)
                scrollToSelection(binding.shadowColorList, fragment.shadowColorAdapter)
                scrollToSelection(binding.glowColorList, fragment.glowColorAdapter)
            }
            5 -> {
                binding.borderWidthValue.text = binding.borderWidthSeekBar.progress.toString()
                binding.secondBorderWidthValue.text = binding.secondBorderWidthSeekBar.progress.toString()
                binding.shadowDistanceValue.text = binding.shadowDistanceSeekBar.progress.toString()
                binding.shadowDirectionValue.text = binding.shadowDirectionSeekBar.progress.toString()
            }
            6 -> scrollToSelection(binding.shadowColorList, fragment.shadowColorAdapter)
            7 -> if (clip != null) setProgress(binding.shadowDistanceSeekBar,
                (clip.shadowDistance / fragment.shadowDistanceScale * binding.shadowDistanceSeekBar.max).toInt())
            8 -> if (clip != null) setProgress(binding.shadowDirectionSeekBar, clip.shadowDirection)
            9 -> scrollToSelection(binding.glowColorList, fragment.glowColorAdapter)
        }
    }

    // Set from code, so the bar's listener sees fromUser false and only shows the value.
    private fun setProgress(seekBar: SeekBar, progress: Int) {
        seekBar.progress = progress
    }

    private fun scrollToSelection(list: RecyclerView, adapter: FontColorAdapter?) {
        val position = adapter?.selectedPosition ?: -1
        if (position >= 0) list.scrollToPosition(position)
    }
}
