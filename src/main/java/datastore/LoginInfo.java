package datastore;

/**
 * The last login recorded in {@link SharedDataStore}: when it happened, in epoch seconds.
 */
public final class LoginInfo {

    private final long timestamp;

    public LoginInfo(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
