package jp.co.weltalin.android.news.v2.domain

/**
 * Loads feature content with no arguments and returns FeatureArticleLoader.Response.
 */
interface ContentLoader {
    fun load(): I2.u_2<FeatureArticleLoader.Response>
}
