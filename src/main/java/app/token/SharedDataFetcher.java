/*
 * Obtains shared ID token data, either from the local store or by binding to the SharedDataService
 * of each package from PackageNames and calling it over the binder. fetchWithMode starts a
 * 10-second timeout. If a UDID is saved, it returns the stored data at once; otherwise it binds
 * every service and counts the successful binds in pendingCount. Each FetchConnection reports back
 * through mergeAndDeliver and deliverFinalResult, which pick the result by mode and pass it to
 * finishOnce. finish unbinds the services, saves a non-empty ID token and cancels the timeout,
 * then calls the callback and drops the context, handler and callback.
 */
package app.token;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.analytics.CustomLogTracker;
import datastore.SharedDataStore;
import logging.AuthLogger;
import util.PackageNames;
import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.sdk.ISharedDataService;
import jp.co.weltalin.cybevio.sdk.SharedData;
import jp.co.weltalin.cybevio.sdk.SharedDataService;

/**
 * IDトークン取得サービス通信を担当するクラス
 */

public class SharedDataFetcher {

    /**
     * ログ出力に使用するタグ用文字列
     */
    private static final String TAG = "e";
    /**
     * IDトークンやアクセストークンの取得に関するロギングを担当するクラス
     */
    private final CustomLogTracker reporter;
    /**
     * 永続化データの取得・保存を担当するクラス
     */
    private final SharedDataStore store;

    /**
     * サービスから取得したデータ
     */
    private SharedData sharedData;

    /**
     * 複数のサービスから集約したデータ
     */
    private SharedData fetchedData;

    /**
     * データ取得処理中のサービス接続数
     */
    private int pendingCount;

    /**
     * 取得処理完了通知用コールバック
     */
    private FetchCallback callback;

    /**
     * コンテキスト
     */
    private Context context;

    /**
     * サービスに接続するためのFetchConnectionリスト
     */
    private List<FetchConnection> connections;

    /**
     * 処理が完了したかどうかを示す
     */
    private boolean finished;

    /**
     * 取得処理がタイムアウトする時間を判定する
     */
    private Handler handler;

    /**
     * データ取得処理モード（0: 最初に取得できたデータを返す、2: 両方の値がそろったデータを返す）
     */
    private int mode;

    /**
     * コンストラクタ
     *
     * @param context アプリケーションのコンテキスト
     */
    public SharedDataFetcher(@NonNull Context context) {
        this.context = context;
        this.store = SharedDataStore.getInstance();
        // The tracker keeps the client ID read at construction for every later error report.
        this.reporter = new CustomLogTracker(context, YJLoginManager.getInstance().getClientId());
    }

    /**
     * Kept as one field so that finish removes the exact Runnable that fetchWithMode posted;
     * removeCallbacks matches by identity, so a new method reference would not match.
     */
    private final Runnable timeoutTask = this::onTimeout;

