/*
 * Declares an empty class with no fields or methods.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class StabilityMarker
