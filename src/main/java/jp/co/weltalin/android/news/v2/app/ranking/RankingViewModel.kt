/*
 * Loads ranking articles for one category at a time and exposes them, the category tabs and load
 * errors as LiveData. A request is built as a cached Single, but it is subscribed to only in load.
 * load runs on ON_START and after every category change, refresh or reload. Each subscription
 * first clears the previous one, so only the latest category's result reaches items. Successful
 * results are mapped to rows and reported to the page view tracker.
 */
package jp.co.weltalin.android.news.v2.app.ranking

import io.reactivex.Single
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.notification.settings.DisplaySettingsTracker
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.v2.domain.CategoryList as CategoryService
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.RankingArticle
import jp.co.weltalin.android.news.v2.domain.RankingArticleServiceImpl
import jp.co.weltalin.android.news.v2.domain.RankingArticleService
import jp.co.weltalin.android.news.v2.ext.observableIoToMain

internal class RankingViewModel(
    private val service: RankingArticleService = RankingArticleServiceImpl(),
    categoryService: CategoryService = CategoryService(),
    private val recyclerList: RankingListMapper = RankingListMapper(),
    private val categoryRecyclerList: CategoryList = CategoryList(categoryService.load()),
    private val logger: RankingPageViewTracker = RankingPageViewTracker()
): ViewModel(), LifecycleObserver {
    private val disposables = CompositeDisposable()

    /**
     * Set only by requestArticles; the cached Single replays its first outcome to later
     * subscribers, so a stop followed by a start shows the same result without another request.
     */
    private var articles: Single<List<RankingArticle>>? = null

    private val items = MutableLiveData<List<RankingItem>>()
    private val errors = MutableLiveData<Error>()

    private var categoryId: String = "top"
    private val categories = MutableLiveData<List<CategoryItem>>()

    private val settingsStore = DisplaySettingsTracker()

    /**
     * Only prepares the request; nothing is fetched until load subscribes.
     */
    init {
        requestArticles()
    }

    private fun load() {
        // The tab selection is updated before the articles arrive.
        categories.value = categoryRecyclerList.selectCategory(categoryId)

        // Dropping the earlier subscription keeps a slower response for a previous category from
        // overwriting items.
        disposables.clear()
        articles?.toObservable()?.run {
            observableIoToMain().subscribe({ xs ->
                //正常系
                recyclerList.buildItems(xs).run {
                    items.value = this
                    // categoryId is read when the result arrives, so it names whatever category is
                    // current at that moment.
                    logger.trackRankingView(articleList = this, categoryId = categoryId)
                }
            }, { e ->
                //異常系
                errors.value = Error.fromListRelatedApiError(throwable = e)
            }).addTo(disposables)
        }
    }

    private fun requestArticles() {
        articles = service.load(category = categoryId).cache()
    }

    //region <ライフサイクル>
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        load()
    }

    /**
     * Unsubscribes while stopped; the cached request keeps its result for the next ON_START.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() = disposables.clear()

    //endregion </ライフサイクル>

    //region <公開メソッド>
    /**
     * 表示設定が変更されたかどうかの判定
     * @return Boolean 変更された = true
     */
    internal fun isSettingsChanged(): Boolean {
        return settingsStore.settingsChanged()
    }

    internal fun refresh() {
        requestArticles()
        load()
    }

    internal fun getCategories(): LiveData<List<CategoryItem>?> = categories

    internal fun getError(): LiveData<Error?> = errors

    internal fun getItems(): LiveData<List<RankingItem>?> = items

    internal fun isCategory(categoryId: String) = this.categoryId == categoryId

    /** 画面をリロードする */
    internal fun reload() {
        requestArticles()
        load()
    }

    /**
     * カテゴリ変更
     * @param categoryId カテゴリーID
     */
    internal fun setCategory(categoryId: String) {
        // The id is stored first because requestArticles reads it to choose the category to load.
        this.categoryId = categoryId
        requestArticles()
        load()
    }
}
