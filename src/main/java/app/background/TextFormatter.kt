package app.background

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface

/**
 * Wraps title text to a box: the text is drawn with a typeface at a size in pixels and broken into
 * lines no wider than the box. Words are kept whole (text without spaces breaks between
 * characters); the text's own line feeds stay.
 */
object TextFormatter {

    fun wrapText(text: String, bounds: Rect, typeface: Typeface?, textSize: Float): String {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.typeface = typeface
        paint.textSize = textSize
        val maxWidth = bounds.width().toFloat()
        return text.split('\n').joinToString("\n") { paragraph ->
            val separator = if (paragraph.contains(' ')) " " else ""
            val tokens = if (separator.isEmpty()) paragraph.map { it.toString() } else paragraph.split(' ')
            val lines = ArrayList<String>()
            var line = ""
            for (token in tokens) {
                val candidate = if (line.isEmpty()) token else line + separator + token
                if (line.isNotEmpty() && paint.measureText(candidate) > maxWidth) {
                    lines.add(line)
                    line = token
                } else {
                    line = candidate
                }
            }
            lines.add(line)
            lines.joinToString("\n")
        }
    }
}
