package com.torletro.service.util;

import android.os.Environment;
import android.util.Log;

import app.background.FileUtils;
import com.torletro.util.StringUtils;

import java.io.File;
import java.util.List;

public class VideoConverterUtil {

    private static final String TAG = VideoConverterUtil.class.getSimpleName();

    private static final int FILENAME_LEN_TOLERANCE = 6;
    private static final int SUFFIX_LEN_FOR_CONVERT = 10;
    private static final int SUFFIX_LEN_FOR_REVERSE = 15;

    private static final String CONVERT_FILE_EXTENSION = ".mp4";
    private static final String STBL_FILE_EXTENSION = ".stbl";

    private static final String APP_DATA_FOLDER = "PowerDirector";
    private static final String STABILIZED_FOLDER = "stabilized";

    /**
     * Accepts only files placed directly in convertedFolder with names ending in "_" plus 9
     * characters plus ".mp4". A null folder (external storage not mounted) gives false.
     */
    private static boolean checkConvertedFile(File convertedFolder, File convertedFile) {
        if (convertedFolder == null) {
            return false;
        }

        if (!convertedFolder.getAbsolutePath().equals(convertedFile.getParent())) {
            return false;
        }

        final String fileName = convertedFile.getName();
        if (!fileName.endsWith(CONVERT_FILE_EXTENSION)) {
            return false;
        }

        // Example: for a name of length 20, the last "_" must be at index 20-10-4=6, so "_" plus 9
        // hash characters plus ".mp4" make up the last 14 characters.
        return fileName.lastIndexOf("_") == fileName.length()-SUFFIX_LEN_FOR_CONVERT-4;
    }

    /**
     * Only checks the parent folder; the name pattern is not checked, unlike checkConvertedFile.
     */
    private static boolean checkReveredFile(File convertedFolder, File convertedFile) {
        if (convertedFolder == null) {
            return false;
        }

        return convertedFolder.getAbsolutePath().equals(convertedFile.getParent());
    }

    private static void convertedMappingFile(File convertedFile, File srcFile,
                                             File convertedMappingFile) {
        // The expected path, rebuilt from the source, must equal the given converted path;
        // otherwise an exception is thrown and no mapping is written.
        if (convertedFile == null
                || convertedMappingFile == null
                || !convertedMappingFile.getAbsolutePath().equals(convertedFile.getAbsolutePath())) {
            final String srcFilePath = convertedFile == null ? null : convertedFile.getAbsolutePath();
            final String dstFilePath = convertedMappingFile == null ? null : convertedMappingFile.getAbsolutePath();
            throw new IllegalArgumentException("Converted source and destination file information are not consistent: " +
                    srcFilePath + " vs " + dstFilePath);
        }

        final File mappingFile = getConvertedMappingFile(convertedMappingFile);
        // The mapping file holds two lines, the source's absolute path and its length, which is
        // the format readConvertedMappingFile requires.
        FileUtils.writeLines(mappingFile, false,
                srcFile.getAbsolutePath(),
                String.valueOf(srcFile.length()));
    }

    /**
     * Get file path pointing to converted file using source file as hash key
     * @param appFolder Root folder for all kinds of files.
     * @param convertFolder Sub-folder name for converted files.
     * @param srcFile File of original source path as hash key.
     * @return File pointer to converted file.
     */
    public static File getConvertedFile(String appFolder, String convertFolder, File srcFile) {
        final File convertedFolder = getConvertedFolder(appFolder, convertFolder);
        if (convertedFolder == null) {
            return null;
        }

        String fileName = getConvertedFilename(srcFile);
        return new File(convertedFolder, fileName);
    }

    public static File getConvertedFileAndCreateMappingIfAbsent(String appFolder, String convertFolder, File srcFile) {
        File convertedFile = getConvertedFile(appFolder, convertFolder, srcFile);
        if (convertedFile == null) {
            return null;
        }

        if (!convertedFile.exists()) {
            return convertedFile;
        }

        // Adds a missing mapping only for an output that already exists; a path that does not
        // exist yet is returned without one.
        if (!getConvertedMappingFile(convertedFile).exists()) {
            writeConvertedMappingFile(appFolder, convertFolder, srcFile, convertedFile);
        }

        return convertedFile;
    }

