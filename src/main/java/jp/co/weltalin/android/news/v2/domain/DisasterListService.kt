package jp.co.weltalin.android.news.v2.domain

import kotlinx.coroutines.flow.Flow

/**
 * 記事一覧取得のインターフェース
 */
interface DisasterListService {

    /**
     * 記事データをロードする
     * @param osId OS ID
     * @param jis JIS コード
     * @return フローで記事データのリスト
     */
    fun load(osId: Int, jis: String): Flow<List<DisasterEvent>>
}
