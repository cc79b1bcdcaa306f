/*
 * Callbacks a subscriber receives: its subscription, each item, an error, and completion.
 */
package app.rx;

import org.reactivestreams.Subscription;

public interface Subscriber<T> {
    void onComplete();

    void onError(Throwable th);

    void onNext(T t);

    void onSubscribe(Subscription subscription);
}
