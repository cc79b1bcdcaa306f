package startup

import android.util.Log
import jp.co.weltalin.android.news.v2.domain.LocalNotificationAlarmScheduler

/**
 * Start-up work that NewsApplication.onCreate runs once per process, in the order of [tasks].
 * A failing task is logged and does not stop the tasks after it or the start-up.
 */
object StartupTasks {
    private const val TAG = "StartupTasks"

    private val tasks: List<Runnable> = listOf(
        // the local notifications' alarms; set() keeps alarms already set
        Runnable { LocalNotificationAlarmScheduler().set() },
    )

    private var hasRun = false

    @JvmStatic
    fun run() {
        if (hasRun) {
            return
        }
        hasRun = true
        for (task in tasks) {
            try {
                task.run()
            } catch (e: Exception) {
                Log.w(TAG, "start-up task failed", e)
            }
        }
    }
}
