/*
 * Registers the device for push delivery by posting a form to the token endpoint with device
 * identifiers, the registration id, serialized push settings and an MD5 token computed over those
 * values. The Builder loads push settings and device info from storage when none are given, then
 * creates the HTTP client, whose credentials depend on whether OldCybeVio reported a login when
 * the client was constructed. post() checks connectivity and the registration id before it builds
 * the request. Each early exit and each server or transport result reaches the optional
 * ResultCallback as onSuccess(null) or as an integer error code.
 */
package jp.co.weltalin.android.news.libs.gcm.model;

import api.ClientConfig;
import api.ServiceFactory;
import api.ClientFactory;
import api.ResultCallback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import retrofit2.http.POST;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.news.config.DeviceConfig;
import jp.co.weltalin.android.news.config.GCMConfig;
import jp.co.weltalin.android.news.libs.info.data.DeviceInfoData;
import jp.co.weltalin.android.news.libs.info.model.DeviceInfo;
import jp.co.weltalin.android.news.libs.settings.data.PushSettingsData;
import jp.co.weltalin.android.news.libs.settings.model.PushSettings;
import jp.co.weltalin.android.news.libs.tools.MD5;
import jp.co.weltalin.android.news.libs.tools.Network;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * デバイス登録用クライアント
 */
@Deprecated
public class DeviceRegisterClient implements Callback<Void> {
    /**
     * Login state read once in the constructor; it selects the credentials in initService and the
     * settings that build() loads.
     */
    private final boolean cybeVioActive;

    private final Context context;

    /**
     * Starts equal to cybeVioActive and is written into the settings JSON. Nothing in this class
     * changes it afterwards.
     */
    private boolean cybeVioEnabled;
    private PushSettingsData pushSettings;
    private DeviceInfoData deviceInfo;
    /**
     * Created together with service by initService; build() recreates both if either one is
     * missing.
     */
    private OkHttpClient httpClient;
    private Service service;
    private ResultCallback<Void> callback;

    private Call<Void> call;

    public interface Service {
        @retrofit2.http.FormUrlEncoded
        @POST("v2/token")
        Call<Void> token(@retrofit2.http.FieldMap Map<String, String> body);
    }

    public static class Builder {
        private final DeviceRegisterClient client;

        public Builder(@NonNull Context context) {
            client = new DeviceRegisterClient(context);
        }

        public Builder setPushSettings(@Nullable PushSettingsData pushSettings) {
            client.pushSettings = pushSettings;
            return this;
        }

        public Builder setDeviceInfo(@Nullable DeviceInfoData deviceInfo) {
            client.deviceInfo = deviceInfo;
            return this;
        }

        public DeviceRegisterClient build() {
            // Settings are loaded with the login state captured at construction, not with the
            // state at build time.
            if (client.pushSettings == null) {
                client.pushSettings = PushSettings.loadPushSettings(client.context, client.cybeVioActive);
            }
            if (client.deviceInfo == null) {
                client.deviceInfo = DeviceInfo.load(client.context);
            }
            if (client.httpClient == null || client.service == null) {
                client.initService();
            }
            return client;
        }
    }

    @UiThread
    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        RennoZo.exception(getClass().getSimpleName(), "DeviceRegister Error! ", t);

        if (callback == null) {
            return;
        }

        // SocketTimeoutException is a subclass of IOException, so it has to be tested first for a
        // timeout to report -4 instead of -3.
        if (t instanceof SocketTimeoutException) {
            callback.onError(-4);
        } else if (t instanceof IOException) {
            callback.onError(-3);
        } else {
            callback.onError(-10);
        }
    }

    @UiThread
    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (response.isSuccessful()) {
            RennoZo.debug(getClass().getSimpleName(), "Success!!");
            if (callback != null) {
                // onSuccess gets null because the endpoint's response body type is Void.
                callback.onSuccess(null);
                return;
            }
        }
        RennoZo.error(getClass().getSimpleName(), "DeviceRegister Error! status = " + response.code());
        if (callback != null) {
            callback.onError(response.code());
        }
    }

    public void post() {
        // Without a connection no request is made; airplane mode gives -11 and any other
        // disconnect gives -2.
        if (!Network.isConnected(context)) {
            int code = Network.isAirplaneMode(context) ? -11 : -2;
            RennoZo.warn(getClass().getSimpleName(), "Not Connected. ClientCallback code = " + code);
            if (callback != null) {
                callback.onError(code);
            }
            return;
        }

        // RegIDが取得できているか
        if (TextUtils.isEmpty(deviceInfo.getRegId())) {
            RennoZo.debug(getClass().getSimpleName(), "Registration ID does not Exist.\nAbort DeviceRegisterClient#post and executed DeviceInfo#Update");
            new RegistrationIdClient().refreshRegistrationId();
            if (callback != null) {
                callback.onError(-15);
            }
            return;
        }

        // The settings JSON is built once and goes both into the token hash and into the form, so
        // both carry the same string.
        String settings = PushSettings.toJson(pushSettings, cybeVioEnabled);

        // Stored device info is reloaded here, apart from deviceInfo, so that a registration id
        // passed in through the Builder can be compared with the one saved earlier.
        String oldRegId = DeviceInfo.load(context).getRegId();

        String token;
        try {
            // The token input is UUID, registration id, settings JSON and salt, concatenated in
            // that order; changing the order changes the hash.
            token = MD5.hash(deviceInfo.getUUID() + deviceInfo.getRegId() + settings + GCMConfig.getTokenSalt());
        } catch (NoSuchAlgorithmException e) {
            RennoZo.exception(getClass().getSimpleName(), "Error! Creation of token failed.", e);
            if (callback != null) {
                callback.onError(-10);
            }
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("os", Integer.toString(deviceInfo.getOSId()));
        map.put("uid", deviceInfo.getUUID());
        map.put("regid", deviceInfo.getRegId());
        map.put("ver", deviceInfo.getAppVerName());

        map.put("device", String.valueOf(DeviceConfig.getEnvironmentType()));
        map.put("settings", settings);
        map.put("token", token);
        // old_regid is sent only when a stored id exists and differs: stored A with new B sends
        // old_regid=A, while stored A with new A sends nothing.
        if (!TextUtils.isEmpty(oldRegId) && !oldRegId.equals(deviceInfo.getRegId())) {
            map.put("old_regid", oldRegId);
        }

        // Only the key names are logged, not their values.
        RennoZo.debug(getClass().getSimpleName(), "request body.\n" + map.keySet().toString());

        call = service.token(map);
        call.enqueue(this);
    }

    /**
     * 登録結果を受け取るAPIコールバックの登録
     */
    public void setCallback(@Nullable ResultCallback<Void> callback) {
        this.callback = callback;
    }

    private DeviceRegisterClient(Context context) {
        this.context = context;
        this.cybeVioEnabled = this.cybeVioActive = OldCybeVio.isLoggedIn(context);
    }

    private void initService() {
        ClientConfig requestData = new ClientConfig();
        // A logged-in client authenticates with the OldCybeVio access token, otherwise a fixed
        // guest value is set; both branches pass 10L to createClient.
        if (cybeVioActive) {
            requestData.setAccessToken(OldCybeVio.getAccessToken(context));
            httpClient = ClientFactory.createClient(10L, requestData);
        } else {
            requestData.setGuestValue("dj00aiZpPTcwQkVIazhKZ2hpTCZzPWNvbnN1bWVyc2VjcmV0Jng9YTE-");
            httpClient = ClientFactory.createClient(10L, requestData);
        }
        service = ServiceFactory.createService(Service.class, httpClient);
    }
}
