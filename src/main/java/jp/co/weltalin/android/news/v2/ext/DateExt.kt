/*
 * Date helpers that truncate to local midnight in the default time zone, optionally shifting by
 * whole days or weeks first.
 */
package jp.co.weltalin.android.news.v2.ext

import java.util.Calendar
import java.util.Date

fun Date.startOfDay(addDay: Int? = null): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    addDay?.let {
        calendar.add(Calendar.DAY_OF_MONTH, it)
    }
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.time
}

fun Date.startOfWeek(addWeek: Int? = null): Date {
    // 週の曜日は月曜日を週の先頭とする
    val calendar = Calendar.getInstance()
    calendar.time = this
    // DAY_OF_WEEK 1 is Sunday. Stepping back a day keeps Sunday in the week that began on the
    // Monday before, so Sunday the 14th maps to Monday the 8th.
    if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
        calendar.add(Calendar.DAY_OF_MONTH, -1)
    }
    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    addWeek?.let {
        // The shift is applied after aligning to Monday, so -1 gives the previous week's Monday.
        calendar.add(Calendar.WEEK_OF_MONTH, it)
    }
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.time
}
