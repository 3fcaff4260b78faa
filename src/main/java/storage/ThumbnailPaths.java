/*
 * Builds and checks thumbnail paths for downloaded stock media. Each of the three source types has
 * a thumbnail folder under its media directory, and these are computed once when the class loads.
 * getThumbnailPath joins the folder, the id and .jpg. findThumbnail takes the id from a media file
 * name and returns the path only if that file is present.
 */
package storage;

import util.PathUtils;

import com.torletro.videoaddesigner.App;

import java.io.File;

import sytevo.ui.CommonUtils;
import app.background.SourceInfo;
import util.SharedHelpers;

public class ThumbnailPaths {
    public static final String shutterStockThumbDir;
    public static final String gettyThumbDir;
    public static final String pixabayThumbDir;

    static {
        shutterStockThumbDir = PathUtils.join(new StringBuilder().append(App.getShutterstockDir(0)), File.separator, "thumbnail");
        gettyThumbDir = App.getGettyImagesDir(0) + File.separator + "thumbnail";
        pixabayThumbDir = App.getPixabayDir(0) + File.separator + "thumbnail";
    }

    public static String getThumbnailPath(String id, SourceInfo.SourceType sourceType) {
        // Source types outside the three cases keep this empty base string.
        String baseStr = "";
        switch (sourceType) {
            case SHUTTER_STOCK:
                baseStr = shutterStockThumbDir;
                break;
            case GETTY_IMAGES:
                baseStr = gettyThumbDir;
                break;
            case PIXABAY:
                baseStr = pixabayThumbDir;
                break;
        }
        return CommonUtils.appendThree(SharedHelpers.newBuilder(baseStr), File.separator, id, ".jpg");
    }

    public static String findThumbnail(String mediaPath, SourceInfo.SourceType sourceType) {
        // Null input returns null before any string work.
        if (mediaPath == null || sourceType == null) {
            return null;
        }
        // Strips the folders and the last extension: /a/b/clip.v2.mp4 gives clip.v2, and a name
        // without a dot is kept whole.
        String fileName = mediaPath.substring(mediaPath.lastIndexOf(File.separator) + 1);
        int lastDotInFileName = fileName.lastIndexOf(".");
        if (lastDotInFileName >= 0) {
            fileName = fileName.substring(0, lastDotInFileName);
        }
        String path = getThumbnailPath(fileName, sourceType);
        // Returns the path only when SharedHelpers.fileExists accepts it; otherwise the result is null.
        if (SharedHelpers.fileExists(path)) {
            return path;
        } else {
            return null;
        }
    }
}
