/*
 * Extracts and builds zip archives. unzip first tries PipTemplate.unzip. If that returns null, it
 * falls back to a ZipArchive that must exist, load, report valid status and have all its extracted
 * files present before extractTo runs. Any failure in unzip is logged and never thrown. zip walks
 * a folder recursively, writes each file under its path relative to the root, and reports progress
 * through a static counter and a listener.
 */
package com.torletro.videoaddesigner.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.background.PipTemplate;
import app.files.FileLogger;
import app.background.FileUtils;

import zip.ZipArchive;

public class ZipUtils {
    /**
     * One static counter shared by every zip call. zip resets it, and addFilesToZip advances it
     * file by file.
     */
    public static int progress = 0;

    public static void unzip(File zipFile, File outputDir) {
        // A non-null result means PipTemplate already extracted the archive.
        File unzippedFile = PipTemplate.unzip(outputDir, zipFile);
        if (unzippedFile != null) {
            return;
        }
        // otherwise extract through the archive after validating it
        try (ZipArchive zipArchive = new ZipArchive(zipFile)) {
            boolean extraction = false;
            if (zipArchive.zipFile.exists()) {
                extraction = true;
                try {
                    zipArchive.load();
                    if (zipArchive.status.valid) {
                        // Every file the archive lists as extracted must exist; one missing file
                        // rejects the archive.
                        for (File file : zipArchive.getExtractedFiles()) {
                            if (!file.exists()) {
                                extraction = false;
                                break;
                            }
                        }
                    } else {
                        extraction = false;
                    }
                } catch (Exception e) {
                    extraction = false;
                }
            }
            if (extraction) {
                String destinationFolderPath = outputDir.getAbsolutePath();
                zipArchive.extractTo(destinationFolderPath);
            } else {
                // Thrown inside the try, so the catch below logs it and unzip returns normally.
                throw new Exception("Zip file is not valid.");
            }
        } catch (Exception e) {
            FileLogger.errorWithThrowable(ZipUtils.class.getSimpleName(), "Exception: ", e);
        }
    }

    /**
     * A failed zip deletes its partial file, so callers see the failure as a missing file.
     * progressListener must be non-null once any bytes are read.
     */
    public static void zip(String folderPath, String zipPath, ZipProgressListener progressListener) {
        progress = 0;
        // FileOutputStream creates zipPath, or truncates it if it already exists, before anything
        // is added.
        try (ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)))) {
            File rootFolder = new File(folderPath);
            String basePath = rootFolder.getAbsolutePath();
            long totalSize = FileUtils.getDirectorySize(rootFolder);
            // The root path's length is passed so that entry names can drop the root and its
            // separator.
            addFilesToZip(zipOut, rootFolder, basePath.length(), totalSize, progressListener);
        } catch (Exception e) {
            // no partial archive is left to pass for a whole one
            new File(zipPath).delete();
        }
    }

    public static void addFilesToZip(ZipOutputStream zipOut, File folder, int basePathLength, long totalSize, ZipProgressListener progressListener) throws IOException {
        // listFiles returns null for an unreadable folder. The resulting exception reaches zip,
        // which deletes the archive.
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                addFilesToZip(zipOut, file, basePathLength, totalSize, progressListener);
            } else {
                int BUFFER_SIZE = 1024 * 1024;
                byte[] bytes = new byte[BUFFER_SIZE];
                String filePath = file.getPath();
                // For example, base "/a/b" (length 4) and file "/a/b/c/d.txt" give the entry
                // "c/d.txt".
                String relativePath = filePath.substring(basePathLength + 1);

                try (FileInputStream fis = new FileInputStream(filePath);
                     BufferedInputStream bis = new BufferedInputStream(fis, BUFFER_SIZE)) {
                    ZipEntry zipEntry = new ZipEntry(relativePath);
                    // With a declared size, ZipOutputStream throws ZipException when the entry is
                    // closed if the bytes written differ, for example when the file changed during
                    // reading.
                    zipEntry.setSize(file.length());
                    zipEntry.setTime(file.lastModified());
                    zipOut.putNextEntry(zipEntry);

                    int count;
                    int sumBytesRead = 0;
                    int offset = progress;
                    while ((count = bis.read(bytes, 0, BUFFER_SIZE)) != -1) {
                        zipOut.write(bytes, 0, count);
                        sumBytesRead += count;
                        // Each file's share is scaled by 0.08, so the whole archive moves progress
                        // by about 8. For example, with totalSize 1000, a 500-byte file adds
                        // 500/1000*100*0.08 = 4 on top of its starting offset.
                        float percent = (float) sumBytesRead / totalSize * 100 * 0.08f;
                        progress = ((int) percent + offset);
                        progressListener.onProgress(progress);
                    }
                }
            }
        }
    }

    public interface ZipProgressListener {
        void onProgress(int progress);
    }
}
