package jp.co.weltalin.cybevio.sso.api.remoteconfiguration;

/**
 * How token requests are retried after a 500 or 503: the delay before the first retry in
 * milliseconds, the maximum number of retries, and the multiplier of the later waits (see
 * Retrier).
 */
public class RetryConfiguration {

    private final int initialDelay;
    private final int maxAttempts;
    private final double backoffMultiplier;

    public RetryConfiguration(int initialDelay, int maxAttempts, double backoffMultiplier) {
        this.initialDelay = initialDelay;
        this.maxAttempts = maxAttempts;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getInitialDelay() {
        return initialDelay;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public double getBackoffMultiplier() {
        return backoffMultiplier;
    }
}
