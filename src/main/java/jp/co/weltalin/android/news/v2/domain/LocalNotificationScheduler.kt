/*
 * Computes epoch-millisecond times for two local notifications: a weekly Sunday one and a daily
 * one. Each uses a random time of day unless the caller supplies one. Both calculators start from
 * currentTime in the default Calendar and overwrite the time fields. If the result lands before
 * currentTime, they push it forward one period.
 */
package jp.co.weltalin.android.news.v2.domain

import java.util.Calendar
import java.util.Random

object LocalNotificationScheduler {
    const val MY_ACTION = "jp.co.weltalin.android.news.v2.domain.LocalNotification.MY_ACTION"
    const val TIMELINE_ACTION = "jp.co.weltalin.android.news.v2.domain.LocalNotification.TIMELINE_ACTION"

    const val TAG_KEY = "tag_local_push"
    const val TAG_LOCAL_NOTIFICATION_TYPE = "tag_local_notification_type"
    const val TAG_LOCAL_NOTIFICATION_ARTICLE_ID = "tag_local_notification_article_id"

    /**
     * 次の通知実行時刻を計算する（マイニュース用）
     *
     * @param currentTime 現在時刻
     * @param execTime 通知実行時刻
     */
    fun reservationTimeMillisMy(currentTime: Long = System.currentTimeMillis(), execTime: Pair<Int, Int> = createRandomExecTimeMy()): Long {
        return Calendar.getInstance().apply {
            // Sunday is chosen within the Calendar's current week, whose first day depends on the
            // default locale, so it can fall before or after today. For example, on a Wednesday
            // with a Sunday-first week it lands three days back, then gains 7 days.
            timeInMillis = currentTime
            set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
            set(Calendar.HOUR_OF_DAY, execTime.first)
            set(Calendar.MINUTE, execTime.second)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis.run {
            // 時刻が過ぎていたら1週間後にする
            if (this < currentTime) {
                this + 1000L * 60 * 60 * 24 * 7
            } else {
                this
            }
        }
    }

    /**
     * 19:00-21:00の範囲でランダムな時刻を生成する（マイニュース用）
     */
    fun createRandomExecTimeMy(): Pair<Int, Int> {
        // Hours are 19 or 20 and minutes are multiples of 5 from 0 to 55, so the latest time is
        // 20:55.
        val hour = 19 + Random().nextInt(2)
        val minute = Random().nextInt(12) * 5
        return Pair(hour, minute)
    }

    /**
     * 次の通知実行時刻を計算する（タイムライン用）
     *
     * @param currentTime 現在時刻
     * @param execTime 通知実行時刻
     */
    fun reservationTimeMillisTimeline(currentTime: Long = System.currentTimeMillis(), execTime: Triple<Int, Int, Int> = createRandomExecTimeTimeline()): Long {
        return Calendar.getInstance().apply {
            // Only the time of day is replaced, so the result is today at execTime, or tomorrow if
            // that time has passed. For example, at 15:00 with (13,0,0) it becomes 13:00 tomorrow.
            timeInMillis = currentTime
            set(Calendar.HOUR_OF_DAY, execTime.first)
            set(Calendar.MINUTE, execTime.second)
            set(Calendar.SECOND, execTime.third)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis.run {
            // 時刻が過ぎていたら1日後にする
            if (this < currentTime) {
                this + 1000L * 60 * 60 * 24
            } else {
                this
            }
        }
    }

    /**
     * 13:00-17:00の範囲でランダムな時刻を生成する（タイムライン用）
     */
    fun createRandomExecTimeTimeline(): Triple<Int, Int, Int> {
        // Hours 13 to 16 with any minute and second give 13:00:00 to 16:59:59, and each field
        // draws from its own new Random.
        val hour = 13 + Random().nextInt(4)
        val minute = Random().nextInt(60)
        val second = Random().nextInt(60)
        return Triple(hour, minute, second)
    }
}
