/*
 * Creates audio data sources on demand, so the recording source can be swapped.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.upstream

interface DataSourceFactory {
    fun createDataSource(): AudioDataSource
}
