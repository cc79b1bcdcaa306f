package emg

import android.content.Context
import androidx.lifecycle.LiveData
import app.emergency.data.EmgBundle
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.EmgParser
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.Fetcher
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.NetworkDataSource
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.UnsupportedDataSource

object EmgRepositoryHolder {

    private lateinit var repository: EmgRepository

    val instance: EmgRepositoryHolder get() = this

    /**
     * Throws if called before init, because the repository is lateinit.
     */
    fun getData(): LiveData<EmgBundle> {
        return repository.data
    }

    /**
     * Rebuilds the repository with the network source. Callers still holding the earlier data
     * LiveData never receive its values.
     */
    fun refresh(context: Context) {
        init(context)
    }

    fun init(context: Context, isLocal: Boolean = false) {
        repository = EmgRepository(
            fetcher = Fetcher(
                dataSource = if (isLocal) {
                    // With isLocal set, the network source is not used at all.
                    UnsupportedDataSource(context)
                } else {
                    NetworkDataSource(
                        context = context,
                        url = jp.co.weltalin.android.news.v2.datasource.ApiBaseUrl.get("https://templa.yahooapis.jp/") + "v1/data/emg?appid=YOUR_APP_ID"
                    )
                },
                parser = EmgParser()
            )
        )
    }
}
