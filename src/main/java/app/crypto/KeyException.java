package app.crypto;

/**
 * Checked exception that RsaCrypto throws when a key cannot be read or used for decrypting; it carries the
 * underlying security exception as its cause.
 */
public class KeyException extends Exception {
    public KeyException(Throwable cause) {
        super(cause);
    }
}
