/*
 * Turns date strings in the fixed pattern yyyy-MM-dd'T'HH:mm:ss and epoch values into display
 * text: relative ages built from TimeUtil, epoch millis, custom-pattern strings and clock-style
 * durations. The top-level functions do the work, and the DateFormatUtils object forwards to them
 * with @JvmStatic so Java code calls them as static methods. Every parse and format creates a new
 * SimpleDateFormat with Locale.JAPAN and the default time zone.
 */
package app.date

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import jp.co.weltalin.android.news.libs.tools.TimeUtil

// yyyy-MM-dd'T'HH:mm:ss -> relative time value + label
@Throws(ParseException::class)
fun dateAgoFormat(iso8601DateString: String, currentTime: Long = System.currentTimeMillis()): String {
    // Text that does not match the pattern throws ParseException to the caller, as @Throws
    // declares; the elvis return only covers the nullable result type.
    val publishedDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN).parse(iso8601DateString) ?: return ""
    val diff = currentTime - publishedDate.time

    // Under one minute the number is dropped and only the label is returned; for example, a diff
    // of 30_000 gives the label alone, while 120_000 gives value then label.
    val value = if (diff < 60_000) {
        ""
    } else {
        TimeUtil.getRelativeTimeValue(diff)
    }

    return "$value${TimeUtil.getRelativeTimeLabel(diff)}"
}

// Parses yyyy-MM-dd'T'HH:mm:ss into epoch millis, 0 when nothing was parsed
fun dateFormat(iso8601DateString: String): Long {
    // Unparsable text gives 0L instead of throwing, unlike the other string-parsing overloads.
    val date = try { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN).parse(iso8601DateString) } catch (e: ParseException) { null }
    return date?.time ?: 0L
}

fun dateFormat(iso8601DateString: String, format: String): String {
    val locale = Locale.JAPAN
    // There is no catch here, so a ParseException reaches the caller even though no @Throws is
    // declared for Java.
    val publishedDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale).parse(iso8601DateString)
    return SimpleDateFormat(format, locale).format(publishedDate)
}

fun durationText(duration: Int): String {
    if (duration <= 0) {
        return "--:--"
    }

    // For example, 3725 seconds gives hh 1, mm 2 and ss 5, so "1:02:05"; 125 seconds gives "2:05".
    val hh = duration / 3600
    val hasHour = hh > 0 // 1 hour or more
    val mm = (duration % 3600) / 60
    val ss = duration % 60

    return if (hasHour) {
        String.format("%d:%02d:%02d", hh, mm, ss)
    } else {
        String.format("%d:%02d", mm, ss)
    }
}

// datetimeMillis is taken in seconds -> (relative time value, label)
fun dateAgoFormat(datetimeMillis: Long, currentTime: Long = System.currentTimeMillis()): Pair<String, String> {
    // The input is scaled from seconds to millis, so 1_000 becomes 1_000_000 before the
    // subtraction.
    val diff = currentTime - (datetimeMillis * 1000)

    val value = if (diff < 60_000) {
        ""
    } else {
        TimeUtil.getRelativeTimeValue(diff)
    }

    return Pair(value, TimeUtil.getRelativeTimeLabel(diff))
}

/**
 * The defaulted parameter comes first, so Kotlin callers that omit it must pass format by name.
 */
fun dateFormat(datetimeMillis: Long = System.currentTimeMillis(), format: String): String {
    val cal = Calendar.getInstance()
    cal.timeInMillis = datetimeMillis
    val date = cal.time
    return SimpleDateFormat(format, Locale.JAPAN).format(date)
}

/**
 * The functions above under the name that their callers use, `DateFormatUtils.x()`.
 */
object DateFormatUtils {
    @JvmStatic @JvmOverloads @Throws(ParseException::class)
    fun dateAgoFormat(iso8601DateString: String, currentTime: Long = System.currentTimeMillis()): String =
        app.date.dateAgoFormat(iso8601DateString, currentTime)

    @JvmStatic
    fun dateFormat(iso8601DateString: String): Long = app.date.dateFormat(iso8601DateString)

    @JvmStatic
    fun dateFormat(iso8601DateString: String, format: String): String = app.date.dateFormat(iso8601DateString, format)

    @JvmStatic
    fun durationText(duration: Int): String = app.date.durationText(duration)

    @JvmStatic @JvmOverloads
    fun dateAgoFormat(datetimeMillis: Long, currentTime: Long = System.currentTimeMillis()): Pair<String, String> =
        app.date.dateAgoFormat(datetimeMillis, currentTime)

    @JvmStatic
    fun dateFormat(datetimeMillis: Long = System.currentTimeMillis(), format: String): String =
        app.date.dateFormat(datetimeMillis, format)
}
