/*
 * Static AES helpers. encrypt produces a random IV plus CBC/PKCS5 ciphertext in an
 * EncryptedPayload, and decrypt takes that same pair back with the same key. generateKey makes a
 * 256-bit key, and getBlockSize reports the block size for callers that split the IV from the
 * data. Provider exceptions are rethrown inside CipherException, which needs no throws clause. The
 * exception is BadPaddingException during decryption, which reaches the caller.
 */
package jp.co.weltalin.cybevio.data.cipher;

import logging.AuthLogger;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static final String logTag = "b";

    /**
     * 平文を共通鍵で暗号化する
     * @param secretKey 共通鍵
     * @param plainData 暗号対象の平文
     * @return 暗号化済みデータと初期化ベクターのペア
     */
    @NonNull
    public static EncryptedPayload encrypt(@NonNull byte[] secretKey, @NonNull byte[] plainData) {
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final Key key = new SecretKeySpec(secretKey, "AES");
            // No IV is passed, so the provider picks a fresh random one. It must be read back from
            // the cipher and stored with the ciphertext, or the data cannot be decrypted.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            final byte[] iv = cipher.getIV();
            // Padding grows the output to the next full block: 5 bytes become 16, and 16 bytes
            // become 32.
            final byte[] encryptedData = cipher.doFinal(plainData);
            return new EncryptedPayload(iv, encryptedData);
        } catch (NoSuchAlgorithmException
                | InvalidKeyException
                | NoSuchPaddingException
                | BadPaddingException
                | IllegalBlockSizeException e) {
            throw new CipherException(e);
        }
    }

    /**
     * 共通鍵で暗号化済みデータを復号する
     * @param secretKey 共通鍵
     * @param payload 暗号化済みデータと初期化ベクターのペア
     * @return 復号した平文
     */
    @NonNull
    public static byte[] decrypt(@NonNull byte[] secretKey, @NonNull EncryptedPayload payload) throws BadPaddingException {
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final Key key = new SecretKeySpec(secretKey, "AES");
            IvParameterSpec iv = new IvParameterSpec(payload.getIv());
            // The IV must be the one encrypt produced for this data. A different IV garbles the
            // first block instead of failing.
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // A wrong key or damaged data usually shows up here as BadPaddingException, which is
            // left out of the catch so the caller sees it.
            return cipher.doFinal(payload.getData());
        } catch (NoSuchAlgorithmException
                | InvalidKeyException
                | InvalidAlgorithmParameterException
                | NoSuchPaddingException
                | IllegalBlockSizeException e) {
            throw new CipherException(e);
        }
    }

    @NonNull
    public static byte[] generateKey() {
        try {
            final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            sr.setSeed(randomSeedBytes());
            final KeyGenerator kg = KeyGenerator.getInstance("AES");
            // 256 bits yields a 32-byte encoded key.
            kg.init(256, sr);
            AuthLogger.debug(logTag, "Generate new SecretKey.");
            return kg.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            throw new CipherException(e);
        }
    }

    @NonNull
    private static byte[] randomSeedBytes() {
        // The seed bytes are the 36-character text form of a random UUID.
        return UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
    * 暗号アルゴリズムAESのブロックサイズ(block=16byte)
    * @return Block size
    */
    public static int getBlockSize() {
        try {
            return Cipher.getInstance("AES/CBC/PKCS5Padding").getBlockSize();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new CipherException(e);
        }
    }
}
