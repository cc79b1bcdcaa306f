/*
 * Sends deferred-deeplink requests for the SDK, reading host, path and app id from
 * ApproachSettings at call time. registerDeferred and getDeferredLink build query URLs on the
 * alternate host and hand them, with the stored context, to DeeplinkRequests. submitDeferred
 * instead posts to the main API host through an ApiRequest run on the shared executor. That
 * request is built by createRequest with a callback that can add the advertising ID as "idfa" to
 * the parameters, while its success and error hooks do nothing. getIdfa performs a blocking Play
 * services lookup and returns null on every failure it catches.
 */
package jp.co.weltalin.approach.accessor;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import jp.co.weltalin.approach.ApproachLogger;
import jp.co.weltalin.approach.ApproachSettings;
import jp.co.weltalin.approach.Settings;
import network.ApiRequest;
import network.ApiResponse;
import util.DeeplinkRequests;
import util.QueryStrings;

public class DeferredDataAccessor extends DataAccessor {

    private Context context;
    private ExecutorService executor;

    public DeferredDataAccessor(Context context, ExecutorService executor) {
        super();
        this.context = context;
        this.executor = executor;

    }

    @Override
    protected ApiRequest createRequest(String url, Map<String, String> params) {
        // attachIdfa changes the given parameter map in place and returns true only when an ID was
        // added.
        return new ApiRequest(url, params, new RequestCallback() {
            @Override
            public boolean attachIdfa(Map<String, String> params) {
                String idfa = getIdfa();
                if (idfa != null) {
                    params.put("idfa", idfa);
                    return true;
                } else {
                    ApproachLogger.w("DeferredDataAccesssor", "Get IDFA failed!");
                    return false;
                }
            }

            @Override
            public void onSuccess(ApiResponse response) {
            }

            @Override
            public void onError(Exception e) {
            }

        });
    }

    @Override
    public String buildApiUrl(String path) {
        Settings s = ApproachSettings.getSettings();
        return s.getHost() + s.getPath() + path;
    }

    /**
     * Same layout as buildApiUrl but taken from the alternate host and path; used by the
     * registration and deferred-link lookups.
     */
    public String buildAltUrl(String path) {
        Settings s = ApproachSettings.getSettings();
        return s.getAltHost() + s.getAltPath() + path;
    }

    /**
     * Register the deferred deeplink.
     *
     * @param deeplink      deeplink
     * @param appIdentifier app identifier
     * @param storeUrl      store url
     */
    @Override
    public void registerDeferred(String deeplink, String appIdentifier, String storeUrl) {

        String url = buildAltUrl("/rd/reg_deferred");

        Map<String, String> params = new HashMap<>();
        params.put("store_url", storeUrl);
        params.put("app_identifier", appIdentifier);
        params.put("deeplink", deeplink);


        DeeplinkRequests.requestRegistration(Uri.parse(url + "?" + QueryStrings.build(params)), this.context);

    }

    /**
     * expire must be non-null, since it is converted with toString; the token goes to
     * DeeplinkRequests separately and is not part of the query string.
     */
    public void getDeferredLink(String fallback, String appIdentifier, Integer expire, String token) {
        String url = buildAltUrl("/rd/get_deferred");
        Map<String, String> params = new HashMap<>();
        params.put("fallback", fallback);
        params.put("app_identifier", appIdentifier);
        params.put("expire", expire.toString());

        DeeplinkRequests.requestDeferredLink(Uri.parse(url + "?" + QueryStrings.build(params)), this.context, token);

    }

    /**
     * Detect deferred deeplink
     *
     * @param deeplink      deeplink
     * @param appIdentifier app identifier
     */
    @Override
    public void submitDeferred(String deeplink, String appIdentifier) {

        Settings s = ApproachSettings.getSettings();

        // The app id goes in the URL query, while deeplink and app_identifier travel as request
        // parameters.
        String url = buildApiUrl("/v1/deferred") + "?appid=" + s.getAppId();

        Map<String, String> params = new HashMap<String, String>();
        params.put("deeplink", deeplink);
        params.put("app_identifier", appIdentifier);

        ApiRequest request = createRequest(url, params);
        // Runs the request asynchronously, so this method returns before any network work is done.
        executor.submit(request);

    }

    /**
     * get IDFA (Advertising ID)
     */
    @Override
    public String getIdfa() {
        try {
            // Blocking call; Play services throws IllegalStateException when it is made on the
            // main thread, which the last catch handles.
            AdvertisingIdClient.Info adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adIdInfo != null) {
                String id = adIdInfo.getId();
                // An ID equal to the fixed string compared here is not returned and falls through
                // to null, as the failure cases do.
                if (!id.equals("00000000-0000-0000-0000-000000000000")) {
                    return id;
                }
            }
        } catch (IOException e) {
            ApproachLogger.e("DeferredDataAccesssor", "failed to get IDFA.", e);
        } catch (GooglePlayServicesNotAvailableException e) {
            ApproachLogger.e("DeferredDataAccesssor", "failed to get IDFA.", e);
        } catch (GooglePlayServicesRepairableException e) {
            ApproachLogger.e("DeferredDataAccesssor", "failed to get IDFA.", e);
        } catch (IllegalStateException e) {
            ApproachLogger.e("DeferredDataAccesssor", "This method cannot be called in main thread!.", e);
        }
        return null;
    }

    /**
     * Implemented inside createRequest, where attachIdfa receives the parameter map to add to.
     */
    public interface RequestCallback {

        boolean attachIdfa(Map<String, String> params);

        void onSuccess(ApiResponse response);

        void onError(Exception e);

    }


}
