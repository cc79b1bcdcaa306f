/*
 * A source of items of type T that a subscriber registers with through subscribe.
 */
package app.rx;

public interface Publisher<T> {
    void subscribe(Subscriber<? super T> subscriber);
}
