package cache

import jp.co.weltalin.android.news.v2.domain.widget.WidgetArticle
import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory copy of what the home-screen widgets last showed: the list widget's rows, and the
 * simple widget's article per category id.
 */
object ArticleCache {

    @Volatile
    private var articles: List<WidgetArticle> = emptyList()

    private val articleByCategory = ConcurrentHashMap<String, WidgetArticle>()

    fun save(articles: List<WidgetArticle>) {
        this.articles = articles.toList()
    }

    fun saveArticle(article: WidgetArticle, categoryId: String) {
        articleByCategory[categoryId] = article
    }
}
