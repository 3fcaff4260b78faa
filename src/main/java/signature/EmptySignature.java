/*
 * Singleton Glide key that adds nothing to the disk cache digest.
 */
package signature;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
    public static final EmptySignature instance = new EmptySignature();

    private EmptySignature() {
    }

    /**
     * Writes no bytes, so the digest depends on the other key parts alone.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
