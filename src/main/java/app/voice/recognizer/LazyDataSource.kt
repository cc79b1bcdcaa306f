package app.voice.recognizer

import jp.co.weltalin.android.yjvoice2.recognizer.upstream.DataSource2
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.DataSourceFactory

class LazyDataSource(private val dataSourceFactory: DataSourceFactory) {

    private var dataSource: DataSource2? = null

    /**
     * Creates from the factory on first call and caches it until reset or replaced.
     */
    fun getDataSource(): DataSource2 {
        return dataSource ?: dataSourceFactory.createDataSource().apply {
            setDataSource(this)
        }
    }

    fun setDataSource(dataSource: DataSource2) {
        this.dataSource = dataSource
    }

    fun reset() {
        dataSource = null
    }
}
