package com.torletro.apng;

/**
 * A PNG chunk. Its type tag is the four ASCII letters of its name packed into an int.
 */
public class Chunk {

    /**
     * Packs a four-letter chunk name into its tag, first letter in the highest byte: "IEND" gives
     * 0x49454E44.
     */
    static int fourCCToInt(String fourCC) {
        return (fourCC.charAt(0) << 24) | (fourCC.charAt(1) << 16) | (fourCC.charAt(2) << 8) | fourCC.charAt(3);
    }
}
