/*
 * Asks the SharedDataService in every package from PackageNames to delete its shared ID token,
 * then reports completion through DeleteCallback. start posts a 10-second timeout on a Handler,
 * binds each service and counts the successful binds. Each DeleteConnection calls
 * deleteSharedIdToken, decrements pendingCount and calls finishOnce when the count reaches zero.
 * The last answer or the timeout, whichever comes first, sets finished and runs
 * releaseConnections, which unbinds the services, removes the timeout and calls onDeleted once.
 * The callback carries no success flag, so it fires whether or not any deletion worked.
 */
package app.token;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import app.analytics.CustomLogTracker;
import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.sdk.ISharedDataService;
import jp.co.weltalin.cybevio.sdk.SharedDataService;
import logging.AuthLogger;
import util.PackageNames;

/**
 * IDトークン削除サービス通信を担当するクラス
 */
public class SharedIdTokenDeleter {

    /**
     * ログ出力に使用するタグ用文字列
     */
    private static final String TAG = "b";
    /**
     * IDトークンやアクセストークンの削除に関するロギングを担当するクラス
     */
    private CustomLogTracker reporter;
    /**
     * コンテキスト
     */
    private Context context;
    /**
     * サービスに接続するためのDeleteConnectionリスト
     */
    private List<DeleteConnection> connections;
    /**
     * 処理待ちのサービス接続数
     */
    private int pendingCount = 0;

    /**
     * トークン削除処理完了通知用コールバック
     */
    private DeleteCallback callback;

    /**
     * トークン削除処理がタイムアウトする時間を判定する
     */
    private Handler handler;

    /**
     * 処理が完了したかどうかを示す
     */
    private boolean finished;

    /**
     * コンストラクタ
     *
     * @param context アプリケーションのコンテキスト
     */
    public SharedIdTokenDeleter(Context context) {
        this.context = context;
        // The tracker keeps the client ID read at construction for every later error report.
        this.reporter = new CustomLogTracker(context, YJLoginManager.getInstance().getClientId());
    }

    /**
     * Kept as one field so that releaseConnections removes the same Runnable that start posted.
     */
    private final Runnable timeoutTask = this::onTimeout;

    private void onTimeout() {
        // finished is set first so that a service answering after the timeout stops at finishOnce.
        if (!finished) {
            finished = true;
            AuthLogger.error(TAG, "DeleteSharedIdToken is timeout.");
            releaseConnections();
        }
    }

    /**
     * サービスへの接続を解除して、状態をリセットする
     */
    private synchronized void releaseConnections() {
        // context is null after an earlier release, so a second call skips the unbinding.
        if (context != null) {
            boolean isSentException = false;
            for (DeleteConnection connection : connections) {
                try {
                    context.unbindService(connection);
                } catch (Exception e) {
                    // Only the first unbind failure goes to the tracker; every failure is still
                    // logged.
                    if (!isSentException) {
                        reporter.logThrowable("deleteShared:unbindService", e);
                        isSentException = true;
                    }
                    AuthLogger.error(TAG, "Unknown unbindService error.");
                    AuthLogger.error(TAG, e.getMessage());
                }
            }
        }
        // Removing the task stops the pending timeout after a normal finish.
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        // onDeleted fires once per run, including on timeout and when no service was bound,
        // because the callback is cleared right after.
        if (callback != null) {
            callback.onDeleted();
        }
        handler = null;
        callback = null;
        context = null;
    }

    /**
     * Lets only the first of the last service answer and the timeout release the connections.
     */
    private synchronized void finishOnce() {
        if (finished) {
            return;
        }
        finished = true;
        releaseConnections();
    }

    /**
     * ISharedDataService バインドクラス
     */
    private class DeleteConnection implements ServiceConnection {
        /**
         * 接続したSharedDataServiceのインタフェース
         */
        private ISharedDataService service;
        /**
         * DeleteConnectionを包含するクラス
         */
        private SharedIdTokenDeleter owner;

        /**
         * コンストラクタ
         *
         * @param owner このクラスを包含するインスタンス
         */
        DeleteConnection(SharedIdTokenDeleter owner) {
            this.owner = owner;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            this.service = ISharedDataService.Stub.asInterface(service);
            try {
                // Any Throwable from the remote delete is reported, and the service still counts
                // as answered below.
                this.service.deleteSharedIdToken();
            } catch (Throwable th) {
                String message = "[" + th.getClass().getSimpleName() + "] " + th.getMessage();
                reporter.logError("DeleteSharedIdToken:callRemoteService", message);
            }
            pendingCount--;
            // For example, with three services bound by start, the third answer takes pendingCount
            // from 1 to 0 and ends the deletion.
            if (pendingCount <= 0) {
                owner.finishOnce();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder reference is dropped; a disconnect does not change pendingCount.
            service = null;
        }
    }

    /**
     * IDトークン削除処理部分
     *
     * 各アプリケーションにあるSharedDataServiceに接続し、共通のIDトークンをリモート実行で削除する。
     */
    public void start(DeleteCallback callback) {
        this.callback = callback;
        // The Handler uses the calling thread's looper, so the timeout runs on that thread.
        handler = new Handler();
        // After 10000 ms onTimeout releases everything, unless the last service has already
        // answered.
        handler.postDelayed(timeoutTask, 10000);
        finished = false;
        List<String> packageNameSet = PackageNames.get(context);
        connections = new ArrayList<>();
        boolean isSentException = false;
        for (String packageName : packageNameSet) {
            try {
                DeleteConnection connection = new DeleteConnection(this);
                Intent intent = new Intent();
                intent.setClassName(packageName, SharedDataService.class.getName());
                if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    pendingCount++;
                }
                // The connection is kept even when bindService returns false, so the release also
                // tries to unbind it and logs any failure.
                connections.add(connection);
            } catch (Exception e) {
                if (!isSentException) {
                    reporter.logThrowable("deleteShared:bindService", e);
                    isSentException = true;
                }
                AuthLogger.error(TAG, "Unknown bindService error.");
                AuthLogger.error(TAG, e.getMessage());
            }
        }
        // With nothing bound no DeleteConnection will call back, so the release and onDeleted run
        // now.
        if (pendingCount == 0) {
            AuthLogger.warn(TAG, "bind service error.");
            releaseConnections();
        }
    }
}
