/*
 * Pops up the given string resource as a short Android toast in that context.
 */
package background

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** Shows a short message. */
object MessageUtil {
    @JvmStatic
    fun show(context: Context, @StringRes resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }
}
