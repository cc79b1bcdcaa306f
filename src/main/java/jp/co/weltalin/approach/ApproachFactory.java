/*
 * Builds the SDK's main objects and wires each one to its data accessor. All accessors created
 * here share one static cached thread pool, so token requests, deferred-link calls and map fetches
 * run on the same pool, which adds threads on demand and reuses idle ones. Callers pass any
 * Context, and only the map repository narrows it to the application context.
 */
package jp.co.weltalin.approach;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import deeplink.cache.CacheDatabase;
import jp.co.weltalin.approach.accessor.DeeplinkMapCacheDataAccessor;
import jp.co.weltalin.approach.accessor.DeferredDataAccessor;
import jp.co.weltalin.approach.accessor.DlTokenDataAccessor;

/**
 * <PRE>
 * Factory class to instantiate classes in the SDK.
 * </PRE>
 */
public class ApproachFactory {
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Create instance of AppLauncher
     */
    public static AppLauncher createLauncher(@NonNull Context context) {
        // Each launcher gets its own freshly created data store rather than a shared one.
        Article dataStore = createDataStore(context);
        return new AppLauncher(context, dataStore, new DlTokenDataAccessor(executor));
    }

    /**
     * Create instance of ColorPalette
     */
    public static ColorPalette createRegistry(@NonNull Context context) {
        return new ColorPalette(context);
    }

    /**
     * Create instance of Deeplink Handler
     */
    public static DeeplinkHandler createDeeplinkHandler(@NonNull Context context) {
        return new DeeplinkHandler(context);
    }

    public static DeeplinkMapRepository createDeeplinkMapRepository(@NonNull Context context) {
        return DeeplinkMapRepository.create(
                CacheDatabase.getInstance(context.getApplicationContext()),
                new DeeplinkMapCacheDataAccessor(executor)
        );
    }

    public static Article createDataStore(@NonNull Context context) {
        return Article.create(context, new DeferredDataAccessor(context, executor));
    }

}
