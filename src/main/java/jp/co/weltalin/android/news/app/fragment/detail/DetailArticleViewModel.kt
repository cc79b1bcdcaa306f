/*
 * Loads one article through the loader, converts it into the NewsJoinDetailData form the detail
 * screen observes, and exposes loading, error, video full-screen and font-size state through
 * LiveData and publishers. Each fetch is an Rx subscription held in a CompositeDisposable, and its
 * result or error is written to LiveData. Stop events clear those subscriptions and mark the view
 * model paused. Font-size choices go to FontSizeSettings, the tooltip is limited by a once-checker
 * plus a stored counter, and page views and events go to analytics services.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import android.view.View
import android.webkit.WebChromeClient
import analytics.YjTrendLogger
import app.context.ContextUtils
import app.notification.settings.CommentVisibility
import app.notification.settings.CommentVisibilityStore
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.base.data.ShareData
import jp.co.weltalin.android.news.libs.base.data.SharePermissionData
import jp.co.weltalin.android.news.libs.join.data.NewsJoinDetailData
import jp.co.weltalin.android.news.libs.settings.model.TextViewFont
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.libs.tools.OnceTimeCheckerExt
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.domain.ArticleDetail
import jp.co.weltalin.android.news.v2.domain.ArticleDetailLoader
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName
import jp.co.weltalin.android.news.v2.domain.settings.FontSize
import jp.co.weltalin.android.news.v2.domain.settings.FontSizeSettings
import jp.co.weltalin.android.news.v2.ext.ArticlePublisher
import jp.co.weltalin.android.news.v2.ext.PublishLiveData
import jp.co.weltalin.android.news.v2.ext.observableIoToMain

/**
 * 記事詳細 の ViewModel.
 *
 * @property client 記事データ の取得・提供を行う Data Layer.
 */
