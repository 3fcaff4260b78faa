package com.torletro.util;

import android.content.Context;
import android.net.Uri;

import app.files.FilePathResolver;

/**
 * Content Uri helpers for the cutout results.
 */
public final class ContentUtils {

    /**
     * The file path a media Uri stands for, resolved by FilePathResolver; null when it has none.
     */
    public static String getMediaFilePath(Context context, Uri uri) {
        return FilePathResolver.getPath(context, uri);
    }
}
