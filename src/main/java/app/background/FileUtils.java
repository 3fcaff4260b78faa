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
     * The file name + suffix in dir, or name_1 + suffix, name_2 + suffix, ... when that one
     * exists, so a copy never overwrites an earlier one.
     */
    public static File uniqueFile(File dir, String name, String suffix) {
        File file = new File(dir, name + suffix);
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, name + "_" + n + suffix);
        }
        return file;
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

    /** Deletes the file, or the folder with all it holds. */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        clearDirectory(file);
        return file.delete();
    }

    /** Deletes what the folder holds and keeps the folder. */
    public static void clearDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    /** Creates the folder and its parents when missing; true when it exists afterwards. */
    public static boolean ensureDirectory(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** Makes way for a new file: its folder exists and no old file stands in its place. */
    public static void prepareFile(File file) {
        ensureDirectory(file.getParentFile());
        delete(file);
    }

    /** Puts a .nomedia file in the folder, so that the gallery skips it. */
    public static void ensureNoMediaFile(File dir) {
        try {
            ensureDirectory(dir);
            new File(dir, ".nomedia").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getExtension(String path) {
        return util2.FileUtils.getExtension(path);
    }

    public static String getExtension(File file) {
        return getExtension(file.getPath());
    }

    /** The name without its extension: "clip.mp4" gives "clip". */
    public static String getBaseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The file's name, or [defaultName] when it has none. */
    public static String getFileName(File file, String defaultName) {
        String name = file.getName();
        return name.isEmpty() ? defaultName : name;
    }

    /** The MIME type its extension tells, or [fallback]. */
    public static String getMimeType(File file, String fallback) {
        String mimeType = android.webkit.MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(getExtension(file).toLowerCase(java.util.Locale.ROOT));
        return mimeType != null ? mimeType : fallback;
    }

    /** The size of the file, or of everything in the folder. */
    public static long getDirectorySize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getDirectorySize(child);
        }
        return size;
    }

    public static String md5OfFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The file's lines; none when it cannot be read. */
    public static java.util.List<String> readLines(File file) {
        try {
            return new java.util.ArrayList<>(java.nio.file.Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return new java.util.ArrayList<>();
        }
    }

    /** The file's text, or [defaultText] when there is no file or it cannot be read. */
    public static String readFileText(File file, String defaultText) {
        try {
            return file == null ? defaultText : new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            return defaultText;
        }
    }

    /** Writes the lines, each ending with a line break, after what the file holds when appending. */
    public static void writeLines(File file, boolean append, String... lines) {
        try (OutputStream out = new FileOutputStream(file, append)) {
            for (String line : lines) {
                out.write((line + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
