/*
 * Maps an ImageVector plus integer config flags to a cached value of any type, so the same vector
 * with different flags occupies separate entries.
 */
package app.compose.cache

import androidx.compose.ui.graphics.vector.ImageVector

internal class ImageVectorCache {
    val entries = HashMap<ImageVectorEntry, Any>()

    internal class ImageVectorEntry(
        val imageVector: ImageVector,
        val configFlags: Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageVectorEntry) return false

            if (imageVector != other.imageVector) return false
            if (configFlags != other.configFlags) return false

            return true
        }

        // Combines the same two fields that equals compares, as 31*vectorHash + flags, so equal
        // keys always share a HashMap bucket.
        override fun hashCode(): Int {
            return 31 * imageVector.hashCode() + configFlags.hashCode()
        }

        override fun toString(): String {
            return "ImageVectorEntry(imageVector=$imageVector, configFlags=$configFlags)"
        }
    }
}
