/*
 * Chooses a RandomSource by API level. Below 34 it returns PerThreadRandom; otherwise, including
 * when the level is unreadable, it returns ModernCompat.
 */
package app.compat

import app.config.PerThreadRandom
import app.config.RandomSource
import compat.throwable.SuppressionCompat
import platform.ModernCompat

internal open class CompatFactory : SuppressionCompat() {
    fun selectCompat(): RandomSource {
        val target = if (SdkVersionHolder.sdkInt?.let { it < 34 } == true) {
            PerThreadRandom()
        } else {
            ModernCompat()
        }
        return target
    }

    object SdkVersionHolder {
        /**
         * Read once by reflection; a failed lookup or a non-positive value becomes null.
         */
        val sdkInt: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
