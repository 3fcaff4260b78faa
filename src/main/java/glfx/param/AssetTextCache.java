package glfx.param;

import android.content.res.Resources;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads text files (shader sources) from the assets of the effect's package and keeps them, so
 * every effect instance that shares a shader reads its file once.
 */
public class AssetTextCache {
    private static final String TAG = "AssetTextCache";
    private static final Map<String, String> sCache = new HashMap<>();

    /**
     * The text of the asset at path, or null when it cannot be read.
     */
    public static String readAsset(Resources resources, String path) {
        synchronized (sCache) {
            String cached = sCache.get(path);
            if (cached != null) {
                return cached;
            }
        }
        if (resources == null || path == null) {
            return null;
        }
        InputStream input = null;
        try {
            input = resources.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            synchronized (sCache) {
                sCache.put(path, text);
            }
            return text;
        } catch (IOException e) {
            Log.e(TAG, "readAsset " + path + " failed: " + e);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
