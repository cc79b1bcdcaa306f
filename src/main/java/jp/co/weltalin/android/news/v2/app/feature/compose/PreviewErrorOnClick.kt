/*
 * Click callback that ignores every item and returns Unit.
 */
package jp.co.weltalin.android.news.v2.app.feature.compose

internal object PreviewErrorOnClick : (Any) -> Unit {
    override operator fun invoke(item: Any) = Unit
}
