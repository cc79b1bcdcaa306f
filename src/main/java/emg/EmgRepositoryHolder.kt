/*
 * Keeps one process-wide EmgRepository and exposes its data through a single MediatorLiveData that
 * stays the same across repository swaps. init, and refresh through it, builds a new repository
 * over a network or unsupported data source. It then detaches the old repository's LiveData and
 * attaches the new one, so observers of getData never need to subscribe again.
 */
package emg

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.emergency.data.EmgBundle
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.EmgParser
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.Fetcher
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.NetworkDataSource
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.UnsupportedDataSource

object EmgRepositoryHolder {

    private lateinit var repository: EmgRepository
    private val data = MediatorLiveData<EmgBundle>()

    val instance: EmgRepositoryHolder get() = this

    fun getData(): LiveData<EmgBundle> {
        return data
    }

    /**
     * Rebuilds the repository with the network source; the LiveData of getData stays the same.
     */
    fun refresh(context: Context) {
        init(context)
    }

    fun init(context: Context, isLocal: Boolean = false) {
        // Detaching first stops the replaced repository from still feeding the mediator.
        if (::repository.isInitialized) data.removeSource(repository.data)
        repository = EmgRepository(
            fetcher = Fetcher(
                dataSource = if (isLocal) {
                    UnsupportedDataSource(context)
                } else {
                    NetworkDataSource(
                        context = context,
                        url = { jp.co.weltalin.android.news.v2.datasource.ApiBaseUrl.get("https://templa.yahooapis.jp/") + "v1/data/emg?appid=YOUR_APP_ID" }
                    )
                },
                parser = EmgParser()
            )
        )
        // The mediator observes this source only while it is active itself, so the fetch starts
        // once getData has an active observer.
        data.addSource(repository.data) { data.value = it }
    }
}
