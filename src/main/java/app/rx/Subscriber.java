package app.rx;

/**
 * Callbacks for the subscription, each item, completion and errors.
 */
public interface Subscriber<T> {
    void onComplete();

    void onError(Throwable th);

    void onNext(T t);

    void onSubscribe(Subscription subscription);
}
