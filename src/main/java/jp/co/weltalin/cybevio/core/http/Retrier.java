/*
 * Runs a callback repeatedly, pausing before each run, until a supplied condition says no retry is
 * needed or the attempt limit is reached. Settings come from Builder, and the private constructor
 * copies them into final fields. execute starts attempt at sequence 0; each attempt sleeps, calls
 * the callback, then checks the condition and recurses with the next sequence. The condition is
 * checked only after a call that returned normally, so an IOException from the callback ends
 * execution at once without a retry.
 */
package jp.co.weltalin.cybevio.core.http;

import logging.AuthLogger;

import java.io.IOException;

public class Retrier {

    private static final String TAG = "a";

    /**
     * 再アクセス回数
     */
    private final int maxAttempts;

    /**
     * 初回アクセスまでの遅延時間(ミリ秒)
     */
    private final int initialDelay;

    private final double backoffMultiplier;

    private final RetryCondition retryCondition;

    /**
     * 一時停止します。
     *
     * @param sequence リトライの順番
     */
    @SuppressWarnings("ALL")
    private void pause(int sequence) {
        try {
            // 初回はinitialDelayミリ秒待機する
            if (sequence == 0) {
                // The first pause uses initialDelay in milliseconds; later pauses ignore it.
                Thread.sleep(initialDelay);
            } else {
                // backoffMultiplierのsequence乗の秒数だけ待機する
                Thread.sleep((long) (Math.pow(backoffMultiplier, sequence) * 1000));
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so code further up can still see that
            // the thread was interrupted; the wrapper is unchecked and is not an IOException.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    /**
     * 指定の回数アクセスします。
     *
     * @param sequence リトライの順番
     * @throws IOException 最大回数に達した場合、またはコールバックが例外を投げた場合
     */
    private void attempt(RetryCallback callback, int sequence) throws IOException {
        // maxAttempts counts every call, including the first. With 3, calls run at sequences 0, 1
        // and 2, and if the condition still holds after the third, sequence 3 throws here. With 0,
        // the callback never runs.
        if (sequence >= maxAttempts) {
            throw new IOException("reached retry max attempt");
        }
        pause(sequence);
        callback.call();
        // retryCondition must have been set on the Builder, since it is invoked after every call.
        if (retryCondition.shouldRetry()) {
            AuthLogger.d(TAG, "retry condition is true. retry call");
            // Each retry adds a stack frame, so the depth grows with maxAttempts.
            attempt(callback, sequence + 1);
        }
    }

    /**
     * リトライのコールバックを実行します。
     * 初回はinitialDelayミリ秒後、以降はbackoffMultiplierのべき乗秒後に実行します。
     *
     * @param callback リトライのコールバック
     * @throws IOException 最大回数に達した場合、またはコールバックが例外を投げた場合
     */
    public void execute(RetryCallback callback) throws IOException {
        attempt(callback, 0);
    }

    private Retrier(Builder builder) {
        this.maxAttempts = Builder.getMaxAttempts(builder);
        this.initialDelay = Builder.getInitialDelay(builder);
        this.backoffMultiplier = Builder.getBackoffMultiplier(builder);
        this.retryCondition = Builder.getRetryCondition(builder);
    }

    @FunctionalInterface
    public interface RetryCallback {
        void call() throws IOException;
    }

    @FunctionalInterface
    public interface RetryCondition {
        boolean shouldRetry();
    }

    /**
     * Fields left unset stay 0 or null, so maxAttempts must be set above 0 for any call to run,
     * and retryCondition must be set for the check that follows each call.
     */
    public static class Builder {

        private int maxAttempts;
        private int initialDelay;
        private double backoffMultiplier;
        private RetryCondition retryCondition;

        static int getInitialDelay(Builder b) {
            return b.initialDelay;
        }

        static int getMaxAttempts(Builder b) {
            return b.maxAttempts;
        }

        static RetryCondition getRetryCondition(Builder b) {
            return b.retryCondition;
        }

        static double getBackoffMultiplier(Builder b) {
            return b.backoffMultiplier;
        }

        public Retrier build() {
            return new Retrier(this);
        }

        /**
         * 初回実行までの遅延時間をミリ秒で指定します。
         *
         * @param delay 初回実行までの遅延時間をミリ秒
         * @return このインスタンス
         */
        public Builder setInitialDelay(int delay) {
            this.initialDelay = delay;
            return this;
        }

        /**
         * リトライの最大回数を指定します。
         *
         * @param maxAttempts リトライの最大回数
         * @return このインスタンス
         */
        public Builder setMaxAttempts(int maxAttempts) {
            this.maxAttempts = maxAttempts;
            return this;
        }

        /**
         * リトライの条件を指定します。
         *
         * @param retryCondition リトライの条件
         * @return このインスタンス
         */
        public Builder setRetryCondition(RetryCondition retryCondition) {
            this.retryCondition = retryCondition;
            return this;
        }


        /**
         * 次のリトライ実行までの遅延時間の乗数を指定します。(backoffMultiplier ^ リトライの順番 秒)
         * 2の場合は、2秒後、4秒後、8秒後...と数式に従い遅延時間がのびていきます。
         *
         * @param backoffMultiplier リトライ実行までの遅延時間の乗数
         * @return このインスタンス
         */
        public Builder setBackoffMultiplier(double backoffMultiplier) {
            this.backoffMultiplier = backoffMultiplier;
            return this;
        }
    }
}
