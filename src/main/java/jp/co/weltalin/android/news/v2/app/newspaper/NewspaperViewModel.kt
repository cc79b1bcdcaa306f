/*
 * Loads one newspaper's articles, the latest topics list and the weather, and exposes them to a
 * screen as LiveData. Article and topic results both pass through one NewspaperList converter, and
 * each result replaces articles with the list it returns. Every Rx subscription is added to
 * disposables and cleared in onCleared. Call initialize with a type to start loading articles and
 * topics. As a lifecycle observer, onResume retries weather after an error and sends a page view
 * for the current list.
 */
package jp.co.weltalin.android.news.v2.app.newspaper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.context.ContextUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.v2.app.newspaper.view.NewspaperList
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.NewspaperUseCase
import jp.co.weltalin.android.news.v2.domain.TopicsListService
import jp.co.weltalin.android.news.v2.domain.TopicsListLoader
import jp.co.weltalin.android.news.v2.domain.WeatherService
import jp.co.weltalin.android.news.v2.domain.WeatherServiceImpl
import jp.co.weltalin.android.news.v2.domain.WeatherUiModel
import jp.co.weltalin.android.news.v2.ext.singleIoToMain

class NewspaperViewModel(
    private val weatherService: WeatherService = WeatherServiceImpl(),
    private val topicsService: TopicsListLoader = TopicsListService(),
    private val newspaperService: NewspaperUseCase = NewspaperUseCase(),
    private val logger: NewspaperPageViewTracker = NewspaperPageViewTracker()
) : ViewModel(), LifecycleObserver {
    /**
     * Every articles value, including cleared and error states, is produced by this one instance.
     */
    private val converter = NewspaperList()
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        // Disposes pending subscriptions so their callbacks stop writing LiveData once the view
        // model is cleared.
        disposables.clear()
        super.onCleared()
    }

    private val mutableTitle = MutableLiveData<String>()
    val title: LiveData<String> = mutableTitle

    private val mutableArticles = MutableLiveData<List<Any>>()
    val articles: LiveData<List<Any>> = mutableArticles

    private val mutableWeather = MutableLiveData<WeatherUiModel>()
    val weather: LiveData<WeatherUiModel> = mutableWeather

    private val mutableEvent = MutableLiveData<NewspaperAction>()
    val event: LiveData<NewspaperAction> = mutableEvent

    /**
     * Set by initialize; type selects which newspaper NewspaperUseCase loads.
     */
    private var type: String = ""
    private var launcher: String = ""

    fun loadTopics() {
        // Observers see the cleared list until the request's success or error replaces it.
        mutableArticles.value = converter.clearTopics()
        topicsService.loadLatestList()
            .singleIoToMain()
            .subscribe(
                {
                    mutableArticles.value = converter.updateTopics(it)
                },
                {
                    mutableArticles.value = converter.showTopicError(Error.fromThrowable(it))
                }
            ).addTo(disposables)
    }

    /**
     * The default reads the area settings on every call; when none exist, Error is posted without
     * any request.
     */
    fun loadWeather(hasAnyAreaSetting: Boolean = AreaSettings.hasAnyAreaSetting(ContextUtils.getAppContext())) {
        if (!hasAnyAreaSetting) {
            mutableWeather.value = WeatherUiModel.Error
        } else {
            // The code may be null when no weather area is stored; it is passed to load as is.
            val areaCode = AreaSettings.getAreaData(ContextUtils.getAppContext(), AreaSettings.Area.WEATHER_AND_ROUTE)?.code
            weatherService.load(areaCode)
                .singleIoToMain()
                .subscribe(
                    {
                        mutableWeather.value = it
                    },
                    {
                        // Any failure becomes Error, which onResume later retries.
                        mutableWeather.value = WeatherUiModel.Error
                    }
                ).addTo(disposables)
        }
    }

    fun onWeatherTapped() {
        // Before the first load the value is null, which matches no branch, so no event is posted;
        // a Success with an empty link, like an Error, posts Empty.
        weather.value.let {
            when (it) {
                is WeatherUiModel.Success -> {
                    if (it.weather.link.isNotEmpty()) {
                        mutableEvent.value = NewspaperAction.Weather(it.weather.link)
                    } else {
                        mutableEvent.value = NewspaperAction.Empty
                    }
                }
                is WeatherUiModel.Error -> {
                    mutableEvent.value = NewspaperAction.Empty
                }
                else -> {}
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Only Error triggers a retry; a null or successful value does not reload.
        if (weather.value is WeatherUiModel.Error) {
            loadWeather()
        }

        // Skipped while articles has never been set; after initialize it holds at least the
        // cleared list.
        mutableArticles.value?.let {
            logger.sendPageView(it)
        }
    }

    fun initialize(type: String, launcher: String) {
        this.type = type
        this.launcher = launcher
        // Publishes the converter's cleared list before the newspaper request.
        mutableArticles.value = converter.clear()

        newspaperService.load(this.type)
            .singleIoToMain()
            .subscribe(
                {
                    mutableTitle.value = it.title
                    // updateArticles runs even for an empty list; then the screen gets the
                    // EMPTY_NEWS_DATA error list, while the logger still receives this updated
                    // list.
                    val articles = converter.updateArticles(it.newsPaperArticle)
                    mutableArticles.value = if (it.newsPaperArticle.isEmpty()) {
                        converter.showError(Error.EMPTY_NEWS_DATA)
                    } else {
                        articles
                    }
                    logger.setNewspaper(it)
                    logger.sendPageView(articles)
                },
                {
                    // On failure the title stays unchanged and the logger receives neither the
                    // newspaper nor a page view.
                    mutableArticles.value = converter.showError(Error.fromThrowable(it))
                }
            ).addTo(disposables)

        // Starts right after the newspaper request without waiting for its result.
        topicsService.loadLatestList()
            .singleIoToMain()
            .subscribe(
                {
                    mutableArticles.value = converter.updateTopics(it)
                },
                {
                    mutableArticles.value = converter.showTopicError(Error.fromThrowable(it))
                }
            ).addTo(disposables)
    }
}
