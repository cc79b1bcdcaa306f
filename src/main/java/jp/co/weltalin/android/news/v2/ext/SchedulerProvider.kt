/*
 * The single place the Rx helpers fetch their IO and main-thread schedulers from, read through
 * getters on each access.
 */
package jp.co.weltalin.android.news.v2.ext

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object SchedulerProvider {
    val ioScheduler: Scheduler get() = Schedulers.io()
    val mainScheduler: Scheduler get() = AndroidSchedulers.mainThread()
}
