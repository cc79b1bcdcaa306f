/*
 * Supplies one shared strategy. The factory from factory() ignores its data source and flag and
 * always returns the same INSTANCE, whatever the type parameter. The casts are unchecked because
 * one object serves every R.
 */
package app.strategy;

import com.bumptech.glide.load.DataSource;

public class Strategies<R> implements Strategy<R> {
    private static final StrategyFactory<?> FACTORY = new DefaultStrategyFactory();
    static final Strategies<?> INSTANCE = new Strategies<>();

    public static <R> StrategyFactory<R> factory() {
        return (StrategyFactory<R>) FACTORY;
    }

    public static class DefaultStrategyFactory<R> implements StrategyFactory<R> {
        @Override // app.strategy.StrategyFactory
        public Strategy<R> create(DataSource dataSource, boolean z) {
            return (Strategy<R>) Strategies.INSTANCE;
        }
    }
}