    /**
     * サービスへの接続を解除する
     */
    private synchronized void releaseConnections() {
        // The list is still null when finish runs before any bind loop, as on the stored-data path
        // of a first fetch.
        if (connections == null) {
            return;
        }
        // Only the first unbind failure goes to the tracker; every failure is still written to the
        // log.
        boolean isSentException = false;
        for (FetchConnection connection : connections) {
            try {
                // Connections whose bind returned false are in the list too, so unbinding them can
                // throw and end up in this handler.
                context.unbindService(connection);
            } catch (Exception e) {
                if (!isSentException) {
                    reporter.logThrowable("getShared:unbindService", e);
                    isSentException = true;
                }
                AuthLogger.error(TAG, "Unknown unbindService error.");
                AuthLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * 保持しているIdTokenや固有IDがある場合は取得して返却する
     *
     * @return IdTokenと固有ID
     */
    private SharedData readStoredData() {
        // A saved UDID is the only condition for reusing stored data; the ID token is read without
        // a check and may be empty.
        String UDID = store.getUdid(context);
        if (!TextUtils.isEmpty(UDID)) {
            String storedIdToken = store.getSharedIdToken(context);
            return new SharedData(storedIdToken, UDID);
        }
        return null;
    }

    /**
     * 受け取ったデータのIDトークンを保持する
     *
     * @param sharedData サービスから受け取ったデータ
     */
    private synchronized void storeData(SharedData sharedData) {
        // Empty or null results are not saved, so a timeout or a failed fetch leaves the stored
        // token as it was.
        if (sharedData == null || TextUtils.isEmpty(sharedData.getIdToken())) {
            return;
        }
        store
                .saveSharedIdToken(context, sharedData.getIdToken());
    }

    /**
     * データ取得処理部分
     *
     * 各アプリケーションにあるSharedDataServiceに接続し、共通のIDトークンをリモート実行で取得する。
     */
    public void fetch(FetchCallback callback) {
        // Mode 0 delivers the first non-null result from any service.
        this.fetchWithMode(callback, 0);
    }

    /**
     * 指定したモードで共有データを取得する
     *
     * @param callback 完了通知を受け取るメソッド
     * @param mode     データ取得処理モード（0 または 2）
     */
    public void fetchWithMode(FetchCallback callback, int mode) {
        this.callback = callback;
        // The Handler uses the calling thread's looper, so the timeout runs on that thread and the
        // caller's thread needs a looper.
        handler = new Handler();
        // After 10000 ms onTimeout delivers null, unless finish has already removed this task.
        handler.postDelayed(timeoutTask, 10000);
        this.mode = mode;

        finished = false;
        pendingCount = 0;

        // Stored data skips all binding and goes straight to finish, which also cancels the
        // timeout.
        SharedData storedData = this.readStoredData();
        if (storedData != null) {
            this.finish(storedData);
            return;
        }

        List<String> packageNameSet = PackageNames.get(context);
        connections = new ArrayList<>();
        boolean isSentException = false;
        for (String packageName : packageNameSet) {
            try {
                // Building a FetchConnection resets the fetcher's sharedData to null and
                // fetchedData to empty strings.
                FetchConnection connection = new FetchConnection(this);
                Intent intent = new Intent(SharedDataService.class.getName());
                intent.setClassName(packageName, SharedDataService.class.getName());
                // Only successful binds are counted, because each one is later answered in
                // onServiceConnected; the connection is kept in the list either way.
                if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    pendingCount++;
                }
                connections.add(connection);
            } catch (Exception e) {
                if (!isSentException) {
                    reporter.logThrowable("getShared:bindService", e);
                    isSentException = true;
                }
                AuthLogger.error(TAG, "Unknown bindService error.");
                AuthLogger.error(TAG, e.getMessage());
            }
        }
        // With no bound service no connection callback will arrive, so null is delivered now.
        if (pendingCount == 0) {
            AuthLogger.warn(TAG, "bind service error.");
            this.finish(null);
        }
    }

    /**
     * finished is set before finish so that a service result arriving later is dropped by
     * finishOnce.
     */
    private void onTimeout() {
        if (!finished) {
            finished = true;
            AuthLogger.error(TAG, "GetSharedData is timeout.");
            finish(null);
        }
    }

    /**
     * Lets only the first of the connection and timeout paths deliver a result.
     */
    private synchronized void finishOnce(SharedData sharedData) {
        if (finished) {
            return;
        }
        finished = true;
        finish(sharedData);
    }

    private synchronized void finish(SharedData sharedData) {
        // context is null after an earlier finish, so a repeated call skips unbinding and saving.
        if (context != null) {
            releaseConnections();
            storeData(sharedData);
        }
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        if (callback != null) {
            callback.onResult(sharedData);
        }
        // Clearing these fields releases the caller and context once the result is delivered.
        handler = null;
        callback = null;
        context = null;
    }

    private class FetchConnection implements ServiceConnection {
        /**
         * 接続したSharedDataServiceのインタフェース
         */
        private ISharedDataService service;
        /**
         * FetchConnectionを包含するクラス
         */
        private final SharedDataFetcher owner;

        /**
         * コンストラクタ
         *
         * @param owner このクラスを包含するインスタンス
         */
        FetchConnection(SharedDataFetcher owner) {
            this.owner = owner;
            // These are the enclosing fetcher's result fields, not fields of this connection.
            sharedData = null;
            fetchedData = new SharedData("", "");
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            this.service = ISharedDataService.Stub.asInterface(service);
            try {
                // Any Throwable from the remote call is reported to the tracker instead of
                // escaping the binder callback.
                sharedData = this.service.getSharedData();
            } catch (Throwable th) {
                String message = "[" + th.getClass().getSimpleName() + "] " + th.getMessage();
                reporter.logError("GetSharedData:callRemoteService", message);
            }
            // A delivered result ends this connection's work without touching pendingCount;
            // otherwise the service counts as one finished answer.
            if (sharedData != null) {
                if (mergeAndDeliver()) {
                    return;
                }
            }
            pendingCount--;
            // Once the last bound service has answered without a complete result,
            // deliverFinalResult decides what is returned.
            if (pendingCount <= 0) {
                deliverFinalResult();
            }
        }

        private boolean mergeAndDeliver() {
            // In mode 0 any non-null result ends the fetch at once.
            if (mode == 0) {
                owner.finishOnce(sharedData);
                return true;
            }

            // In mode 2, non-empty tokens are merged into fetchedData. For example, a first
            // service giving ID token "a" and no access token leaves it incomplete, and
            // pendingCount drops from 2 to 1. A second service giving access token "b" then
            // completes it and delivers it.
            if (mode == 2) {
                if (!TextUtils.isEmpty(sharedData.getIdToken())) {
                    fetchedData.setIdToken(sharedData.getIdToken());
                }
                if (!TextUtils.isEmpty(sharedData.getAccessToken())) {
                    fetchedData.setAccessToken(sharedData.getAccessToken());
                }
                if (!TextUtils.isEmpty(fetchedData.getIdToken()) && !TextUtils.isEmpty(fetchedData.getAccessToken())) {
                    owner.finishOnce(fetchedData);
                    return true;
                }
            }
            return false;
        }

        private void deliverFinalResult() {
            // Mode 0 gets here only when no service returned data, so null is delivered.
            if (mode == 0) {
                owner.finishOnce(null);
                return;
            }

            if (mode == 2) {
                // In mode 2 an ID token without an access token is still delivered, but a missing
                // ID token gives null.
                if (TextUtils.isEmpty(fetchedData.getIdToken())) {
                    owner.finishOnce(null);
                    return;
                }

                owner.finishOnce(fetchedData);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder reference is dropped; a disconnect does not change pendingCount.
            this.service = null;
        }
    }
}
