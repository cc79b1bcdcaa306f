/*
 * Loads an EmgBundle through the fetcher on the executor each time the exposed LiveData becomes
 * active, and publishes it with postValue. The default executor runs at most one thread, so queued
 * fetches run one after another.
 */
package emg

import androidx.lifecycle.MutableLiveData
import app.emergency.data.EmgBundle
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.Fetcher
import logging.Logger
import logging.LoggerHolder

class EmgRepository(
    private val fetcher: Fetcher<String, EmgBundle>,
    private val executor: Executor = ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, LinkedBlockingQueue()),
    private val logger: Logger = LoggerHolder.getLogger()
) {
    val data: MutableLiveData<EmgBundle> = FetchingLiveData()

    private inner class FetchingLiveData : MutableLiveData<EmgBundle>() {
        override fun onActive() {
            // Every change from inactive to active queues another fetch, even if an earlier one is
            // still pending.
            executor.execute(FetchTask())
        }

        private inner class FetchTask : Runnable {
            override fun run() {
                try {
                    val value = fetcher.fetch()
                    postValue(value)
                } catch (e: Exception) {
                    // A failed fetch is only logged, and observers keep the last posted value.
                    logger.logError("exception in " + this@FetchingLiveData.javaClass.simpleName, e)
                }
            }
        }
    }
}
