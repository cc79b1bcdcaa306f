/*
 * Sends one SharedData to the SharedDataService of every package from PackageNames through
 * saveSharedData. save starts a 5-second Timer, binds each service and counts the successful binds
 * in pendingCount. Each SaveConnection decrements the count after its remote call, and the last
 * one calls finishOnce. That path or the timer task sets finished and runs releaseConnections,
 * which unbinds everything, cancels the timer and calls onDone before dropping the callback and
 * context. save, releaseConnections and finishOnce are synchronized, since the timeout arrives on
 * the Timer's own thread.
 */
package app.token;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.analytics.CustomLogTracker;
import logging.AuthLogger;
import util.PackageNames;
import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.sdk.ISharedDataService;
import jp.co.weltalin.cybevio.sdk.SharedData;
import jp.co.weltalin.cybevio.sdk.SharedDataService;

/**
 * IDトークンと固有IDの保存サービス通信を担当するクラス
 */
public class SharedDataSaver {

    /**
     * ログ出力に使用するタグ用文字列
     */
    private static final String TAG = "g";
    /**
     * IDトークンや固有IDの取得・保存に関するロギングを担当するクラス
     */
    private final CustomLogTracker reporter;
    /**
     * コンテキスト
     */
    private Context context;
    /**
     * サービスに接続するためのSaveConnectionリスト
     */
    private List<SaveConnection> connections;
    /**
     * 処理待ちのサービス接続数
     */
    private int pendingCount = 0;

    /**
     * 処理が完了したかどうかを示す
     */
    private boolean finished;

    /**
     * 処理がタイムアウトする時間を判定する
     */
    private Timer timer;

    /**
     * 保存処理完了通知用コールバック
     */
    private SaveCallback callback;

    /**
     * One TimerTask instance is created with the saver and scheduled by save; it runs on the Timer
     * thread, not the caller's.
     */
    private final TimerTask timeoutTask = new TimerTask() {
        @Override
        public void run() {
            // finished is set before releasing so that a service answering late stops at
            // finishOnce.
            if (!finished) {
                finished = true;
                AuthLogger.error(TAG, "SaveSharedData is timeout.");
                releaseConnections();
            }
        }
    };

    /**
     * コンストラクタ
     *
     * @param context アプリケーションのコンテキスト
     */
    public SharedDataSaver(Context context) {
        this.context = context;
        reporter = new CustomLogTracker(context, YJLoginManager.getInstance().getClientId());
    }

    /**
     * サービスへの接続を解除して、状態をリセットする
     */
    private synchronized void releaseConnections() {
        // context is null after an earlier release, which keeps the connections from being unbound
        // twice.
        if (context != null) {
            boolean isSentException = false;
            for (SaveConnection connection : connections) {
                try {
                    context.unbindService(connection);
                } catch (Exception e) {
                    // Only the first unbind failure goes to the tracker; every failure is still
                    // logged.
                    if (!isSentException) {
                        reporter.logThrowable("saveShared:unbindService", e);
                        isSentException = true;
                    }
                    AuthLogger.error(TAG, "Unknown unbindService error.");
                    AuthLogger.error(TAG, e.getMessage());
                }
            }
        }
        // Cancelling stops a pending timeout after a normal finish and ends the Timer thread.
        if (timer != null) {
            timer.cancel();
        }
        // onDone is called on every exit path, including timeout, null data and failed binds. It
        // is called only once, because the callback is cleared right after.
        if (callback != null) {
            callback.onDone();
        }
        timer = null;
        callback = null;
        context = null;
    }

    /**
     * Lets only the first of the last service answer and the timeout go on to release the
     * connections.
     */
    private synchronized void finishOnce() {
        if (finished) {
            return;
        }
        finished = true;
        releaseConnections();
    }

    /**
     * SharedDataService バインドクラス
     */
    private class SaveConnection implements ServiceConnection {
        /**
         * 保存するデータ
         */
        private final SharedData data;
        /**
         * 接続したSharedDataServiceのインタフェース
         */
        private ISharedDataService service;
        /**
         * SaveConnectionを包含するクラス
         */
        private final SharedDataSaver owner;

        /**
         * コンストラクタ
         *
         * @param data  保存するデータ
         * @param owner このクラスを包含するインスタンス
         */
        SaveConnection(SharedData data, SharedDataSaver owner) {
            this.data = data;
            this.owner = owner;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            this.service = ISharedDataService.Stub.asInterface(service);
            try {
                // The same data object is sent to every bound service.
                this.service.saveSharedData(data);
            } catch (Throwable th) {
                String message = "[" + th.getClass().getSimpleName() + "] " + th.getMessage();
                reporter.logError("SaveSharedData:callRemoteService", message);
            }
            // A failed remote save still counts as answered, so one broken service does not hold
            // up onDone until the timeout.
            pendingCount--;
            if (pendingCount <= 0) {
                owner.finishOnce();

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            this.service = null;
        }
    }

    /**
     * IDトークン保存処理部分
     *
     * 各アプリケーションにあるSharedDataServiceに接続し、共通のIDトークンと固有IDを
     * リモート実行で保存する。
     *
     * @param data アプリに保存するデータ
     */
    public synchronized void save(SharedData data, SaveCallback callback) {
        // The timer starts before the null check; releaseConnections cancels it on the early exit.
        this.callback = callback;
        timer = new Timer();
        timer.schedule(timeoutTask, 5000);
        boolean isSentException = false;
        finished = false;
        connections = new ArrayList<>();
        // Null data ends the save at once, and onDone is still called.
        if (data == null) {
            AuthLogger.warn(TAG, "sharedData is null.");
            releaseConnections();
            return;
        }
        List<String> packageNameSet = PackageNames.get(context);
        for (String packageName : packageNameSet) {
            try {
                SaveConnection connection = new SaveConnection(data, this);
                // The Intent names the service by package and class only, with no action.
                Intent intent = new Intent();
                intent.setClassName(packageName, SharedDataService.class.getName());
                // Only successful binds are counted, since only they lead to onServiceConnected;
                // the connection is listed either way and unbound later.
                if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    pendingCount++;
                }
                connections.add(connection);
            } catch (Exception e) {
                // Only the first bind failure goes to the tracker, while each one is logged.
                if (!isSentException) {
                    reporter.logThrowable("saveShared:bindService", e);
                    isSentException = true;
                }
                AuthLogger.error(TAG, "Unknown bindService error.");
                AuthLogger.error(TAG, e.getMessage());
            }
        }
        // With nothing bound no SaveConnection will call back, so the release runs now and onDone
        // fires.
        if (pendingCount == 0) {
            AuthLogger.warn(TAG, "bind service error.");
            releaseConnections();
        }
    }
}
