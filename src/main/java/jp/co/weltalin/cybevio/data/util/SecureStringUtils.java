/*
 * Byte and string helpers for key protection and AES encryption, moving all binary data as Base64
 * text. One pair complements every bit, and another passes bytes through a SecureKeyCipher. Three
 * encryption forms wrap AesCipher: the IV prepended to the ciphertext in one Base64 string, or the
 * IV and ciphertext as separate Base64 strings in EncodedCipherText, which decryptString takes
 * back. Each decrypt must be paired with its matching encrypt form and the same key.
 */
package jp.co.weltalin.cybevio.data.util;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.BadPaddingException;

import securekey.SecureKeyCipher;
import jp.co.weltalin.cybevio.data.cipher.AesCipher;
import jp.co.weltalin.cybevio.data.cipher.EncryptedPayload;
import jp.co.weltalin.cybevio.security.keystore.CybeVioSecureException;

public final class SecureStringUtils {

    private static final Charset charset = StandardCharsets.UTF_8;

    @NonNull
    public static byte[] decodeAndInvert(@NonNull final String base64String) {
        // Flag 0 is Base64.DEFAULT. Encoding with it inserts line breaks, which decoding skips.
        final byte[] encoded = base64String.getBytes();
        final byte[] decoded = Base64.decode(encoded, 0);
        final byte[] inverted = new byte[decoded.length];
        for (int i = 0; i < inverted.length; i++) {
            // Complementing a byte is its own inverse: 0x0F becomes 0xF0 and back again, so
            // invertAndEncode reverses this step.
            inverted[i] = (byte) ~decoded[i];
        }
        return inverted;
    }

    @NonNull
    public static String invertAndEncode(@NonNull final byte[] data) {
        final byte[] inverted = new byte[data.length];
        for (int i = 0; i < inverted.length; i++) {
            inverted[i] = (byte) ~data[i];
        }
        return Base64.encodeToString(inverted, 0);
    }

    @NonNull
    public static byte[] decryptWithSecureKey(@NonNull final String base64String,
                                              @NonNull final SecureKeyCipher secureKeyCipher) throws CybeVioSecureException {
        final byte[] encoded = base64String.getBytes();
        final byte[] decoded = Base64.decode(encoded, 0);
        // The Base64 text is decoded here, so callers pass the string produced by
        // encryptWithSecureKey.
        return secureKeyCipher.decrypt(decoded);
    }

    @NonNull
    public static String encryptWithSecureKey(@NonNull final byte[] secretKey,
                                              @NonNull final SecureKeyCipher secureKeyCipher) throws CybeVioSecureException {
        final byte[] encrypted = secureKeyCipher.encrypt(secretKey);
        return Base64.encodeToString(encrypted, 0);
    }

    @NonNull
    public static String encryptWithEmbeddedIv(@NonNull final String plain,
                                               @NonNull final byte[] secretKey) {
        final EncryptedPayload encrypted = AesCipher.encrypt(secretKey, plain.getBytes(charset));
        final byte[] iv = encrypted.getIv();
        final byte[] data = encrypted.getData();
        // The layout is IV then ciphertext. A 16-byte IV plus 5 plaintext bytes padded to 16 gives
        // 32 bytes before Base64.
        final byte[] ivAndData = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, ivAndData, 0, iv.length);
        System.arraycopy(data, 0, ivAndData, iv.length, data.length);
        final byte[] base64encoded = Base64.encode(ivAndData, 0);
        return new String(base64encoded, charset);
    }

    @NonNull
    public static String decryptWithEmbeddedIv(@NonNull final String base64String,
                                               @NonNull final byte[] secretKey) throws BadPaddingException {
        final byte[] encoded = base64String.getBytes();
        final byte[] decoded = Base64.decode(encoded, 0);
        // CBC uses one block of IV, so the first block-size bytes of the decoded data are split
        // off as the IV.
        final int blockSize = AesCipher.getBlockSize();
        final byte[] iv = new byte[blockSize];
        // Input that decodes to fewer bytes than one block makes this length negative, and the
        // allocation throws NegativeArraySizeException.
        final byte[] encryptedData = new byte[decoded.length - blockSize];
        System.arraycopy(decoded, 0, iv, 0, blockSize);
        System.arraycopy(decoded, blockSize, encryptedData, 0, encryptedData.length);
        // A wrong key or altered data surfaces here as BadPaddingException from AesCipher.decrypt.
        final byte[] plainBytes = AesCipher.decrypt(secretKey, new EncryptedPayload(iv, encryptedData));
        return new String(plainBytes, charset);
    }

    @NonNull
    public static EncodedCipherText encrypt(@NonNull final String plain, @NonNull byte[] secretKey) {
        final EncryptedPayload payload = AesCipher.encrypt(secretKey, plain.getBytes(charset));
        EncodedCipherText retval = new EncodedCipherText();
        // The IV and ciphertext are encoded separately. decryptString takes these two strings back
        // in the order data, then IV.
        retval.setIv(Base64.encodeToString(payload.getIv(), 0));
        retval.setData(Base64.encodeToString(payload.getData(), 0));
        return retval;
    }

    @NonNull
    public static String decryptString(@NonNull final String encryptedData,
                                       @NonNull final String iv,
                                       @NonNull byte[] secretKey) throws BadPaddingException {
        final byte[] ivBytes = Base64.decode(iv, 0);
        final byte[] encryptedBytes = Base64.decode(encryptedData, 0);
        final EncryptedPayload encryptedPayload = new EncryptedPayload(ivBytes, encryptedBytes);
        final byte[] decrypted = AesCipher.decrypt(secretKey, encryptedPayload);
        return new String(decrypted, charset);
    }

    /**
     * The setters are private, so only code in SecureStringUtils can fill an instance, and callers
     * read both fields through the getters.
     */
    public static class EncodedCipherText {
        private String iv;
        private String data;

        public String getIv() {
            return iv;
        }

        private void setIv(String iv) {
            this.iv = iv;
        }

        public String getData() {
            return data;
        }

        private void setData(String data) {
            this.data = data;
        }

    }

}