class DetailArticleViewModel(
    private val client: ArticleDetailLoader = ArticleDetailLoader(),
    private val fontSize: FontSizeSettings = FontSizeSettings(),
    private val commentSettingService: CommentVisibility = CommentVisibilityStore(),
    private val pageViewService: PageViewService = DefaultPageViewSender(),
    private val onceTimeChecker: OnceTimeCheckerExt = OnceTimeCheckerExt
) : ViewModel(), LifecycleObserver {

    companion object {
        /**
         * Copies the domain article field by field, with html becoming body; the share permission
         * is 1 when the article has comments and 0 otherwise.
         */
        fun convert(article: ArticleDetail): NewsJoinDetailData = NewsJoinDetailData().apply {
            articleId = article.articleId
            serviceCode = article.serviceCode
            topicCategory = article.topicCategory
            title = article.title
            body = article.html
            cpName = article.cpName
            cpId = article.cpId
            setShare(ShareData().also {
                it.title = article.title
                it.url = article.url
                it.setPermission(SharePermissionData(if (article.hasComment) 1 else 0))
            })
            log = article.log
            hasComment = article.hasComment
            shannonContentId = article.shannonContentId
            shannonContentType = article.shannonContentType
            service = article.service
            subCategory = article.subCategory
        }
    }

    /**
     * Holds every fetch subscription, so clearing it in onStop disposes pending loads before their
     * results reach the LiveData.
     */
    private val disposables = CompositeDisposable()

    /**
     * 記事データ.
     */
    private val articleData = MutableLiveData<NewsJoinDetailData>()
    val article: LiveData<NewsJoinDetailData>
        get() = articleData

    /**
     * エラー通知.
     */
    private val errorData: MutableLiveData<Error> = MutableLiveData()
    val error: LiveData<Error>
        get() = errorData

    /**
     * ロード状態.
     */
    private val loadingData = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean>
        get() = loadingData

    /**
     * フォントの選択状態.
     */
    val fontSizeIndexEvent: ArticlePublisher<Int> = ArticlePublisher()

    /**
     * Refresh イベント.
     */
    val refreshEvent: ArticlePublisher<Unit> = ArticlePublisher()

    /**
     * Carries the custom view and callback from the web view's full-screen request; both are null
     * when leaving full screen.
     */
    data class VideoFullScreen(
        val isFullScreen: Boolean,
        val videoView: View?,
        val chromeCallback: WebChromeClient.CustomViewCallback?
    )

    private val _videoState = MutableLiveData<VideoFullScreen>()
    val videoState: LiveData<VideoFullScreen> get() = _videoState

    /**
     * Read from stored settings on each access, so it reflects the latest saveFontSize with no
     * caching.
     */
    val fontSizeIndex: Int
        get() = FontSize.fontSizeIndex(fontSize.load())
    val fontSizeList: Array<String>
        get() = FontSize.fontSizeList()

    /**
     * Starts true, becomes false after a successful ordinary load, and returns to true on stop or
     * after a load made for a font change.
     */
    var isPaused: Boolean = true
        private set

    fun loadArticle(serviceCode: String?, id: String) {
        fetchArticle(serviceCode, id, isFontChange = false)
    }

    /**
     * A null or empty service code selects the id-only loader call; otherwise both code and id are
     * passed.
     */
    fun fetchArticle(serviceCode: String? = null, id: String, isFontChange: Boolean = false) {
        // loadingData is false while the request runs and is set to true only by the error path or
        // showLoading.
        loadingData.value = false
        val observable = if (serviceCode.isNullOrEmpty())
            client.load(id).toObservable()
        else
            client.load(serviceCode, id).toObservable()
        observable
            .observableIoToMain()
            .subscribe({
                articleData.value = convert(it)
                // For example, isFontChange = true leaves isPaused true after the reload, while a
                // normal load sets it false.
                isPaused = !isFontChange
            }, {
                loadingData.value = true
                errorData.value = Error.fromThrowable(it)
            })
            .addTo(disposables)
    }

    fun showLoading() {
        // Skips the write when already true, since setting a MutableLiveData notifies observers
        // even with an unchanged value.
        if (loadingData.value == true) return
        loadingData.value = true
    }

    fun exitFullScreen() {
        _videoState.value = VideoFullScreen(false, null, null)
    }

    fun saveFontSize(dialogSelectIndex: Int) {
        // The dialog index maps directly into FontSize.listOfSelect, so an index outside that list
        // throws.
        val select = FontSize.listOfSelect[dialogSelectIndex]
        fontSize.save(select)
        TextViewFont.refreshFontSize()
        // The logged event records the chosen entry's id, not the dialog index.
        YjTrendLogger("YOUR_SPACE_ID").logEvent("dtl_font", hashMapOf("size" to select.id))
    }

    fun trackTutorialView() {
        YjTrendLogger("YOUR_SPACE_ID").logEvent("tutorial", hashMapOf("type" to "font_size"))
    }

    fun sendPageView(articleData: NewsJoinDetailData, spaceId: String?) {
        // A null space id ends the call before library initialisation or any send.
        spaceId ?: return
        AppUtil.initLibrary(ContextUtils.getAppContext())
        pageViewService.send(PageView.from(ScreenName.from(articleData.serviceCode), articleData, spaceId))
    }

    fun isCommentSettingVisible(): Boolean = commentSettingService.isVisible

    fun shouldShowFontSizeTooltip(): Boolean {
        // Example: not yet marked shown with a stored count of 2 returns true and stores 3; the
        // next call reads 3 and returns false, so at most three calls return true.
        val isShown = onceTimeChecker.isShown("show_font_size_tooltip")
        val preferences = Preferences(ContextUtils.getAppContext(), SettingKeys.PRESENT_GROUP)
        val count = preferences.getInt("font_size_tooltip_count", 0)

        val shouldShow = !isShown && count < 3
        // The count rises whenever this returns true, so each allowing check counts as one showing
        // whether or not the tooltip is displayed.
        if (shouldShow) {
            // 最大3回表示させるためにカウントアップ
            Preferences(ContextUtils.getAppContext(), SettingKeys.PRESENT_GROUP)
                .putInt("font_size_tooltip_count", count + 1)
        }
        return shouldShow
    }

    fun enterFullScreen(videoView: View, chromeCallback: WebChromeClient.CustomViewCallback) {
        _videoState.value = VideoFullScreen(true, videoView, chromeCallback)
    }

    /**
     * Shares the ON_STOP event with onStop; together they mark the screen paused and cancel
     * pending fetches.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun deactivate() {
        isPaused = true
    }

    fun emitRefresh() {
        refreshEvent.setValue(Unit)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        disposables.clear()
    }

    fun selectFontSize(id: Int) {
        fontSizeIndexEvent.setValue(id)
    }

    fun markFontSizeTooltipShown() {
        // Once marked, shouldShowFontSizeTooltip returns false regardless of the stored count.
        onceTimeChecker.markShown("show_font_size_tooltip")
    }
}
