/*
 * Bound service that exposes ISharedDataService to other apps. onCreate builds one binder holding
 * the application context, onBind returns it, and onDestroy clears that context, after which every
 * call returns null or does nothing. Each call first resolves the caller's package from the binder
 * calling uid and asks PackageChecker whether it may proceed. Only then does it read, write or
 * clear tokens in SharedDataStore. Any Throwable is logged and swallowed, so no exception travels
 * back to the caller.
 */
package jp.co.weltalin.cybevio.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.CustomLogTracker;
import logging.AuthLogger;
import log.PackageChecker;
import datastore.SharedDataStore;
import jp.co.weltalin.cybevio.YJLoginManager;

public class SharedDataService extends Service {

    private static final String TAG = "SharedDataService";

    /**
     * Static, so the static nested binder class can log under the service's tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Null before onCreate and after onDestroy; onBind hands out whatever is stored here.
     */
    @Nullable
    private SharedDataBinder binder;


    /**
     * バインダのうちアプリ内部で任意に処理できるもの
     * 生存ライフサイクルは当該Service
     */
    private final static class SharedDataBinder extends ISharedDataService.Stub {
        /**
         * Nullable because release sets it to null; every binder method checks it before doing
         * anything.
         */
        @Nullable
        private Context context;
        private CustomLogTracker logger;

        SharedDataBinder(@NonNull Context context) {
            // Keeps the application context rather than the Service passed in, so the binder does
            // not hold the Service instance.
            this.context = context.getApplicationContext();
            // The client id is read from YJLoginManager once, when the binder is built in
            // onCreate.
            this.logger = new CustomLogTracker(context, YJLoginManager.getInstance().getClientId());
        }

        /**
         * 呼び出し元アプリが許可されたアプリであることを確認する
         *
         * @return true: 適切な呼び出し元アプリであることを確認済み / false: 適切な呼び出し元アプリで無いことが判明, または失敗
         */
        private boolean isCallerAllowed() {
            if (context == null) {
                return false;
            }
            // getCallingUid gives the remote caller's uid only while a transaction is being
            // handled, so this method must run inside a binder call.
            final int uid = Binder.getCallingUid();
            AuthLogger.debug(getTag(), "calling uid: " + uid);

            // パッケージ名をuidより取得する
            String[] packageList = context.getPackageManager().getPackagesForUid(uid);
            // A uid can map to several packages; only the first one is checked. A null or empty
            // list means the uid could not be resolved and the caller is refused.
            if (packageList != null && packageList.length != 0) {
                String appProcessName = packageList[0];
                AuthLogger.debug(getTag(), "calling processName:" + appProcessName);
                return PackageChecker.INSTANCE.isAllowed(context, appProcessName);
            }
            AuthLogger.error(getTag(), "Failed to get packageName from calling uid.");
            return false;
        }

        /**
         * Returns null in four cases the caller cannot tell apart: released binder, refused
         * caller, no stored ID token, or an exception. The access token may be empty in a non-null
         * result.
         */
        @Override
        public SharedData getSharedData() {
            try {
                if (context == null) {
                    return null;
                }
                if (!isCallerAllowed()) {
                    return null;
                }
                SharedDataStore dataStore = SharedDataStore.getInstance();
                final String idToken = dataStore.getIdToken(context);
                final String accessToken = dataStore.getAccessToken(context);
                if (TextUtils.isEmpty(idToken)) {
                    return null;
                }
                return new SharedData(idToken, accessToken);
            } catch (final Throwable e) {
                logger.logThrowable("SharedDataService:getSharedData ", e);
                return null;
            }
        }

        /**
         * Called from onDestroy; a client that still holds the binder afterwards only gets null
         * results and no-ops.
         */
        void release() {
            this.context = null;
        }

        @Override
        public void deleteSharedIdToken() {
            try {
                if (context == null) {
                    return;
                }
                if (!isCallerAllowed()) {
                    return;
                }
                SharedDataStore dataStore = SharedDataStore.getInstance();
                dataStore.clearIdToken(context);
            } catch (final Throwable e) {
                logger.logThrowable("SharedDataService:deleteSharedIdToken ", e);
            }
        }

        @Override
        public void saveSharedData(SharedData sharedData) {
            try {
                if (context == null) {
                    return;
                }
                if (!isCallerAllowed()) {
                    return;
                }
                SharedDataStore dataStore = SharedDataStore.getInstance();
                // Empty fields are skipped, so saving can never clear a stored token; only
                // deleteSharedIdToken clears, and only the ID token. A null sharedData throws
                // inside the try and is only logged.
                if (!TextUtils.isEmpty(sharedData.getIdToken())) {
                    dataStore.saveIdToken(context, sharedData.getIdToken());
                }
                if (!TextUtils.isEmpty(sharedData.getAccessToken())) {
                    dataStore.saveAccessToken(context, sharedData.getAccessToken());
                }
            } catch (final Throwable e) {
                logger.logThrowable("SharedDataService:saveSharedData ", e);
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance; it is null if onCreate has not run.
        return binder;
    }

    @Override
    public void onCreate() {
        binder = new SharedDataBinder(this);
    }

    @Override
    public void onDestroy() {
        // The null check makes a second onDestroy a no-op.
        if (binder != null) {
            binder.release();
            binder = null;
        }
    }

}
