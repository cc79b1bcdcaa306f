package jp.co.weltalin.android.news.v2.ext

import feature.FeatureSwitch

/**
 * Property form of [FeatureSwitch.isEnabled], for Kotlin callers.
 */
val FeatureSwitch.isEnabled: Boolean get() = isEnabled()
