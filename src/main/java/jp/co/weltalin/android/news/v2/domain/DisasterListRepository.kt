package jp.co.weltalin.android.news.v2.domain

/**
 * Disaster events for one OS id and JIS region.
 */
interface DisasterListRepository {

    /**
     *  指定したosIdと地域に紐づく速報ニュース記事の一覧
     * @param osId アプリ内のOSバージョン
     * @param jis JIS地域コード
     * @return 災害速報リスト
     */
    suspend fun load(osId: Int, jis: String): List<DisasterEvent>
}
