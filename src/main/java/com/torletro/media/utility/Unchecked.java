package com.torletro.media.utility;

/**
 * Rethrows a caught Throwable as it is, checked or not, without wrapping it.
 */
public final class Unchecked {
    private Unchecked() {
    }

    public static RuntimeException rethrow(Throwable t) {
        Unchecked.<RuntimeException>throwAs(t);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwAs(Throwable t) throws T {
        throw (T) t;
    }
}
