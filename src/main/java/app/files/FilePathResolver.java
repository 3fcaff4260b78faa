/*
 * Resolves a Uri to a file path or name. Document Uris are handled by authority: the primary
 * external storage volume is mapped onto the external storage directory, downloads and media
 * documents are turned into content Uris whose "_data" column is read, and the docs storage
 * authority yields a display name. Other content Uris are queried directly, except the photos
 * authority, which returns its last path segment. file Uris return their path, and all other cases
 * return null.
 */
package app.files;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public final class FilePathResolver {

    /**
     * Reads the "_data" column of the first row matching the query; falls back
     * to the path of the given Uri.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

        String path = uri.getPath(); //存储之前 Uri 对应的路径
        final String column = "_data";
        final String[] projection = {column};

        // A null cursor or one with no rows leaves the fallback path in place.
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);

        if(cursor != null && cursor.getCount() > 0) {
            if(cursor.moveToFirst()) {
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the column is
                    // absent, which is why the catch below exists.
                    int columnIndex = cursor.getColumnIndexOrThrow(column);
                    path = cursor.getString(columnIndex);
                } catch (IllegalArgumentException e) {
                    // 异常时保持原始路径
                }
            }
        }
        // The cursor is closed after reading, whether or not a row was found.
        StreamUtils.closeQuietly(cursor);
        return path;
    }

    public static String getPath(Context context, Uri uri) {
        Uri contentUri;
        final boolean docProvider = DocumentsContract.isDocumentUri(context, uri);
        
        if (docProvider) {

            // ExternalStorageProvider
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // The document id has the form "volume:relative path"; for example,
                // "primary:Music/a.mp3" becomes the external storage directory plus
                // "/Music/a.mp3". Volumes other than primary fall through to the final return
                // null.
                final String[] split = docId.split(":");
                final String type = split[0];
        
                if ("primary".equalsIgnoreCase(type)) {
                    // Without a colon, only the directory plus "/" is returned.
                    return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
                }
            }
            // DownloadsProvider
            else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                final String id = DocumentsContract.getDocumentId(uri);
                // Long.valueOf throws NumberFormatException when the downloads id is not numeric; null is returned then.
                final long downloadId;
                try {
                    downloadId = Long.valueOf(id);
                } catch (NumberFormatException e) {
                    return null;
                }
                contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), downloadId);
        
                return FilePathResolver.getDataColumn(context, contentUri, null, null);
            }
            // MediaProvider
            else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Example: "image:17" queries the images collection with _id = "17".
                final String[] split = docId.split(":");
                final String type = split[0];
        
                // Stays null for types other than image, video or audio, and null is then
                // returned without a query.
                contentUri = null;

                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null) {
                    return null;
                }
                final String selection = "_id=?";
                final String[] selectionArgs = new String[] { split[1] };
                return FilePathResolver.getDataColumn(context, contentUri, selection, selectionArgs);
            } else if ("com.google.android.apps.docs.storage".equals(uri.getAuthority())) {
                Cursor cursor;
                final String[] projection = {"_display_name", "_size" };
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                String nameString = null;

                // Returns the display name, not a path; when no row comes back, the Uri's own path
                // is returned instead.
                if(cursor != null && cursor.moveToFirst()) {
                    nameString = cursor.getString(0);
                    cursor.getLong(1);
                } else
                {
                    nameString = uri.getPath();
                }
                StreamUtils.closeQuietly(cursor);
                return nameString;
            }
        }   
        else if ("content".equalsIgnoreCase(uri.getScheme())) {

            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                // Returned as is, with no query.
                return uri.getLastPathSegment();
            }
        
            String path = FilePathResolver.getDataColumn(context, uri, null, null);
        
            return path;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Reached for non-primary external storage documents, document authorities not listed
        // above, and schemes other than content and file.
        return null;
    }

    /**
     * Static helpers only; no instances.
     */
    private FilePathResolver() {
    }
}
