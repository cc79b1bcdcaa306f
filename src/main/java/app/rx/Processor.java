/*
 * A stage that receives items of type T as a subscriber and publishes items of type R.
 */
package app.rx;

public interface Processor<T, R> extends Subscriber<T>, Publisher<R> {
}
