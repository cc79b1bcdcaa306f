/*
 * Holds two private boolean switches, a feature flag and a debug flag, both set to false, readable
 * only through their getter functions; changing either means editing its initializer.
 */
package jp.co.weltalin.android.news.config

import androidx.compose.runtime.internal.StabilityInferred

/**
 * 共通フラグ定義
 *
 * 使い方:
 * if (ConfigFlags.isFeatureEnabled()) { ... }
 */
@StabilityInferred(parameters = 1)
object ConfigFlags {
    /**
     * フィーチャーフラグ
     * ここを変更して機能を有効化/無効化
     */
    private val featureEnabled: Boolean = false

    /**
     * デバッグフラグ
     */
    private val debugEnabled: Boolean = false

    fun isFeatureEnabled(): Boolean = featureEnabled

    fun isDebugEnabled(): Boolean = debugEnabled
}
