/*
 * Glide cache key that combines a per-package version key with the current night-mode bits. create
 * looks up the package name in SignatureCache. On a miss it builds an ObjectKey from the package
 * versionCode, or from a random UUID when the package info cannot be read, and stores it with
 * putIfAbsent. The night bits come from the context's current configuration, so light and dark
 * renderings get different keys. equals, hashCode and updateDiskCacheKey all use both the key and
 * uiMode.
 */
package signature;

import com.bumptech.glide.util.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AppVersionSignature implements Key {
    public final int uiMode;
    public final Key key;

    public static AppVersionSignature create(Context context) {
        ConcurrentHashMap<String, Key> signatureCache = SignatureCache.cache;
        String packageName = context.getPackageName();
        Key key = signatureCache.get(packageName);
        if (key == null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            }
            // The UUID fallback is cached like a real version, so it stays the same for this
            // package for as long as the process lives.
            String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
            ObjectKey objectKey = new ObjectKey(version);
            // another thread may have stored a key first; that one wins
            key = signatureCache.putIfAbsent(packageName, objectKey);
            // A null from putIfAbsent means objectKey was the one stored.
            if (key == null) {
                key = objectKey;
            }
        }
        // Masking keeps only the night bits, so other uiMode changes leave the key unchanged.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new AppVersionSignature(uiMode, key);
    }

    private AppVersionSignature(int uiMode, Key key) {
        this.uiMode = uiMode;
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AppVersionSignature) {
            AppVersionSignature that = (AppVersionSignature) o;
            return uiMode == that.uiMode && key.equals(that.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(key, uiMode);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        key.updateDiskCacheKey(messageDigest);
        // uiMode is written as four big-endian bytes after the version key's own bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }
}
