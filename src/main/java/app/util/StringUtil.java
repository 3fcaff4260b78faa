package app.util;

/**
 * String joins shared by the settings screens.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Returns first followed by second, e.g. "A" and ".b" give "A.b".
     */
    public static String concatTwo(String first, String second) {
        return first + second;
    }
}
