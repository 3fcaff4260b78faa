package app.background;

import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class FileUtils {

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first argument is the source and the second is the target; nothing is copied if the
     * source is missing.
     */
    public static void copyFile(File dest, File src) throws IOException {
        if (!dest.exists()) {
            return;
        }
        try (InputStream fis = new FileInputStream(dest);
             OutputStream fos = new FileOutputStream(src)) {
            byte[] buffer = new byte[1024];
            int read;
            // Stops on a read of 0 or less; for a FileInputStream with a non-empty buffer, only
            // end of stream ends the loop.
            while ((read = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, read);
            }
        }
    }

    // Copy the file if the exact path exists,
    // return the copy was happened or not.
    public static boolean copyFileIfExists(String dest, String src) {
        try {
            if (dest == null || src == null) {
                return false;
            }
            File file = new File(dest);
            if (!file.exists()) {
                return false;
            }
            copyFile(new File(dest), new File(src));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Failures are swallowed per entry, so a partial copy is possible and the caller gets no
     * signal.
     */
    public static void copyRecursively(File src, File dest) {
        if (src.isDirectory()) {
            try {
                // Creates the target directory only when it is absent; an existing target is
                // merged into, not cleared.
                if (!dest.exists() && !dest.mkdirs()) {
                    throw new IOException("Cannot create dir " + dest.getAbsolutePath());
                }
                String[] files = src.list();
                // list() returns null when the directory cannot be read, which is treated as
                // empty.
                if (files != null) {
                    for (String file : files) {
                        File srcFile = new File(src, file);
                        File destFile = new File(dest, file);
                        copyRecursively(srcFile, destFile);
                    }
                }
            } catch (IOException e) {
                // ignore
            }
        } else {
            try {
                File destDir = dest.getParentFile();
                if (destDir != null && !destDir.exists() && !destDir.mkdirs()) {
                    throw new IOException("Cannot create dir " + destDir.getAbsolutePath());
                }
                try (FileInputStream fis = new FileInputStream(src);
                     FileOutputStream fos = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, read);
                    }
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * The result of delete is ignored, so a missing or undeletable file goes unreported.
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        file.delete();
    }

    public static void copyExifTags(String src, String dest) {
        try {
            ExifInterface oldexif = new ExifInterface(src);
            ExifInterface newexif = new ExifInterface(dest);
            for (Field item : ExifInterface.class.getFields()) {
                // Only public constants whose names start with TAG are treated as EXIF tag keys.
                if (TextUtils.isEmpty(item.getName()) || !item.getName().startsWith("TAG")) {
                    continue;
                }
                String key = item.get(ExifInterface.class).toString();
                String value = oldexif.getAttribute(key);
                // Tags missing from the source are skipped so existing values on the destination
                // are not cleared.
                if (value == null) {
                    continue;
                }
                newexif.setAttribute(key, value);
            }
            newexif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
