/*
 * Provides the data for the home-screen widgets from the topics repository and the widget settings
 * store. Article lists are either read from the local cache or loaded through the repository. They
 * are narrowed to the widget's saved category or grouped into category sections, and the
 * list-widget variants pair them with weather through Observable.zip. The same store keeps the
 * selected category and the last periodic run time, so shouldPeriodicExecute only throttles after
 * savePeriodicExecutedTime has been called once a run finishes.
 */
package jp.co.weltalin.android.news.v2.domain.widget

import app.context.ContextUtils
import app.date.DateFormatUtils
import app.util.ComparisonUtils
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.newspaper.data.NewspaperWeatherData
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.libs.widget.model.WidgetSettings
import jp.co.weltalin.android.news.v2.domain.NewspaperWeatherLoader
import jp.co.weltalin.android.news.v2.domain.Topics
import jp.co.weltalin.android.news.v2.domain.TopicsRepository
import jp.co.weltalin.android.news.v2.ext.observableIoToMain
import jp.co.weltalin.android.news.v2.repository.WidgetRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.topicslist.TopicsListRepository

/**
 * Both collaborators can be supplied by the caller; otherwise a new concrete repository is built
 * for each service instance.
 */
internal class WidgetArticleService(
    private val topicsRepository: TopicsRepository = TopicsListRepository(),
    private val repository: WidgetCategoryStore = WidgetRepositoryImpl(),
) {

    @JvmOverloads
    fun loadCacheArticle(
        category: String = loadCategoryId(),
        index: Int = 0,
    ): Observable<WidgetArticle> {
        val articleList = topicsRepository.loadListFromLocal(category)
                .sortedWith(TopicPriorityComparator())

        // Out-of-range indexes wrap around to the other end of the list
        val adjustedIndex = when {
            // Any negative index maps to the last item rather than wrapping modulo the size: with
            // 5 articles, -1 and -3 both give index 4, and 5 gives 0.
            index < 0 -> articleList.size - 1
            index >= articleList.size -> 0
            else -> index
        }
        return Observable.just(
                when (val article = articleList.getOrNull(adjustedIndex)) {
                    // An empty cache makes both branches miss: -1 becomes size-1 = -1 and 0 stays
                    // 0, so getOrNull returns null.
                    null -> WidgetArticle.noArticle
                    else -> WidgetArticle(article)
                }
        )
    }

    fun loadCachedListWidgetData(): Observable<ListWidgetData> {
        // The cache is read when this method is called, not when the result is subscribed to.
        val articleObservable = createArticleList(Observable.just(topicsRepository.loadListFromLocal()))
        return Observable.zip(
            articleObservable,
            loadWeather(),
            ArticleWeatherCombiner()
        )
    }

    fun loadCachedArticleList(): List<WidgetArticle> {
        // blockingFirst blocks the caller; since the source is Observable.just, the mapping also
        // runs on the calling thread.
        return createArticleList(Observable.just(topicsRepository.loadListFromLocal()))
            .blockingFirst()
    }

    @JvmOverloads
    fun loadArticle(
        forceUpdate: Boolean = false,
    ): Observable<WidgetArticle> =
            topicsRepository.loadList(force = forceUpdate, fromWidget = true)
                .toObservable()
                .map {
                    // The two empty cases are reported the same way: nothing loaded at all, or
                    // nothing in the widget's category.
                    when (it.list.isEmpty()) {
                        true -> WidgetArticle.noArticle
                        else -> {
                            val loadCategoryId = loadCategoryId()
                            // Only the first article of the widget's category after the priority
                            // sort is shown.
                            val list = it.list.sortedWith(LoadArticlePriorityComparator())
                                    .filter { article -> article.category == loadCategoryId }
                            when (list.isEmpty()) {
                                true -> WidgetArticle.noArticle
                                else -> WidgetArticle(list[0])
                            }
                        }
                    }
                }
            .startWith(WidgetArticle.loadingArticle)

    /**
     * zip emits once both the fetched article list and the weather have emitted.
     */
    fun loadListWidgetData(
        forceUpdate: Boolean = false,
    ): Observable<ListWidgetData> {
        val articleObservable = createArticleList(
            topicsRepository.loadList(force = forceUpdate, fromWidget = true)
                .map { list -> list.list }
                .toObservable()
        )
        return Observable.zip(
            articleObservable,
            loadWeather(),
            ListWeatherCombiner()
        )
    }

    fun loadCategoryId(): String = repository.loadCategoryId()

    fun loadCategoryName(): String = repository.loadCategoryName()

    fun loadUpdateTime(
        unixTimeMillis: Long = topicsRepository.topicsUpdatedTime(true),
        suffix: String = " ${ContextUtils.getAppContext().resources.getString(R.string.topics_list_just_update_time_min_text)}",
    ): String {
        return when (unixTimeMillis) {
            // A zero time is treated as never updated and yields an empty label instead of a
            // formatted date.
            0L -> ""
            else -> DateFormatUtils.dateFormat(unixTimeMillis, "M/dd k:mm") + suffix
        }
    }

    fun saveCategory(categoryId: String) {
        repository.saveCategory(categoryId)
    }

    fun shouldPeriodicExecute(
        currentTime: Long = System.currentTimeMillis(),
    ): Boolean {
        val executedTime = repository.loadExecutedTime()
        // The interval must be strictly exceeded: with a last run at 1,000,000, time 1,060,000
        // returns false and 1,060,001 returns true.
        return currentTime - executedTime > MIN_INTERVAL_MILLIS
    }

    fun savePeriodicExecutedTime() {
        repository.saveExecutedTime()
    }

    fun resetPeriodicExecutedTime() {
        repository.resetExecutedTime()
    }

    private fun loadWeather(): Observable<NewspaperWeatherData> {
        val context = ContextUtils.getAppContext()
        val areaData = AreaSettings.getAreaData(context, AreaSettings.Area.WEATHER_AND_ROUTE)
        // A missing area and an empty area code are handled alike.
        val code = areaData?.code ?: ""
        return if (code.isEmpty()) {
            // Emitting an empty weather object keeps the zip in the callers working when no area
            // is set.
            Observable.just(NewspaperWeatherData())
        } else {
            NewspaperWeatherLoader().load().observableIoToMain()
        }
    }

    /**
     * Output follows the order of the sorted category settings. For categories A (order 0), B
     * (order -1) and C (order 1) and articles a1, c1 and c2, the result is [A title, a1, C title,
     * c1, c2]. Categories with a negative order are skipped, and a category without articles still
     * adds its title row. reduce needs at least one category with a non-negative order, because it
     * throws on an empty list.
     */
    private fun createArticleList(articleObservable: Observable<List<Topics>>):
            Observable<List<WidgetArticle>> {
        val context = ContextUtils.getAppContext()
        val categoryList = WidgetSettings.getSortedCategories(context)
        return articleObservable.map { articleList ->
            categoryList
                .filter { category -> category.order >= 0 }
                .map { category ->
                    // Each category section starts with a title row
                    val categoryTitle = WidgetArticle(category.name, "", "")
                    // Articles whose category is not among the visible categories are dropped.
                    articleList
                            .filter { category.id == it.category }
                            .sortedWith(CategoryPriorityComparator())
                            .map { article -> WidgetArticle(article) }
                            .let { list ->
                                listOf(categoryTitle) + list
                            }
                }.reduce { result, list -> result + list }
        }
    }

    /**
     * Kotlin's sortedWith is stable, so topics with equal priority keep the repository's order.
     */
    private inner class LoadArticlePriorityComparator : Comparator<Topics> {
        override fun compare(o1: Topics, o2: Topics): Int {
            return ComparisonUtils.compareValues(o1.priority, o2.priority)
        }
    }

    private inner class CategoryPriorityComparator : Comparator<Topics> {
        override fun compare(o1: Topics, o2: Topics): Int {
            return ComparisonUtils.compareValues(o1.priority, o2.priority)
        }
    }

    private inner class TopicPriorityComparator : Comparator<Topics> {
        override fun compare(o1: Topics, o2: Topics): Int {
            return ComparisonUtils.compareValues(o1.priority, o2.priority)
        }
    }

    /**
     * The article list and the weather are passed through unchanged into ListWidgetData.
     */
    private class ListWeatherCombiner : BiFunction<List<WidgetArticle>, NewspaperWeatherData, ListWidgetData> {
        override fun apply(
            articleList: List<WidgetArticle>,
            weather: NewspaperWeatherData,
        ): ListWidgetData {
            return ListWidgetData(articleList, weather)
        }
    }

    private class ArticleWeatherCombiner : BiFunction<List<WidgetArticle>, NewspaperWeatherData, ListWidgetData> {
        override fun apply(
            articleList: List<WidgetArticle>,
            weather: NewspaperWeatherData,
        ): ListWidgetData {
            return ListWidgetData(articleList, weather)
        }
    }

    companion object {
        /**
         * One minute, used by shouldPeriodicExecute.
         */
        const val MIN_INTERVAL_MILLIS = 60 * 1000L
    }
}
