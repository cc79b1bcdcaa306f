/*
 * Creates a Strategy from a Glide DataSource and a boolean flag.
 */
package app.strategy;

import com.bumptech.glide.load.DataSource;

public interface StrategyFactory<R> {
    Strategy<R> create(DataSource dataSource, boolean z);
}
