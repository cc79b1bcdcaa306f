package jp.co.weltalin.cybevio.data.cipher;

/**
 * Wraps a failure of the platform cipher (missing algorithm, bad key or block), which callers
 * cannot recover from, as an unchecked exception.
 */
public class CipherException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CipherException(Throwable cause) {
        super(cause);
    }
}