    private static String getConvertedFilename(File srcFile) {
        final String srcFilename = FileUtils.getBaseName(srcFile);
        final String truncatedFilename;
        // The base name is limited to 235 characters (251-6-10), so with the 14-character suffix
        // the name is at most 249 characters.
        if (srcFilename.length() > (251-FILENAME_LEN_TOLERANCE-SUFFIX_LEN_FOR_CONVERT)) {
            truncatedFilename = srcFilename.substring(0, 251-FILENAME_LEN_TOLERANCE-SUFFIX_LEN_FOR_CONVERT);
        } else {
            truncatedFilename = srcFilename;
        }

        // Suffix is "_" plus the first 9 characters of the md5 of the path and length; a changed
        // source size gives a different name.
        final String filenameSuffix = "_" +
                StringUtils.md5Hash(srcFile.getAbsolutePath(), String.valueOf(srcFile.length())).substring(0, SUFFIX_LEN_FOR_CONVERT-1) +
                CONVERT_FILE_EXTENSION;

        return truncatedFilename + filenameSuffix;
    }

    /**
     * Get folder which will be used to store converted files.<br>
     * A sub-folder appFolder/convertFolder under primary external storage returned by
     * {@link Environment#getExternalStorageDirectory()} is used and created if absent.
     *
     * @param appFolder Root folder for all kinds of files.
     * @param convertFolder Sub-folder name for converted files.
     * @return Folder reference, or null if external storage is not mounted.
     */
    public static File getConvertedFolder(String appFolder, String convertFolder) {
        // Returns null when external storage is not mounted; callers pass this null on.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }

        final File externalStorageDir = Environment.getExternalStorageDirectory();
        final File appDir = new File(externalStorageDir, appFolder + File.separator + convertFolder);
        if (!appDir.exists()) {
            // The mkdirs result is ignored, so the returned folder may still not exist.
            appDir.mkdirs();
        }

        return appDir;
    }

    public static File getConvertedInternalFile(File rootDir, String convertFolder, File srcFile) {
        final File convertedFolder = getConvertedInternalFolder(rootDir, convertFolder);
        if (convertedFolder == null) {
            return null;
        }

        String fileName = getConvertedFilename(srcFile);
        return new File(convertedFolder, fileName);
    }

    public static File getConvertedInternalFileAndCreateMappingIfAbsent(File rootDir, String convertFolder, File srcFile) {
        File convertedFile = getConvertedInternalFile(rootDir, convertFolder, srcFile);
        if (convertedFile == null) {
            return null;
        }

        if (!convertedFile.exists()) {
            return convertedFile;
        }

        if (!getConvertedMappingFile(convertedFile).exists()) {
            writeConvertedMappingInternalFile(rootDir, convertFolder, srcFile, convertedFile);
        }

        return convertedFile;
    }

    /**
     * Get internal storage folder for converted files.
     * @param rootDir Root folder on internal storage.
     * @param convertFolder Sub-folder name for converted files.
     * @return Folder reference.
     */
    public static File getConvertedInternalFolder(File rootDir, String convertFolder) {

        // Never returns null, so the null checks its callers make never succeed.
        final File appDir = new File(rootDir, convertFolder);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        return appDir;
    }

    private static File getConvertedMappingFile(File convertedFile) {
        final String convertedFilename = FileUtils.getBaseName(convertedFile);

        return new File(convertedFile.getParentFile(), convertedFilename + ".map");
    }

    public static File getReverseFile(String appFolder, String convertFolder, File srcFile, long startTimeUs, long endTimeUs) {
        File reverseFolder = getConvertedFolder(appFolder, convertFolder);
        if (reverseFolder == null) {
            return null;
        }

        String reverseFileName = getReverseFilename(srcFile, startTimeUs, endTimeUs);
        return new File(reverseFolder, reverseFileName);
    }

    private static String getReverseFilename(File srcFile, long startTimeUs, long endTimeUs) {
        final String srcFilename = FileUtils.getBaseName(srcFile);
        final String truncatedFilename;
        // The base is limited to 230 characters (251-6-15); the hash also covers the start and end
        // times, so each trim range gets its own file.
        if (srcFilename.length() > (251-FILENAME_LEN_TOLERANCE-SUFFIX_LEN_FOR_REVERSE)) {
            truncatedFilename = srcFilename.substring(0, 251-FILENAME_LEN_TOLERANCE-SUFFIX_LEN_FOR_REVERSE);
        } else {
            truncatedFilename = srcFilename;
        }

        final String filenameSuffix = "_" +
                StringUtils.md5Hash(srcFile.getAbsolutePath(), String.valueOf(srcFile.length()), String.valueOf(startTimeUs), String.valueOf(endTimeUs)).substring(0, SUFFIX_LEN_FOR_REVERSE-1) +
                CONVERT_FILE_EXTENSION;

        return truncatedFilename + filenameSuffix;
    }

