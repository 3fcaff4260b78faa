/*
 * Process-wide map from package name to the version key that AppVersionSignature builds.
 */
package signature;

import com.bumptech.glide.load.Key;

import java.util.concurrent.ConcurrentHashMap;

public final class SignatureCache {
    public static final ConcurrentHashMap<String, Key> cache = new ConcurrentHashMap<>();

    private SignatureCache() {
    }
}
