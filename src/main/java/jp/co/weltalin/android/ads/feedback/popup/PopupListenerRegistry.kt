/*
 * Holds one FeedbackPopupListener per string id in a ConcurrentHashMap so it can be used from any
 * thread; putting an id again replaces its listener.
 */
package jp.co.weltalin.android.ads.feedback.popup

import java.util.concurrent.ConcurrentHashMap

// IDごとにリスナーを保持する
internal object PopupListenerRegistry {
    private val map = ConcurrentHashMap<String, FeedbackPopupListener>()
    fun getListener(id: String): FeedbackPopupListener? {
        return map[id]
    }

    /**
     * Null ids are skipped because ConcurrentHashMap rejects null keys; empty ids are skipped too.
     */
    fun removeListener(id: String?) {
        if (!id.isNullOrEmpty()) {
            map.remove(id)
        }
    }

    fun putListener(id: String, listener: FeedbackPopupListener) {
        map[id] = listener
    }
}
