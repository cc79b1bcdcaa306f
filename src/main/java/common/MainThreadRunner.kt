package common

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs work on the main thread (post, runOnMainThread) or off it (runInBackground, execute).
 */
object MainThreadRunner {
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

    /** Queues the task on the main thread, even when called from it. */
    @JvmStatic
    fun post(task: Runnable) {
        handler.post(task)
    }

    /** Runs the task at once on the main thread, or posts it there from any other thread. */
    @JvmStatic
    fun runOnMainThread(task: Runnable) {
        if (isMainThread()) task.run() else handler.post(task)
    }

    @JvmStatic
    fun runInBackground(task: Runnable) {
        executor.execute(task)
    }

    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun isMainThread(context: Context): Boolean = context.mainLooper.thread === Thread.currentThread()
}
