/*
 * Marker interface with no methods, produced by StrategyFactory.
 */
package app.strategy;

public interface Strategy<R> {
}