    public static File getReverseInternalFile(File rootDir, String convertFolder, File srcFile, long startTimeUs, long endTimeUs) {
        final File appFolder = getConvertedInternalFolder(rootDir, convertFolder);
        if (appFolder == null) {
            return null;
        }
        final String reverseFilename = getReverseFilename(srcFile, startTimeUs, endTimeUs);
        return new File(appFolder, reverseFilename);
    }

    /**
     * Get source file of a converted file.<br>
     * A mapping file recording that information is prepared in the same folder as converted file by
     * {@link #writeConvertedMappingFile(String, String, File, File)}.
     * @param convertedFile {@link File} pointing to converted file.
     * @return Source file which was used to converted to this converted file. Null if no such information can be found.
     */
    public static File getSourceFile(File convertedFile) {
        final String[] convertedFileInfo = readConvertedMappingFile(convertedFile);
        if (convertedFileInfo == null || convertedFileInfo.length < 1) {
            return null;
        }

        final String srcFilePath = convertedFileInfo[0];
        final File srcFile = new File(srcFilePath);
        if (!srcFile.exists()) {
            return null;
        }

        // A size mismatch is only logged and the source file is still returned; a non-numeric
        // second line was already rejected while reading.
        if (convertedFileInfo.length >= 2 && Long.valueOf(convertedFileInfo[1]) != srcFile.length()) {
            Log.w(TAG, "Source file size doesn't match with mapping file: " + srcFile.getAbsolutePath());
        }

        return srcFile;
    }

    public static File getStabilizeFile(File srcFile) {
        return getStabilizeFile(APP_DATA_FOLDER, srcFile);
    }

    public static File getStabilizeFile(String appFolder, File srcFile) {
        File stabilizeFolder = getConvertedFolder(appFolder, STABILIZED_FOLDER);
        if (stabilizeFolder == null) {
            return null;
        }

        String stabilizeFilename = getStabilizeFilename(srcFile);
        return new File(stabilizeFolder, stabilizeFilename);
    }

    private static String getStabilizeFilename(File srcFile) {
        final String srcFilename = FileUtils.getBaseName(srcFile);
        final String truncatedFilename;
        // Uses 250 rather than 251: the ".stbl" extension is one character longer than ".mp4", so
        // the longest name stays at 249 characters.
        if (srcFilename.length() > (250-FILENAME_LEN_TOLERANCE-SUFFIX_LEN_FOR_CONVERT)) {
            truncatedFilename = srcFilename.substring(0, 250-FILENAME_LEN_TOLERANCE-SUFFIX_LEN_FOR_CONVERT);
        } else {
            truncatedFilename = srcFilename;
        }

        final String filenameSuffix = "_" +
                StringUtils.md5Hash(srcFile.getAbsolutePath(), String.valueOf(srcFile.length())).substring(0, SUFFIX_LEN_FOR_CONVERT-1) +
                STBL_FILE_EXTENSION;

        return truncatedFilename + filenameSuffix;
    }

    public static File getStabilizeInternalFile(File rootDir, File srcFile) {
        final File appFolder = getConvertedInternalFolder(rootDir, STABILIZED_FOLDER);
        if (appFolder == null) {
            return null;
        }

        final String stabilizeFilename = getStabilizeFilename(srcFile);
        return new File(appFolder, stabilizeFilename);
    }

    /**
     * Check whether input file is a converted file or not.
     * @param appFolder Root folder for all kinds of files.
     * @param convertFolder Sub-folder name for converted files.
     * @param convertedFile {@link File} for converted file.
     * @return true if input file is under convert folder and its filename is ${filename prefix}_xxxxxxxxx.mp4.
     */
    public static boolean isConvertedFile(String appFolder, String convertFolder, File convertedFile) {
        final File convertedFolder = getConvertedFolder(appFolder, convertFolder);

        return checkConvertedFile(convertedFolder, convertedFile);
    }

