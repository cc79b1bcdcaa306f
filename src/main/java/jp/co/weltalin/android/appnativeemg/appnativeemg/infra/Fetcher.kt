/*
 * Chains a DataSource and a Parser: fetch reads the raw data, parses it, logs both steps and
 * returns the result. A failure is logged, then rethrown unchanged if it is already an
 * EmgException or wrapped as UNKNOWN with the original as its cause.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

import jp.co.weltalin.android.appnativeemg.appnativeemg.exception.EmgException
import logging.LoggerHolder

/**
 * データの取得・解析をするクラス
 * @param dataSource データの取得方法
 * @param parser データの解析方法
 */
class Fetcher<S, R>(
    private val dataSource: DataSource<S>,
    private val parser: Parser<S, R>
) {

    /**
     * データを取得し、オブジェクトに変換する。
     * 失敗時は例外を投げる。
     * @return R型データ
     */
    fun fetch(): R {
        val logger = LoggerHolder.instance.getLogger()
        return try {
            val data = dataSource.get()
            logger.logInfo("データの取得に成功:$data")
            val obj = parser.parse(data)
            logger.logInfo("オブジェクトへの変換に成功:$obj")
            obj
        } catch (e: Exception) {
            logger.logError(Fetcher::class.java.simpleName, e)
            throw if (e is EmgException) e else EmgException.unknownError(e)
        }
    }

}
