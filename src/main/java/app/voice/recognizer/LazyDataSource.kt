/*
 * Caches one AudioDataSource: the first getDataSource call builds it through the factory and
 * stores it, later calls reuse it, and reset forces a fresh build on the next call.
 */
package app.voice.recognizer

import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioDataSource
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.DataSourceFactory

class LazyDataSource(private val dataSourceFactory: DataSourceFactory) {

    private var dataSource: AudioDataSource? = null

    fun getDataSource(): AudioDataSource {
        return dataSource ?: dataSourceFactory.createDataSource().apply {
            setDataSource(this)
        }
    }

    fun setDataSource(dataSource: AudioDataSource) {
        this.dataSource = dataSource
    }

    fun reset() {
        dataSource = null
    }
}
