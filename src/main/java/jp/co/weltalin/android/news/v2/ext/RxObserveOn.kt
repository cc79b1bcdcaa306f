/*
 * RxJava helpers that subscribe upstream work on the IO scheduler and deliver results on the
 * Android main thread, for Completable, Observable and Single.
 */
package jp.co.weltalin.android.news.v2.ext

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

fun Completable.completableIoToMain(): Completable {
    return this
        .subscribeOn(SchedulerProvider.ioScheduler)
        .observeOn(SchedulerProvider.mainScheduler)
}

/**
 * With delayError false, an error may cut ahead of items still queued for the main thread; true
 * keeps them in order.
 */
fun <T> Observable<T>.observableIoToMain(delayError: Boolean = false): Observable<T> {
    return this
        .subscribeOn(SchedulerProvider.ioScheduler)
        .observeOn(SchedulerProvider.mainScheduler, delayError)
}

fun <T> Single<T>.singleIoToMain(): Single<T> {
    return this
        .subscribeOn(SchedulerProvider.ioScheduler)
        .observeOn(SchedulerProvider.mainScheduler)
}

/**
 * Only the main-scheduler call; the upstream keeps its own scheduler.
 */
fun <T> Single<T>.observeMainThread(): Single<T> {
    return this.observeOn(SchedulerProvider.mainScheduler)
}
