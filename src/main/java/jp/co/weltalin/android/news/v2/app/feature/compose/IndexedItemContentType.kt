/*
 * Turns a per-item contentType function into an index lookup over items; indexes outside the list
 * throw.
 */
package jp.co.weltalin.android.news.v2.app.feature.compose

@Suppress("NOTHING_TO_INLINE")
// contentType引数生成用のアダプタ
class IndexedItemContentType<T: Any>(private val contentType: (T)->Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return items[index].let { item -> contentType(item) }
    }
}
