package jp.co.weltalin.cybevio.sso.api.remoteconfiguration;

import androidx.annotation.NonNull;

/**
 * Settings for the token requests that the server can change: the HTTP timeout in milliseconds
 * and the retry settings. The no-argument constructor gives the defaults used when the server
 * cannot be asked.
 */
public class RemoteConfiguration {

    static final int DEFAULT_TIMEOUT_MILLIS = 30 * 1000;
    static final int DEFAULT_INITIAL_DELAY_MILLIS = 1000;
    static final int DEFAULT_MAX_ATTEMPTS = 3;
    static final double DEFAULT_BACKOFF_MULTIPLIER = 2.0;

    private final int timeoutMillis;
    private final RetryConfiguration retryConfiguration;

    public RemoteConfiguration() {
        this(DEFAULT_TIMEOUT_MILLIS, new RetryConfiguration(
                DEFAULT_INITIAL_DELAY_MILLIS, DEFAULT_MAX_ATTEMPTS, DEFAULT_BACKOFF_MULTIPLIER));
    }

    public RemoteConfiguration(int timeoutMillis, @NonNull RetryConfiguration retryConfiguration) {
        this.timeoutMillis = timeoutMillis;
        this.retryConfiguration = retryConfiguration;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    @NonNull
    public RetryConfiguration getRetryConfiguration() {
        return retryConfiguration;
    }
}
