package jp.co.weltalin.android.news.v2.ext

import I2.a_2
import I2.o_2
import I2.u_2

/**
 * Passes the io scheduler first and the main scheduler second.
 */
fun a_2.completableIoToMain(): a_2 {
    return this
        .p(SchedulerProvider.ioScheduler)
        .m(SchedulerProvider.mainScheduler)
}

/**
 * delayError is passed only to the main-scheduler call.
 */
fun <T> o_2<T>.observableIoToMain(delayError: Boolean = false): o_2<T> {
    return this
        .T(SchedulerProvider.ioScheduler)
        .I(SchedulerProvider.mainScheduler, delayError)
}

fun <T> u_2<T>.singleIoToMain(): u_2<T> {
    return this
        .x(SchedulerProvider.ioScheduler)
        .s(SchedulerProvider.mainScheduler)
}
