package tracking

import android.content.Context
import android.util.Log
import android.view.View
import java.util.Properties
import java.util.WeakHashMap

/**
 * View tracking of the user-action log: [initialize] sets the app id and options, [setService]
 * and [setDeviceType] the common parameters, and [track] registers a view whose analytics tags
 * describe the content it shows. A view is registered once, however often it is bound.
 */
object Analytics {
    private const val TAG = "Analytics"

    private var context: Context? = null
    private var appId: String = ""
    private var properties: Properties = Properties()
    private var service: String = ""
    private var deviceType: String = ""
    private val trackedViews = WeakHashMap<View, Boolean>()

    @JvmStatic
    fun initialize(context: Context, appId: String, properties: Properties) {
        this.context = context.applicationContext ?: context
        this.appId = appId
        this.properties = properties
    }

    @JvmStatic
    fun setService(service: String) {
        this.service = service
    }

    @JvmStatic
    fun setDeviceType(deviceType: String) {
        this.deviceType = deviceType
    }

    @JvmStatic
    fun track(view: View) {
        if (context == null) {
            Log.w(TAG, "track called before initialize")
            return
        }
        synchronized(trackedViews) {
            if (trackedViews.put(view, true) == null) {
                Log.d(TAG, "track app=$appId service=$service device=$deviceType view=${view.javaClass.simpleName}")
            }
        }
    }
}
