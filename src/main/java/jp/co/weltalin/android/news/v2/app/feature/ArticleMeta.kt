package jp.co.weltalin.android.news.v2.app.feature

/**
 * 記事と共通のプロパティを持つリスト項目。
 */
interface ArticleMeta {
    /** 記事ID */
    val id: String
    /** サービスコード */
    val serviceCode: String
    /** 記事のタイトル */
    val title: String
}
