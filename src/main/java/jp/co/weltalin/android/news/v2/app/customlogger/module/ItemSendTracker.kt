/*
 * Keeps the furthest timeline index seen so far and passes each newly reached item to the
 * callback. sendPending passes every item from 0 up to that index in one call.
 */
package jp.co.weltalin.android.news.v2.app.customlogger.module

import jp.co.weltalin.android.news.v2.domain.Timeline

class ItemSendTracker(
    private val list: List<Timeline>,
    private val toSendCallback: (List<Timeline>) -> Unit
) {
    private var lastIndex: Int = -1

    // 最後に表示された位置までの全アイテムをまとめて送信する
    fun sendPending() {
        if (lastIndex == -1) return
        (0..lastIndex).fold(listOf<Timeline>()) { acc, index ->
            acc + list[index]
        }.let {
            toSendCallback(it)
        }
    }

    fun onItemVisible(index: Int) {
        // Only an index beyond the furthest one is reported, so after 5 a visible 3 sends nothing.
        if (index <= lastIndex) return
        lastIndex = index
        toSendCallback(listOf(list[index]))
    }

    companion object
}
