package analytics

import jp.co.weltalin.android.news.v2.app.customlogger.KEY

fun logPushChange(key: KEY, oldValue: Boolean, newValue: Boolean) {
    // 変化していないのであれば解除
    if (oldValue == newValue) {
        return
    }

    // カスタムログのparamの書式合わせる。
    val modeLog = if (newValue) "1" else "0"

    // create key-value(表示する種類, ログの解除/実行)
    val valueDiff = hashMapOf(
        key.value to modeLog
    )

    // A fresh logger is built per call. logEvent ignores the view gate, so the event is sent at
    // once.
    YjTrendLogger(hierarchyId = "YOUR_HIERARCHY_ID").logEvent("set_push", valueDiff)
}

fun logDevPush() {
    // ログとして開発push受け取った事記録
    val valueDiff = hashMapOf(
        "ntc_dev" to "1"
    )

    YjTrendLogger(hierarchyId = "YOUR_HIERARCHY_ID").logEvent("set_push", valueDiff)
}

/**
 * Lets callers write PushSettingLogger.logPushChange(...) / PushSettingLogger.logDevPush() from
 * Java and Kotlin; delegates to the top-level functions of this file.
 */
object PushSettingLogger {
    @JvmStatic
    fun logPushChange(key: KEY, oldValue: Boolean, newValue: Boolean) =
        analytics.logPushChange(key, oldValue, newValue)

    @JvmStatic
    fun logDevPush() = analytics.logDevPush()
}
