// Stand-in for com.google.android.gms.appindexing.AppIndex of play-services-appindexing, which no
// registry serves. It has only the members the app calls. The indexing service itself is not in
// the build: a client of API never connects (API_UNAVAILABLE), and every call of AppIndexApi
// completes with an API_NOT_CONNECTED status, so callers see a failure, never a success.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

/** Entry point of the app indexing API. */
public final class AppIndex {

    private static final String UNAVAILABLE = "play-services-appindexing is not in this build";

    private static final Api.ClientKey<UnavailableClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<UnavailableClient, Api.ApiOptions.NoOptions>() {
                @NonNull
                @Override
                public UnavailableClient buildClient(@NonNull Context context, @NonNull Looper looper,
                        @NonNull ClientSettings settings, @NonNull Api.ApiOptions.NoOptions options,
                        @NonNull GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                        @NonNull GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new UnavailableClient();
                }
            }, CLIENT_KEY);

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        // The action is ignored and nothing is reported, while the real API records the action
        // with the index.
        @Override
        public PendingResult<Status> start(GoogleApiClient apiClient, Action action) {
            return notConnected(apiClient);
        }

        @Override
        public PendingResult<Status> end(GoogleApiClient apiClient, Action action) {
            return notConnected(apiClient);
        }
    };

    private AppIndex() {
    }

    private static PendingResult<Status> notConnected(GoogleApiClient apiClient) {
        return PendingResults.immediatePendingResult(
                new Status(CommonStatusCodes.API_NOT_CONNECTED, UNAVAILABLE), apiClient);
    }

    /** The client of an API that is not installed: each connect attempt fails at once. */
    private static final class UnavailableClient implements Api.Client {

        @Override public int getMinApkVersion() { return 0; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @NonNull @Override public String getEndpointPackageName() { return ""; }
        @Override public String getLastDisconnectMessage() { return UNAVAILABLE; }
        @NonNull @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }

        @Override
        public void connect(@NonNull BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
        }

        @Override public void disconnect() { }
        @Override public void disconnect(@NonNull String reason) { }
        @Override public void dump(@NonNull String prefix, FileDescriptor fd, @NonNull PrintWriter writer, String[] args) { }
        @Override public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) { }
        @Override public void onUserSignOut(@NonNull BaseGmsClient.SignOutCallbacks callbacks) { callbacks.onSignOutComplete(); }
        /**
         * isConnected stays false for every client of this API, so any caller that checks it
         * before start or end never makes those calls.
         */
        @Override public boolean isConnected() { return false; }
        @Override public boolean isConnecting() { return false; }
        @Override public boolean providesSignIn() { return false; }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @NonNull @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}
