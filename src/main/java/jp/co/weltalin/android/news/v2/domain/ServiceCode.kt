/*
 * Maps article newsType strings to short service codes, and checks whether a newsType is one of
 * the defined NewsType values.
 */
package jp.co.weltalin.android.news.v2.domain

/**
 * サービスコード
 *
 * "hdl"などのサービスコードをここで定義。
 */

class ServiceCode {

    enum class NewsType(val value: String) {
        TOPICS("topics"),
        TEXT("textnews"),
        ZASSHI("zasshi"),
        BYLINE("bylines"),
        FEATURE("feature")
    };

    companion object {
        /**
         * newsTypeからサービスコードを取得
         *
         * @param newsType 記事タイプ
         * @return サービスコード
         */
        fun from(newsType: String?): String? = when (newsType) {
            // FEATURE is defined but has no code, so from returns null for it, just as for null or
            // unknown input, while isNewsType still returns true for it.
            NewsType.TEXT.value -> "hdl"
            NewsType.BYLINE.value -> "byl"
            NewsType.TOPICS.value -> "tpc"
            NewsType.ZASSHI.value -> "zsh"
            else -> null
        }

        /**
         * 定義済みのNewsTypeかどうかを判定
         *
         * @param aFeedNewsType article のnewsType
         * @return 存在する場合はtrue
         */
        fun isNewsType(aFeedNewsType: String?): Boolean {
            return NewsType.values().any { it.value == aFeedNewsType }
        }
    }
}
