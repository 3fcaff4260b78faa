/*
 * Static helpers for file-name extensions and for reading a content URI's _data column.
 */
package util2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.regex.Pattern;

public final class FileUtils {
    /**
     * Matches one tag in braces or angle brackets that starts with a letter or a slash, such as
     * <b>, </b> or {i}.
     */
    public static final Pattern TAG_PATTERN = Pattern.compile("\\{[a-zA-Z/][^\\}]*\\}|<[a-zA-Z/][^>]*>");

    private FileUtils() {
    }

    public static String getExtension(String path) {
        File file = new File(path);
        // Looks only at the name, so dots in parent folders are ignored (46 is the '.' character):
        // "a/b.c/photo.jpg" gives "jpg", and "a/.nomedia" gives "" because a dot at index 0 does
        // not count.
        int lastIndexOf = file.getName().lastIndexOf(46);
        if (lastIndexOf > 0) {
            return file.getName().substring(lastIndexOf + 1);
        }
        return "";
    }

    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        String columnName = "_data";
        String[] projection = new String[]{columnName};

        Cursor cursor = null;
        String value;
        try {
            // Any failure, including a null cursor, no rows or a missing _data column, returns
            // null, and the cursor is closed on both paths.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndexOrThrow(columnName);
            value = cursor.getString(columnIndex);
        } catch (Throwable ignore) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        cursor.close();
        return value;
    }
}
