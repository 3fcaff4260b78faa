/*
 * Loads an RSA private key in PKCS#8 form from the app asset uma/uma.0. PrivateKeyHolder builds
 * the instance on first access using LogHolder.appContext, which must be set by then. load turns
 * any failure into null, so callers of INSTANCE must check for null.
 */
package com.torletro.uma.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public final class PrivateKeyLoader {
    public static class PrivateKeyHolder {
        /**
         * The JVM runs this only when PrivateKeyHolder is first touched, and a failed load stays
         * null with no retry.
         */
        public static final PrivateKeyLoader INSTANCE = PrivateKeyLoader.load(LogHolder.appContext);

        private PrivateKeyHolder() {
        }
    }

    public final PrivateKey privateKey;

    private PrivateKeyLoader(Context context) throws Exception {
        InputStream isFile = null;
        try {
            isFile = context.getAssets().open("uma/uma.0");
            ByteArrayOutputStream baOut = new ByteArrayOutputStream();
            byte buffer[] = new byte[4096];

            // read returns -1 at end of stream, which ends the loop. The whole asset is buffered
            // first because the key spec takes all the bytes at once.
            for (int readSize; (readSize = isFile.read(buffer)) > 0; ) {
                baOut.write(buffer, 0, readSize);
            }
            byte[] keyBytes = baOut.toByteArray();

            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            privateKey = kf.generatePrivate(spec);
        } finally {
            closeNoThrow(isFile);
        }
    }

    private static void closeNoThrow(Closeable isFile) {
        if (isFile != null) {
            try {
                isFile.close();
            } catch (Throwable ex) {
                // A close failure is logged and not rethrown, so a key that already parsed is
                // still returned.
                LogHolder.Logger.error("closeNoThrow", ex);
            }
        }
    }

    public static PrivateKeyLoader load(Context context) {
        try {
            return new PrivateKeyLoader(context);
        } catch (Throwable ignored) {
        }

        return null;
    }
}
