/*
 * A shared two-argument function that ignores the saver scope and returns the value unchanged.
 */
package app.functions

import androidx.compose.runtime.saveable.SaverScope

object SaveableMerger : (SaverScope, Any?) -> Any? {
    override fun invoke(scope: SaverScope, value: Any?): Any? {
        return value
    }
}
