/*
 * Forwards notification-open callbacks to PushTracker with the application context. One callback
 * covers an open of the whole notification; the other covers an open of the item at a given index.
 */
package analytics

import app.analytics2.PushTracker
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData

class GcmDataListenerImpl : GcmDataListener {
    override fun onReceive(data: GCMReceiveData) {
        PushTracker.trackDialogButtonOpen(
            ContextUtils.getAppContext(),
            data
        )
    }

    override fun onReceiveAt(data: GCMReceiveData, index: Int) {
        PushTracker.trackDialogContentsOpenAt(
            ContextUtils.getAppContext(),
            data,
            index
        )
    }
}
