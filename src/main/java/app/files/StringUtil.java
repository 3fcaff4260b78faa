package app.files;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Utilities for handling strings
 */
public class StringUtil {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private StringUtil() {
        // deny the creation of the object.
    }

    /**
     * Joins a float array into a comma-separated list.
     *
     * @param numbers Float numbers to join.
     * @return Comma-separated list.
     */
    public static String floatArrayToString(float[] numbers) {
        if (numbers == null) return "NULL";
        if (numbers.length == 0) return "[ ]";

        StringBuilder sb = new StringBuilder("[");
        // Locale.US keeps '.' as the decimal separator whatever the device locale.
        sb.append(String.format(Locale.US, "%f", numbers[0]));
        for (int i = 1; i < numbers.length; i++) {
            sb.append(String.format(Locale.US, ", %f", numbers[i]));
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Formats a byte count.
     *
     * @param numBytes Memory size in bytes.
     * @return Memory size string, given in KB, MB, or B.
     */
    public static String formatBytes(long numBytes) {
        // Binary units: 1536 bytes gives "1.50KB", and 1023 bytes gives "1023B".
        final long _1K = 1024;
        final long _1M = _1K * 1024;

        if (numBytes < _1K) {
            return String.format(Locale.US, "%dB", numBytes);
        } else if (numBytes < _1M) {
            float k = (float) numBytes / (float) _1K;
            return String.format(Locale.US, "%.2fKB", k);
        } else {
            float m = (float) numBytes / (float) _1M;
            return String.format(Locale.US, "%.2fMB", m);
        }
    }

    /**
     * Returns the string representation of Java memory status.
     *
     * @return String representation.
     */
    public static String memoryStats() {
        Runtime instance = Runtime.getRuntime();
        if (instance == null) {
            return "Runtime instance is unavailable";
        }

        long maxMemory = instance.maxMemory();
        long freeMemory = instance.freeMemory();
        long usedMemory = instance.totalMemory() - freeMemory;
        return "Max[" + StringUtil.formatBytes(maxMemory)
                + "] Free[" + StringUtil.formatBytes(freeMemory)
                + "] Used[" + StringUtil.formatBytes(usedMemory) + "]";
    }

    /**
     * Joins an int array into a comma-separated list in hexadecimal format.
     *
     * @param numbers Integers to join.
     * @return Comma-separated list in hexadecimal format.
     */
    public static String intArrayToHex(int[] numbers) {
        if (numbers == null) return "NULL";
        if (numbers.length == 0) return "[ ]";

        StringBuilder sb = new StringBuilder("[");
        sb.append(String.format(Locale.US, "0x%08X", numbers[0]));
        for (int i = 1; i < numbers.length; i++) {
            sb.append(String.format(Locale.US, ", 0x%08X", numbers[i]));
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * @param str String to check
     * @return Returns true if the string is null or its length() is 0
     */

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }


    /**
     * Generates a MD5 signature string from the given string.
     *
     * @param str Input string to generate.
     * @return MD5 signature string.
     */
    public static String md5(String... str) {
        // The parts are concatenated with no separator, so md5("ab", "c") equals md5("abc").
        String s = TextUtils.join("", str);
        byte[] md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            md5 = digest.digest();
        } catch (UnsupportedEncodingException e) {
            Log.e("q", "", e);
        } catch (NoSuchAlgorithmException e) {
            Log.e("q", "", e);
        }

        // Each byte becomes two uppercase hex digits, giving 32 characters.
        char[] chars = new char[2 * md5.length];
        int charsCount = 0;
        for (byte b : md5) {
            int i = b & 0x00ff;
            chars[charsCount++] = HEX_DIGITS[(i & 0xf0) >>> 4];
            chars[charsCount++] = HEX_DIGITS[i & 0x0f];
        }
        return new String(chars);
    }

    /**
     * Returns a formatted mm:ss.t string (minutes, seconds, tenths)
     * which corresponds to a short duration.
     */
    public static String formatShortDuration(long durationMillis) {
        if (durationMillis < 0) {
            return "-" + formatShortDuration(-durationMillis);
        }

        // Adding 50 ms rounds to the nearest tenth. For example, 61949 ms gives "01:02.0".
        long millis = durationMillis + 50;
        long totalSeconds = millis / 1000;
        long second = totalSeconds % 60;
        long minute = totalSeconds / 60;
        long tenth = millis / 100 % 10;

        StringBuilder formatBuilder = new StringBuilder();
        // Minutes are not wrapped into hours, so 3600000 ms gives "60:00.0".
        formatBuilder.append(minute < 10 ? "0" : "").append(minute).append(":");
        formatBuilder.append(second < 10 ? "0" : "").append(second).append(".");
        return formatBuilder.append(tenth).toString();
    }

    public static String formatHms(long durationMillis) {
        if (durationMillis < 0) {
            return "-" + formatHms(-durationMillis);
        }

        // Adding 500 ms rounds to the nearest second. Hours are shown only when at least one full
        // hour is reached, for example "01:00:00" versus "59:59".
        long millis = durationMillis + 500;
        long hour = millis / (60 * 60 * 1000);
        millis %= (60 * 60 * 1000);
        long minute = millis / (60 * 1000);
        millis %= (60 * 1000);
        long second = millis / 1000;

        if (hour < 1) {
            return String.format(Locale.US, "%02d:%02d", minute, second);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }
}
