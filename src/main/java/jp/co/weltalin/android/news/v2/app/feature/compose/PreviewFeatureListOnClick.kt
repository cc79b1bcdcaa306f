/*
 * Click callback that ignores every item and returns Unit.
 */
package jp.co.weltalin.android.news.v2.app.feature.compose

internal object PreviewFeatureListOnClick : (Any) -> Unit {
    override operator fun invoke(item: Any) = Unit
}
