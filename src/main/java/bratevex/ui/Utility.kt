/*
 * Two helpers exposed to Java as static methods: a short toast and a null-or-empty string test.
 */
package bratevex.ui

import android.content.Context
import android.widget.Toast

/** Small helpers of the try-on screens. */
object Utility {
    @JvmStatic
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun isNullOrEmpty(text: String?): Boolean = text.isNullOrEmpty()
}
