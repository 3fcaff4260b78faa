package com.torletro.shutterstock.util;

import java.io.File;

import app.background.SourceInfo;
import storage.ThumbnailPaths;

/**
 * Where a stock item's downloaded thumbnail lives: its final file, and the ".tmp" file beside it
 * that the download writes first (see ClipAdapterCallback.downloadThumbnail).
 */
public final class VideoThumbnailUtil {
    private VideoThumbnailUtil() {
    }

    public static File getDownloadThumbnailFile(String id) {
        return new File(ThumbnailPaths.getThumbnailPath(id, SourceInfo.SourceType.SHUTTER_STOCK));
    }

    public static File getTempFile(String id) {
        return new File(getDownloadThumbnailFile(id).getPath() + ".tmp");
    }
}
