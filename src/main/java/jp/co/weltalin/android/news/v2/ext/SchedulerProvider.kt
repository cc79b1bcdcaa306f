package jp.co.weltalin.android.news.v2.ext

import I2.t_2

object SchedulerProvider {
    /**
     * Getters, so the factory call runs on every read; nothing is stored here.
     */
    val ioScheduler: t_2 get() = R2.a_2.c()
    val mainScheduler: t_2 get() = K2.a_2.a()
}
