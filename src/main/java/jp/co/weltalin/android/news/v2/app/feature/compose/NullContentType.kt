/*
 * Returns null for any item, so callers get no content type.
 */
package jp.co.weltalin.android.news.v2.app.feature.compose

@Suppress("NOTHING_TO_INLINE")
object NullContentType: (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
