@file:JvmName("BooleanExtKt")

package jp.co.weltalin.android.news.v2.ext

import feature.FeatureSwitch

/**
 * Returns true for every switch, so any code guarded by it always runs.
 */
val FeatureSwitch.isEnabled: Boolean get() = true
