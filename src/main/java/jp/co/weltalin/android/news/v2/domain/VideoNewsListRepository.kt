package jp.co.weltalin.android.news.v2.domain

interface VideoNewsListRepository {

    /**
     * The result pairs a Boolean with that page's articles.
     */
    fun load(page: Int): I2.u_2<Pair<Boolean, List<VideoNewsArticle>>>
}
