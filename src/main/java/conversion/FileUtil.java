package conversion;

import java.io.File;

/**
 * Names and folders of the files the video converter service writes.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * @return The sub folder of the cache folder, made when missing; null when it cannot be made.
     */
    public static File getSubDir(String cacheFolder, String subFolder) {
        File dir = (subFolder == null) ? new File(cacheFolder) : new File(cacheFolder, subFolder);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static String getFileName(File file) {
        return file.getName();
    }

    private static String getBaseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return (dot > 0) ? name.substring(0, dot) : name;
    }

    /**
     * The converted file's name: the input's name, with its extension or with ".mp4".
     */
    public static String buildNameKeepExt(File inputFile, boolean keepExtension) {
        return keepExtension ? inputFile.getName() : getBaseName(inputFile) + ".mp4";
    }

    /**
     * The reversed file's name: the input's name with the range it was cut from.
     */
    public static String buildOutputName(File inputFile, long startMs, long endMs) {
        return getBaseName(inputFile) + "_" + startMs + "_" + endMs + ".mp4";
    }

    /**
     * Moves the converted file to its place in the cache folder, replacing an older one.
     */
    public static boolean finishConvert(File target, File inputFile, File convertedFile) {
        return moveTo(convertedFile, target);
    }

    /**
     * Moves the reversed file to its place in the cache folder, replacing an older one.
     */
    public static boolean finishReverse(File target, File inputFile, File reversedFile) {
        return moveTo(reversedFile, target);
    }

    private static boolean moveTo(File file, File target) {
        if (target == null || file == null || file.equals(target)) {
            return false;
        }
        if (target.exists()) {
            target.delete();
        }
        return file.renameTo(target);
    }
}
