/*
 * Downloads a JSON document of public keys and turns one entry into an RSA PublicKey on request.
 * fetch must complete first, since getPublicKey parses the body that fetch stores. fetch also
 * keeps the server Date in epoch seconds, which getServerDate exposes.
 */
package jp.co.weltalin.cybevio.core.oidc;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import jp.co.weltalin.cybevio.core.api.ApiClientException;
import jp.co.weltalin.cybevio.core.http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicKeyManager {

    private String jsonBody;
    private long serverDate = 0;

    @WorkerThread
    public void fetch() throws ApiClientException, IOException {
        HttpClient httpClient = new HttpClient();
        // A non-200 reply fails with ApiClientException, and this includes a redirect, which
        // HttpClient does not follow.
        httpClient.get("https://yjapp.auth.login.weltalin.co.jp/cybevio/v2/public-keys", null, null);

        if (httpClient.getStatusCode() != 200) {
            throw new ApiClientException("Failed Request.", "Failed to request Public Key.");
        }

        this.jsonBody = httpClient.getBody();
        this.serverDate = httpClient.getServerDate();
    }

    public long getServerDate() {
        return serverDate;
    }

    /**
     * The JSON maps key IDs to PEM strings; an ID that is not present returns null rather than
     * throwing.
     */
    public PublicKey getPublicKey(@NonNull String publicKeyId) throws PublicKeysException {
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            if(!jsonObject.has(publicKeyId))
                return null;
            // Stripping the PEM header and footer lines leaves base64 text, whose bytes are
            // decoded as an X.509 key spec.
            String encodeKey = jsonObject.optString(publicKeyId)
                    .replace("-----BEGIN PUBLIC KEY-----\n", "")
                    .replace("\n-----END PUBLIC KEY-----", "");
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] binKey = Base64.decode(encodeKey, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(binKey);
            return keyFactory.generatePublic(keySpec);

        } catch(NoSuchAlgorithmException| JSONException | InvalidKeySpecException e) {
            // All three checked failures become a PublicKeysException carrying only the original
            // message.
            throw new PublicKeysException("Invalid PublicKey", e.getMessage());
        }
    }

}
