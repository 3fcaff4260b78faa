package app.font;

import java.io.File;

/**
 * Stand-in for the font decoder: the bundled premium fonts are stored encoded, and their decoding
 * is hidden data this project does not reproduce. Every call to decode throws
 * UnsupportedOperationException; the callers catch it (RuntimeException) and fall back to the
 * font asset or the default typeface.
 */
public final class FontDecryptor {
    private static final FontDecryptor instance = new FontDecryptor();

    /** Where decoded fonts would be written. */
    public String decryptDir;

    public static FontDecryptor getInstance() {
        return instance;
    }

    /** The decoded copy of the font file at path. */
    public String decryptPath(String path) {
        throw new UnsupportedOperationException("hidden data is not decoded");
    }

    /** The decoded copy of fontFile. */
    public File decryptFile(File fontFile) {
        throw new UnsupportedOperationException("hidden data is not decoded");
    }
}
