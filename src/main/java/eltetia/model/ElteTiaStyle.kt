package eltetia.model

import com.torletro.videoaddesigner.R

/**
 * The colour styles of the magic designer, each with the colour of its swatch and its name.
 * NONE keeps the colours of the template.
 */
enum class ElteTiaStyle(val colorResId: Int, val nameResId: Int) {
    NONE(R.color.transparent, R.string.stable_choose_one),
}
