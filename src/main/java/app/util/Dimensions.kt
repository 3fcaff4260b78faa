package app.util

import android.content.res.Resources

/**
 * A length in dp converted to whole pixels with the display density, e.g. 4f at density 2.0
 * gives 8.
 */
val Float.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
