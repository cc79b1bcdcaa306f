/*
 * Encrypts and decrypts with AES-GCM using the key stored in the Android KeyStore under KEY_ALIAS.
 * The key is looked up on each call and never created here, so a missing key makes both methods
 * fail. encrypt prefixes the IV chosen by the cipher, and decrypt splits it off again. Every
 * failure, including a short input, reaches the caller as CybeVioSecureException with the original
 * exception as its cause.
 */
package securekey;

import androidx.annotation.NonNull;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import jp.co.weltalin.cybevio.security.keystore.CybeVioSecureException;

/**
 * Encrypts and decrypts with the AES key that {@code jp.co.weltalin.cybevio.security.keystore.KeyStoreInitializer} keeps in the
 * Android KeyStore. The output of {@link #encrypt} is the 12-byte IV followed by the ciphertext.
 */
public class SecureKeyCipher {

    public static final String KEY_ALIAS = "cybevio_secure_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    /**
     * A 128-bit tag adds 16 bytes, which doFinal appends to the ciphertext and checks on
     * decryption.
     */
    private static final int TAG_BITS = 128;

    @NonNull
    private static Key getKey() throws GeneralSecurityException, java.io.IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android KeyStore has to be loaded, with null parameters, before entries can be read.
        keyStore.load(null);
        Key key = keyStore.getKey(KEY_ALIAS, null);
        if (key == null) {
            throw new GeneralSecurityException("No key under " + KEY_ALIAS);
        }
        return key;
    }

    @NonNull
    public byte[] encrypt(@NonNull byte[] plain) throws CybeVioSecureException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is given, so the provider generates one. It is read back from the cipher on
            // the next line.
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            byte[] iv = cipher.getIV();
            byte[] data = cipher.doFinal(plain);
            // For example, 5 plain bytes give a 12-byte IV plus 21 bytes of ciphertext with tag,
            // for 33 bytes in all.
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return out;
        } catch (Exception e) {
            CybeVioSecureException ex = new CybeVioSecureException();
            ex.initCause(e);
            throw ex;
        }
    }

    @NonNull
    public byte[] decrypt(@NonNull byte[] ivAndData) throws CybeVioSecureException {
        try {
            // Rejects input that cannot even hold the IV. The exception is wrapped by the catch
            // below like any other failure.
            if (ivAndData.length < IV_LENGTH) {
                throw new GeneralSecurityException("Input too short");
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, ivAndData, 0, IV_LENGTH));
            // For the 33-byte example, bytes 0 to 11 are the IV and the remaining 21 bytes are
            // decrypted and checked, giving 5 plain bytes. Altered data fails the tag check here.
            return cipher.doFinal(ivAndData, IV_LENGTH, ivAndData.length - IV_LENGTH);
        } catch (Exception e) {
            CybeVioSecureException ex = new CybeVioSecureException();
            ex.initCause(e);
            throw ex;
        }
    }
}
