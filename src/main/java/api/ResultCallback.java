package api;

/**
 * Result of an asynchronous API call: the data on success, or an error code (an HTTP status, or a
 * negative code for a failure before or after the request). Implementors override either
 * onSuccess or onResult; each one hands over to the other.
 */
public interface ResultCallback<T> {
    default void onSuccess(T data) {
        onResult(data);
    }

    default void onResult(T data) {
        onSuccess(data);
    }

    void onError(int errorCode);
}
