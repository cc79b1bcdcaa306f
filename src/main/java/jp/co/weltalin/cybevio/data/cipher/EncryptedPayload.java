package jp.co.weltalin.cybevio.data.cipher;

import androidx.annotation.NonNull;

/**
 * 暗号化済みデータと初期化ベクターのペア。decrypt needs both.
 */
public final class EncryptedPayload {

    private final byte[] iv;
    private final byte[] data;

    public EncryptedPayload(@NonNull byte[] iv, @NonNull byte[] data) {
        this.iv = iv;
        this.data = data;
    }

    @NonNull
    public byte[] getIv() {
        return iv;
    }

    @NonNull
    public byte[] getData() {
        return data;
    }
}
