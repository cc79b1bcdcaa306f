package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

/**
 * 指定した型のデータを指定した型のデータにパースするクラス
 */
interface Parser<I, O> {

    /**
     * 入力データから出力データを解析したものを返す。
     * @param input 入力データ
     * @return 出力データ
     */
    fun parse(input: I): O
}
