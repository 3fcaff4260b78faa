package util;

/**
 * String helpers of the motion-graphics dump code (indentation built up level by level).
 */
public final class StringUtils {

    private StringUtils() {}

    /** Returns first followed by second, e.g. concatTwo("..", "..") is "....". */
    public static String concatTwo(String first, String second) {
        return first + second;
    }
}
