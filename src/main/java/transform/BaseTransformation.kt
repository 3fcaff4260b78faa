package transform

import app.blur.BitmapTransform
import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * A Glide bitmap transformation keyed by one value (a blur's radius): Glide's caches tell two
 * transformations apart by their class and that value.
 */
abstract class BaseTransformation(private val key: Int) : BitmapTransform() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((javaClass.name + key).toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other != null && other.javaClass == javaClass && (other as BaseTransformation).key == key

    override fun hashCode(): Int = javaClass.name.hashCode() * 31 + key
}
