package store

import jp.co.weltalin.android.yjvoice2.internal.utils.UserDevice

/**
 * What the recognizer service needs to know about the device (name, OS version, access line)
 * for its requests.
 */
class RecognizerStore(val deviceInfo: UserDevice)
