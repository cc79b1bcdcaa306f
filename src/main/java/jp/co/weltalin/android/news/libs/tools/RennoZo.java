/*
 * Writes log output to android.util.Log under a tag the caller passes, with several alias names
 * funnelling into one underlying method per log level. Messages pass through String.valueOf, so a
 * null message is logged as the text "null".
 */
package jp.co.weltalin.android.news.libs.tools;

import android.util.Log;

/**
 * アプリのログ出力クラスです。呼び出し元ごとに名前の違うメソッドは、それぞれのログレベルで {@link Log} に出力します。
 */
public class RennoZo {

    /**
     * Used only by the throwable-only methods, which have no caller tag and log the throwable's
     * toString as the message.
     */
    private static final String TAG = "RennoZo";

    // debug
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    /**
     * These aliases add nothing to d, so a change to d changes all debug output.
     */
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void log(String tag, String msg) { d(tag, msg); }
    public static void logMessage(String tag, String msg) { d(tag, msg); }

    // info
    public static void logInfo(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    // warning
    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { warn(tag, msg); }
    public static void warning(String tag, String msg) { warn(tag, msg); }
    public static void logWarning(String tag, String msg) { warn(tag, msg); }

    // error
    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void logError(String tag, String msg) { error(tag, msg); }
    /**
     * This overload also logs the stack trace of t; the e, exception, logError and logException
     * variants that take a tag, message and throwable all route here.
     */
    public static void error(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
    public static void e(String tag, String msg, Throwable t) { error(tag, msg, t); }
    public static void exception(String tag, String msg, Throwable t) { error(tag, msg, t); }
    public static void logError(String tag, String msg, Throwable t) { error(tag, msg, t); }
    public static void logException(String tag, String msg, Throwable t) { error(tag, msg, t); }

    // exception only
    public static void e(Throwable t) { Log.e(TAG, String.valueOf(t), t); }
    public static void printStackTrace(Throwable t) { e(t); }
    public static void logException(Throwable t) { e(t); }
}
