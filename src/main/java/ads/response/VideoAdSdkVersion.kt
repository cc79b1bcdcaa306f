/*
 * Reads the video ad SDK name by reflectively calling a static getName method, returning an empty
 * string when the lookup or call throws one of the caught reflection exceptions.
 */
package ads.response

import jp.co.weltalin.android.videoads.YJVideoAdSDKVersion
import java.lang.reflect.InvocationTargetException

object VideoAdSdkVersion {
    @JvmStatic
    fun getSdkName(): String {
        var sdkName = ""
        try {
            sdkName = YJVideoAdSDKVersion::class.java.getMethod("getName").invoke(null) as String
        } catch (e: ClassNotFoundException) {
        } catch (e: NoSuchMethodException) {
        } catch (e: IllegalAccessException) {
        } catch (e: InvocationTargetException) {
        }

        return sdkName
    }
}
