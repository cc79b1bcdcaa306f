package useragent

import jp.co.weltalin.android.yjvoice2.internal.utils.UserDevice

/**
 * User-Agent strings for the voice SDK's HTTP calls.
 */
object UserAgents {
    fun forDevice(userDevice: UserDevice): String =
        "yjvoice2 (${userDevice.getName()}; ${userDevice.getOsVersion()}; ${userDevice.getAccessLine()})"
}
