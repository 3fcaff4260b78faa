package app.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a folder into an open zip stream.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Adds every file under folder (recursively) to zos, each named by its path relative to
     * basePath with prefix in front, e.g. "logs/2024/app.log".
     */
    public static void zipFolder(ZipOutputStream zos, File folder, String basePath, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            if (file.isDirectory()) {
                zipFolder(zos, file, basePath, prefix);
                continue;
            }
            String relative = file.getAbsolutePath().substring(basePath.length());
            if (relative.startsWith(File.separator)) {
                relative = relative.substring(1);
            }
            zos.putNextEntry(new ZipEntry(prefix + relative.replace(File.separatorChar, '/')));
            try (InputStream in = new FileInputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    zos.write(buffer, 0, read);
                }
            }
            zos.closeEntry();
        }
    }
}
