package app.crypto;

/**
 * Checked exception that RsaCrypto throws encrypting fails; it carries the
 * underlying security exception as its cause.
 */
public class CipherException extends Exception {
    public CipherException(Throwable cause) {
        super(cause);
    }
}
