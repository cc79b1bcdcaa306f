package app.voice.recognizer

import jp.co.weltalin.android.yjvoice2.recognizer.upstream.b_2
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.c_2

class LazyDataSource(private val dataSourceFactory: c_2) {

    private var dataSource: b_2? = null

    /**
     * Creates from the factory on first call and caches it until reset or replaced.
     */
    fun getDataSource(): b_2 {
        return dataSource ?: dataSourceFactory.a().apply {
            setDataSource(this)
        }
    }

    fun setDataSource(dataSource: b_2) {
        this.dataSource = dataSource
    }

    fun reset() {
        dataSource = null
    }
}