    public static boolean isConvertedInternalFile(File rootDir, String convertFolder, File convertedFile) {
        final File convertedFolder = getConvertedInternalFolder(rootDir, convertFolder);
        return checkConvertedFile(convertedFolder, convertedFile);
    }

    public static boolean isReversedFile(String appFolder, String convertFolder, File reversedFile) {
        final File convertedFolder = getConvertedFolder(appFolder, convertFolder);

        return checkReveredFile(convertedFolder, reversedFile);
    }

    public static boolean isReversedInternalFile(File rootDir, String convertFolder, File reversedFile) {
        final File convertedFolder = getConvertedInternalFolder(rootDir, convertFolder);
        return checkReveredFile(convertedFolder, reversedFile);
    }

    private static String[] readConvertedMappingFile(File convertedFile) {
        final String convertedFilename = FileUtils.getBaseName(convertedFile);
        final File mappingFile = new File(convertedFile.getParentFile(), convertedFilename + ".map");
        try {
            final List<String> convertedFileInfo = FileUtils.readLines(mappingFile);
            // Any line count other than two, or a second line that is not a number, is treated as
            // inconsistent and gives null. NumberFormatException is a subclass of
            // IllegalArgumentException, so it is caught here too.
            if (convertedFileInfo.size() != 2) {
                throw new IllegalArgumentException("Contents in mapping file should be two lines.");
            }
            Long.parseLong(convertedFileInfo.get(1)); // check if second line can be parsed

            return convertedFileInfo.toArray(new String[convertedFileInfo.size()]);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Mapping file is inconsistent.", e);
        }

        return null;
    }

    private static void reverseMappingFile(File convertedFile, File srcFile,
                                            File reversedFile) {
        // Same consistency check as convertedMappingFile, except the expected path is built from
        // the trim times as well.
        if (convertedFile == null
                || reversedFile == null
                || !reversedFile.getAbsolutePath().equals(convertedFile.getAbsolutePath())) {
            final String srcFilePath = convertedFile == null ? null : convertedFile.getAbsolutePath();
            final String dstFilePath = reversedFile == null ? null : reversedFile.getAbsolutePath();
            throw new IllegalArgumentException("Converted source and destination file information are not consistent: " +
                    srcFilePath + " vs " + dstFilePath);
        }

        final File mappingFile = getConvertedMappingFile(reversedFile);
        FileUtils.writeLines(mappingFile, false,
                srcFile.getAbsolutePath(),
                String.valueOf(srcFile.length()));
    }

    /**
     * Write mapping information of converted file to a mapping file.<br>
     * The mapping file records path and size of the source file.
     * @param appFolder Root folder for all kinds of files.
     * @param convertFolder Sub-folder name for converted files.
     * @param srcFile Source file which is converted.
     * @param convertedFile {@link File} for converted file.
     */
    public static void writeConvertedMappingFile(String appFolder, String convertFolder, File srcFile, File convertedFile) {
        convertedMappingFile(getConvertedFile(appFolder, convertFolder, srcFile), srcFile, convertedFile);
    }

    public static void writeConvertedMappingInternalFile(File rootDir, String convertFolder, File srcFile, File convertedFile) {
        convertedMappingFile(getConvertedInternalFile(rootDir, convertFolder, srcFile), srcFile, convertedFile);
    }

    /**
     * Write mapping information of reversed file to a mapping file.<br>
     * The mapping file records path and size of the source file.
     * @param appFolder Root folder for all kinds of files.
     * @param convertFolder Sub-folder name for converted files.
     * @param srcFile Source file which is reversed.
     * @param convertedFile {@link File} for reversed file.
     */
    public static void writeReverseMappingFile(String appFolder, String convertFolder, File srcFile, File convertedFile, long startTimeUs, long endTimeUs) {
        reverseMappingFile(getReverseFile(appFolder, convertFolder, srcFile, startTimeUs, endTimeUs), srcFile, convertedFile);
    }

    public static void writeReverseMappingInternalFile(File rootDir, String convertFolder, File srcFile, File convertedFile, long startTimeUs, long endTimeUs) {
        reverseMappingFile(getReverseInternalFile(rootDir, convertFolder, srcFile, startTimeUs, endTimeUs), srcFile, convertedFile);
    }
}
