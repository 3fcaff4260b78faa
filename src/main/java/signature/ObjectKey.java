/*
 * Glide key that wraps any non-null object. Equality and hash come from that object, and the disk
 * cache bytes come from its toString text.
 */
package signature;

import com.bumptech.glide.util.Preconditions;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    public final Object value;

    public ObjectKey(@NonNull Object value) {
        // Null is rejected here, so equals, hashCode and toString never see a null value.
        Preconditions.checkNotNull(value, "Argument must not be null");
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey objectKey = (ObjectKey) o;
            return value.equals(objectKey.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + value + '}';
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // CHARSET comes from Key. Two values with the same toString text write the same bytes.
        messageDigest.update(value.toString().getBytes(CHARSET));
    }
}
