// Stand-in for androidx.work.RxWorker (work-rxjava2), which no registry here serves. Only the
// members the app calls: the constructor and createWork(). It runs on WorkManager's background
// executor like any Worker and waits there for the Single that createWork() returns.
package androidx.work

import android.content.Context
import io.reactivex.Single

abstract class RxWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    /** The work to do; its value is the worker's result. */
    abstract fun createWork(): Single<Result>

    final override fun doWork(): Result = createWork().blockingGet()
}
