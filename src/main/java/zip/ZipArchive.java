package zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip archive on disk, read with java.util.zip: load() opens it and checks its entries,
 * getExtractedFiles() names the files its entries give beside the archive, extractTo() writes them
 * into a folder.
 */
public class ZipArchive implements AutoCloseable {
    public final File zipFile;
    public final Status status = new Status();
    private ZipFile archive;
    private final List<String> entryNames = new ArrayList<>();

    /** Whether load() found a readable archive. */
    public static class Status {
        public boolean valid;
    }

    public ZipArchive(File zipFile) {
        this.zipFile = zipFile;
    }

    /** Opens the archive; it is valid when every entry name stays inside the target folder. */
    public void load() throws IOException {
        archive = new ZipFile(zipFile);
        entryNames.clear();
        boolean valid = true;
        Enumeration<? extends ZipEntry> entries = archive.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            if (name.contains("..")) {
                valid = false;
            }
            entryNames.add(name);
        }
        status.valid = valid;
    }

    /** The files of the archive's entries in the archive's own folder. */
    public List<File> getExtractedFiles() {
        List<File> files = new ArrayList<>();
        for (String name : entryNames) {
            files.add(new File(zipFile.getParentFile(), name));
        }
        return files;
    }

    /** Writes every entry under the folder at destinationPath. */
    public void extractTo(String destinationPath) throws IOException {
        if (archive == null) {
            load();
        }
        if (!status.valid) {
            throw new IOException("Archive has entries outside the target folder: " + zipFile);
        }
        File destination = new File(destinationPath);
        Enumeration<? extends ZipEntry> entries = archive.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            File target = new File(destination, entry.getName());
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = archive.getInputStream(entry);
                 OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        if (archive != null) {
            archive.close();
        }
    }
}
