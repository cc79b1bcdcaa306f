/*
 * Requests a deeplink token from the token host on a background thread and reports it to an
 * ActionProgramCampaignService. requestDlToken builds the form parameters, including a fresh
 * random nonce, and posts them on the injected executor. It then parses the "token" field of the
 * JSON reply and passes token and nonce to the callback's onSuccess, or passes the exception to
 * onError.
 */
package jp.co.weltalin.approach.accessor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import jp.co.weltalin.approach.ActionProgramCampaignService;
import jp.co.weltalin.approach.ApproachLogger;
import jp.co.weltalin.approach.ApproachSettings;
import jp.co.weltalin.approach.Settings;
import network.ApiResponse;
import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class DlTokenDataAccessor {

    private ExecutorService executor;

    public DlTokenDataAccessor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * generate nonce
     *
     * @return nonce
     */
    private String generateNonce() {
        // A random UUID string, so each token request carries a different nonce.
        return UUID.randomUUID().toString();
    }

    /**
     * Build the token API URL.
     *
     * @param path Path part string
     * @return token API URL
     */
    private String buildUrl(String path) {
        String tmpUrl;

        Settings s = ApproachSettings.getSettings();
        tmpUrl = s.getTokenHost() + s.getTokenPath() + path;

        return tmpUrl;
    }

    /**
     * request cybevio dltoken api
     * create nonce & generate url.
     *
     * @param idToken      id_token
     * @param refreshToken refresh_token
     * @param callback     ActionProgramCampaignService
     */
    public void requestDlToken(final String idToken, final String refreshToken, final String path, final ActionProgramCampaignService callback) {

        // Generated before the request so the same value is both sent as "snonce" and handed back
        // with the token, letting the caller pair the two.
        final String nonce = generateNonce();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", ApproachSettings.getSettings().getAppId());
        params.put("id_token", idToken);
        params.put("snonce", nonce);
        params.put("refresh_token", refreshToken);
        params.put("aud", path);
        // The path argument is sent as "aud", and input_type is the fixed value id_token for this
        // call.
        params.put("input_type", "id_token");

        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final ApiResponse response = HttpClient.post(buildUrl("/deeplink/v1/token"), params);
                            JSONObject json = new JSONObject(response.getBody());
                            final String dlToken = json.getString("token");
                            ApproachLogger.d("DlTokenDataAccesssor", "dltoken received");
                            callback.onSuccess(dlToken, nonce);
                        } catch (JSONException e) {
                            ApproachLogger.w("DlTokenDataAccesssor", "JSON Parse Failed");
                            callback.onError(e);
                        } catch (Exception e) {
                            ApproachLogger.w("DlTokenDataAccesssor", "CybeVio DlToken API Request Failed");
                            ApproachLogger.d("DlTokenDataAccesssor", "Request canceled.");
                            callback.onError(e);
                        }
                    }
                }
        );

    }


}
