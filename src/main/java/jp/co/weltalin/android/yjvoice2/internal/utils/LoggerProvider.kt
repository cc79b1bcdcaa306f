/*
 * Hands out one shared logger, set to DisabledLogger and never reassigned here.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

/**
 * ログ出力に使うロガーを提供する
 */
internal object LoggerProvider {
    private var logger: Yjvoice2Logger = DisabledLogger
    fun getLogger(): Yjvoice2Logger {
        return logger
    }
}
