package jp.co.weltalin.cybevio.security.keystore;

/**
 * A failure to encrypt or decrypt with the key held in the Android KeyStore.
 */
public class CybeVioSecureException extends Exception {

    private static final long serialVersionUID = 1L;
}
