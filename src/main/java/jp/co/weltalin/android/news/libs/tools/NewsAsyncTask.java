/*
 * Wraps AsyncTask so callers supply the work and its callbacks through a listener instead of
 * writing a subclass. doInBackground runs listener.runInBackground and stores either its result or
 * its NewsAsyncTaskException in a NewsTaskResponse. onPostExecute then calls onSuccess or onError,
 * and onCancelled forwards cancellation. The listener should be set before execute, because each
 * callback reads the field when it runs. execute2 runs a plain Runnable either on AsyncTask's
 * shared pool or on a queue that runs one task at a time.
 */
package jp.co.weltalin.android.news.libs.tools;

import android.os.AsyncTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AsyncTaskをラップして使いやすくしたクラス。
 * 処理の開始・成功・失敗・キャンセルを OnNewsAsyncTaskListener に通知する
 *
 * @param <Param>  Asyncタスク実行時のイベントパラメーター
 * @param <Result> Asyncタスク実行結果
 */
public class NewsAsyncTask<Param, Result> extends AsyncTask<Param, Integer, NewsAsyncTask.NewsTaskResponse<Result>> {

    /**
     * 同時に実行できる非同期タスクはひとつのみになる
     */
    private static class NewsSerialExecutor implements Executor {

        /**
         * A single worker thread; together with the queue below, submitted runnables run strictly
         * in submission order.
         */
        private ExecutorService threadPool = Executors.newFixedThreadPool(1);
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        /**
         * Takes the next queued runnable, or sets active to null when the queue is empty so that
         * the next execute restarts the chain.
         */
        protected synchronized void scheduleNext() {
            active = tasks.poll();
            if (active != null) {
                threadPool.execute(active);
            }
        }

        @Override
        public synchronized void execute(final Runnable r) {
            // Each task is wrapped so that scheduleNext runs in finally, which keeps the chain
            // moving even when the task throws.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts the chain only when idle; otherwise the running task's finally block will
            // reach the new one.
            if (active == null) {
                scheduleNext();
            }
        }
    }

    /**
     * Only runInBackground has to be implemented, and the other callbacks default to doing
     * nothing. runInBackground runs on the worker thread; onStart, onSuccess, onError and
     * onCancelled are called from AsyncTask's main-thread callbacks.
     */
    public static abstract class OnNewsAsyncTaskListener<B, R> {

        /**
         * 非同期処理を実行する
         *
         * @param params Execute時に指定したParamを使う
         */
        public abstract R runInBackground(B ... params) throws NewsAsyncTaskException;

        /**
         * 非同期処理実行前に呼び出される
         * runInBackgroundの前に呼ばれる事を保障する
         */
        public void onStart() {
        }

        /**
         * 処理成功時に呼び出される
         *
         * @param result 処理結果
         */
        public void onSuccess(R result) {
        }

        /**
         * 処理失敗時に呼び出される
         *
         * @param e 発生した例外
         */
        public void onError(NewsAsyncTaskException e) {
        }

        /**
         * キャンセル時に呼び出される
         */
        public void onCancelled(NewsTaskResponse<R> response) {
        }
    }

    /**
     * AsyncTaskの処理結果を格納する型
     * 成功時はResultを使って通知、失敗時はExceptionを使って通知
     *
     * @param <R>
     */
    static class NewsTaskResponse<R> {

        public R result = null;
        /**
         * Non-null only when runInBackground threw NewsAsyncTaskException.
         */
        public NewsAsyncTaskException exception = null;
    }

    /**
     * NewsAsyncTaskの結果を受け取る
     */
    private OnNewsAsyncTaskListener<Param, Result> listener;

    /**
     * NewsAsyncTaskの結果を受け取るリスナーを設定する
     */
    public void setOnNewsAsyncTaskListener(OnNewsAsyncTaskListener<Param, Result> listener) {
        this.listener = listener;
    }

    /**
     * OnNewsAsyncTaskListener が指定されている場合、ない場合に合わせた処理を割り振る
     */
    @Override
    protected NewsTaskResponse<Result> doInBackground(Param ... params) {
        // With no listener, the response comes back with both result and exception null.
        NewsTaskResponse<Result> r = new NewsTaskResponse<Result>();

        if (this.listener != null) {
            try {
                r.result = listener.runInBackground(params);
                r.exception = null;
            } catch (NewsAsyncTaskException e) {
                r.result = null;
                r.exception = e;
            }
        }

        return r;
    }

    /**
     * OnNewsAsyncTaskListener が指定されている場合、処理開始直前に呼ばれる
     */
    @Override
    protected void onPreExecute() {
        if (this.listener != null) {
            listener.onStart();
        }
    }

    /**
     * UIスレッドで動いているPostExecuteのなかで、成功or失敗チェックをして分岐する
     */
    @Override
    protected void onPostExecute(NewsTaskResponse<Result> result) {
        if (listener != null) {
            // A null exception counts as success even when the result itself is null.
            if (result.exception == null) {
                listener.onSuccess(result.result);
            } else {
                listener.onError(result.exception);
            }
        }
    }

    /**
     * OnNewsAsyncTaskListenerがnullでない場合、キャンセルがかかった場合に処理キャンセル処理を呼ぶ
     *
     * @param rs キャンセル発生時に渡されるデータ型
     */
    @Override
    protected void onCancelled(NewsTaskResponse<Result> rs) {
        if (listener != null) {
            listener.onCancelled(rs);
        }
    }

    /**
     * Runnableを並列、またはシリアルに実行する
     */
    public static void execute2(boolean isParallel, final Runnable command) {
        if (isParallel) {
            // THREAD_POOL_EXECUTOR is inherited from AsyncTask, and tasks run there may overlap;
            // the serial path runs them one after another.
            THREAD_POOL_EXECUTOR.execute(command);
        } else {
            SERIAL_EXECUTOR.execute(command);
        }
    }

    /**
     * タスクを1つずつ順に実行するExecutor
     */
    private static final NewsSerialExecutor SERIAL_EXECUTOR = new NewsSerialExecutor();

    /**
     * 非同期処理で投げられる例外
     */
    public static class NewsAsyncTaskException extends Exception {

        /**
         * Stays 0 unless setErrorCode is called.
         */
        private int _mErrorCode = 0;

        /**
         * コンストラクタ
         */
        public NewsAsyncTaskException(String message) {
            super(message);
        }

        /**
         * エラーコードを設定
         */
        public void setErrorCode(int errorCode) {
            _mErrorCode = errorCode;
        }
    }
}
