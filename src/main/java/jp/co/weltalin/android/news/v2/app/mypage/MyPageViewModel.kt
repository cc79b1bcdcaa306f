/*
 * Drives a "my page" screen. When the user is logged in, it loads a reading-count summary, then
 * the user's comment profile, then pages of the user's commented articles. When the user is logged
 * out, or has no comments at all, it shows ranking articles from the most-read category instead.
 * Results reach the view through LiveData: a list built by itemBuilder, a view state, the profile,
 * a total-count string and a login event; clicked URLs go out through a SharedFlow. Rx loads are
 * kept in a CompositeDisposable, while Flow loads run in viewModelScope. pageNumber, endReached,
 * lastLoadTime, wasLoggedIn and commentTipShown are shared by first load, paging, reload and
 * onResume, which decides whether anything reloads.
 */
package jp.co.weltalin.android.news.v2.app.mypage

import android.app.Activity
import analytics.LogItem
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.context.ContextUtils
import app.notification.settings.DisplaySettingsTracker
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.OnceTimeCheckerExt
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentListBuilder
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentTracker
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileUlt
import jp.co.weltalin.android.news.v2.domain.CommentProfile
import jp.co.weltalin.android.news.v2.domain.CommentProfileService
import jp.co.weltalin.android.news.v2.domain.CommentProfileServiceImpl
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.PostCommentArticleService
import jp.co.weltalin.android.news.v2.domain.LoginPromotionPolicy
import jp.co.weltalin.android.news.v2.domain.MyPageIconStore
import jp.co.weltalin.android.news.v2.domain.MyPageIconUseCase
import jp.co.weltalin.android.news.v2.domain.PostCommentArticleServiceImpl
import jp.co.weltalin.android.news.v2.domain.ProfileLoadTimeStore
import jp.co.weltalin.android.news.v2.domain.RankingArticleServiceImpl
import jp.co.weltalin.android.news.v2.domain.RankingArticleService
import jp.co.weltalin.android.news.v2.domain.ReadingReportCountServiceImpl
import jp.co.weltalin.android.news.v2.domain.ReadingReportRepository
import jp.co.weltalin.android.news.v2.domain.TextColorTheme
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction
import jp.co.weltalin.android.news.v2.ext.singleIoToMain
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Every collaborator is a constructor parameter with a default, so each can be replaced by passing
 * another instance.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MyPageViewModel(
    private val commentProfileService: CommentProfileService = CommentProfileServiceImpl(),
    private val rankingArticleService: RankingArticleService = RankingArticleServiceImpl(),
    private val readingReportService: ReadingReportRepository = ReadingReportCountServiceImpl(),
    private val postCommentArticleService: PostCommentArticleService = PostCommentArticleServiceImpl(),
    private val sensor: MyProfileCommentTracker = MyProfileCommentTracker(),
    private val cybeVio: CybeVio = CybeVio,
    private val pageIconService: MyPageIconStore = MyPageIconUseCase(),
    private val commentSubmitTimeService: ProfileLoadTimeStore = ProfileLoadTimeStore(),
    private val loginControlService: LoginPromotionPolicy = LoginPromotionPolicy(),
    private val onceTimeChecker: OnceTimeCheckerExt = OnceTimeCheckerExt
) : ViewModel(), LifecycleObserver {
    companion object {
        // 推荐文章的读取件数
        private const val ARTICLE_COUNT = 20
    }

    /**
     * Read-only view of logSent; setLogSent is its only writer, and every sensor.sendPageView call
     * here passes it through.
     */
    val isLogSent: Boolean get() = logSent
    // 曝光日志用的发送标记
    private var logSent = false
    // 评论的加载页坐标
    private var pageNumber = 1
    // 上一次列表的加载时间
    private var lastLoadTime: Long = 0
    // 评论已全部加载
    private var endReached = false

    // 评论提交时间
    private var lastSubmitTime: Long

    // 登录状态
    private var wasLoggedIn = false
    /**
     * Recomputed in onResume from wasLoggedIn and the other-account flag before it is read, and
     * reset to false once a reload has started.
     */
    private var loginChanged = false

    /**
     * Holds the Rx subscriptions and is cleared in onCleared; Flow collections are not added here
     * and end with viewModelScope instead.
     */
    private val disposables = CompositeDisposable()

    /**
     * Set only when an other-account login was consumed while the current activity is
     * GeneralActivity; onDestroy then sets that login flag back to true.
     */
    private var restoreLoginFlag = false

    // 用户信息
    private val userProfileLiveData: MutableLiveData<CommentProfile> = MutableLiveData()
    val userProfile: LiveData<CommentProfile>
        get() = _userProfile
    private val _userProfile: LiveData<CommentProfile> = userProfileLiveData
    // 登录
    private val loginEventLiveData = MutableLiveData<Unit?>()
    /**
     * Emits Unit each time a ranking load for a logged-out user ends, whether it succeeded or
     * failed.
     */
    val loginEventData: LiveData<Unit?>
        get() = _loginState

    private val _loginState: LiveData<Unit?> = loginEventLiveData

    // 当前tab信息
    private val selectedTabLiveData: MutableLiveData<TextColorTheme> = MutableLiveData()
    val selectedTab: LiveData<TextColorTheme>
        get() = _selectedTab
    private val _selectedTab: LiveData<TextColorTheme> = selectedTabLiveData

    // 设置变更检测
    private val settingsChecker = DisplaySettingsTracker()

    // 加载列表信息
    private val itemBuilder: MyProfileCommentListBuilder = MyProfileCommentListBuilder()
    /**
     * Always receives the whole list returned by itemBuilder, which keeps the accumulated items
     * between calls.
     */
    private val listLiveData = MutableLiveData<List<Any>>()
    val listData: LiveData<List<Any>>
        get() = listLiveData

    private val totalCountLiveData: MutableLiveData<String> = MutableLiveData()
    val totalCountData: LiveData<String>
        get() = _totalCountData
    private val _totalCountData: LiveData<String> = totalCountLiveData

    // 页面加载状态
    sealed class ViewState {
        object Idle: ViewState()
        object Loading : ViewState()
        // 追加加载中
        object Refreshing: ViewState()
        object Success: ViewState()
        object NoData : ViewState()
        data class FullError(val error: Error) : ViewState()
    }
    /**
     * The state also acts as a guard: loadNextPage runs only from Success unless reloading, and
     * reloadMyPage, onLoginStateChanged and reloadUserProfile return while it is Loading.
     */
    private val viewStateLiveData: MutableLiveData<ViewState> = MutableLiveData()
    val viewState: LiveData<ViewState>
        get() = _viewState
    private val _viewState: LiveData<ViewState> = viewStateLiveData

    /**
     * One extra buffer slot lets tryEmit hold a click while the collector is busy; a further click
     * before that one is taken makes tryEmit return false and is dropped.
     */
    private val urlEvents: MutableSharedFlow<String> = MutableSharedFlow(extraBufferCapacity = 1)
    val urlFlow: SharedFlow<String> = urlEvents

    // 评论标签页的曝光日志是否已发送
    private var commentTipShown = false

    init {
        // The submit time stored when the model is created; onResume compares the stored value
        // against it to spot a newly submitted comment.
        lastSubmitTime = commentSubmitTimeService.load()
        loginChanged = !CybeVio.isLogin()
    }

    // region 登录后读评论列表
    private fun loadCommentProfile(needSendLog: Boolean) {
        commentProfileService.load(true, CommentProfileService.Type.My)
            .catch {
                viewStateLiveData.value = ViewState.FullError(Error.fromListRelatedApiError(throwable = it))
            }.flatMapLatest {
                saveIconUrl(it.iconUrl)
                userProfileLiveData.value = it
                postCommentArticleService.load(true, it.userId, pageNumber)
            }.onEach { result ->
                val hasNext = result.first
                val posts = result.second
                endReached = !hasNext
                // An empty first page with no further pages means the user has no comments, so
                // ranking articles are shown with isLogin true, which sends no login event.
                if (posts.articles.isEmpty() && !hasNext) {
                    loadRecommendedArticle(true, true)
                    return@onEach
                }
                // The page number advances before the empty check, so the next-page request below
                // asks for the following page.
                pageNumber += 1
                viewStateLiveData.value = ViewState.Success
                // 第一页没有评论，同时后续还有评论列表，则加载下一页
                if (posts.articles.isEmpty() && hasNext) {
                    loadNextPage()
                    return@onEach
                }
                val list = itemBuilder.appendArticles(hasNext, posts.articles)
                listLiveData.value = list
                // 页面加载时间
                setLastLoadTime(System.currentTimeMillis())
                // 记录曝光ULT
                if (needSendLog && selectedTabLiveData.value == TextColorTheme.LightTextColors) {
                    sensor.sendPageView(list, true, isLogSent)
                    commentTipShown = true
                }
            }.catch { e ->
                viewStateLiveData.value = ViewState.Idle
                val isCommentator = userProfile.value?.isCommentator ?: false
                val list = itemBuilder.showError(e, isCommentator)
                listLiveData.value = list
                // 页面加载时间
                setLastLoadTime(System.currentTimeMillis())
            }.launchIn(viewModelScope)

    }
    // endregion

    private fun loadRecommendedArticle(isLogin: Boolean, needSendLog: Boolean) {
        viewStateLiveData.value = ViewState.Loading
        val disposable = readingReportService.readCountByCategory(isRanking = true)
            .flatMap {
                // postValue works from any thread, and this step runs upstream of singleIoToMain.
                totalCountLiveData.postValue(it.totalCount.toString())
                rankingArticleService.load(it.mostReadCategory.id, ARTICLE_COUNT)
            }
            .singleIoToMain()
            .subscribe({
                viewStateLiveData.value = ViewState.Success
                if (!isLogin) loginEventLiveData.value = Unit
                val list = itemBuilder.setRankingArticles(it)
                listLiveData.value = list
                setLastLoadTime(System.currentTimeMillis())
                if (needSendLog && selectedTabLiveData.value == TextColorTheme.LightTextColors) {
                    sensor.sendPageView(list, true, isLogSent)
                    commentTipShown = true
                }
            }, { e ->
                if (!isLogin) loginEventLiveData.value = Unit
                // 显示错误直接交由外侧处理
                viewStateLiveData.value = ViewState.FullError(Error.fromListRelatedApiError(throwable = e))
            })
        disposable.addTo(disposables)
    }

    /**
     * Resets paging and the builder, then loads the profile whether or not the reading count
     * succeeds, so a failed count only leaves the total count unchanged.
     */
    private fun loadMyPage(needSendLog: Boolean) {
        pageNumber = 1
        itemBuilder.clearItems()
        viewStateLiveData.value = ViewState.Loading
        // 先加载一次阅读信息
        val disposable = readingReportService.readCountByCategory()
            .singleIoToMain()
            .subscribe({
                totalCountLiveData.value = it.totalCount.toString()
                loadCommentProfile(needSendLog)
            }, {
                loadCommentProfile(needSendLog)
            })
        disposable.addTo(disposables)
    }


    private fun saveIconUrl(iconUrl: String) {
        pageIconService.saveIconUrl(iconUrl)
    }

    // region 用户评论数据处理
    fun loadUserPosts(userId: String) {
        val list = itemBuilder.blockUser(userId)
        listLiveData.value = list
    }
    // endregion

    fun loadNextPage(isReload: Boolean = false) {
        // Blocks overlapping page loads: a call made while Loading or Refreshing is ignored unless
        // it is a reload.
        if (viewStateLiveData.value != ViewState.Success && !isReload) return
        if (!cybeVio.isLogin()) return
        if (endReached) return
        // Falls back to an empty user id when no profile has been loaded.
        val userId = userProfileLiveData.value?.userId ?: ""
        viewStateLiveData.value = ViewState.Refreshing
        postCommentArticleService.load(true, userId, pageNumber)
            .onEach { result ->
                val hasNext = result.first
                val posts = result.second
                // The page number advances even for an empty page, so empty pages are skipped
                // rather than retried.
                pageNumber += 1
                endReached = !hasNext
                viewStateLiveData.value = ViewState.Success
                // 本页无评论，但后续还有评论时，加载下一页
                if (posts.articles.isEmpty() && hasNext) {
                    loadNextPage(isReload)
                    return@onEach
                }
                val list = itemBuilder.appendArticles(hasNext, posts.articles)
                // 曝光ULT
                sensor.sendPageView(list, true, isLogSent)
                listLiveData.value = list
                setLastLoadTime(System.currentTimeMillis())
            }
            .catch { e ->
                viewStateLiveData.value = ViewState.NoData
                val list = itemBuilder.showError(e)
                listLiveData.value = list
                setLastLoadTime(System.currentTimeMillis())
            }.launchIn(viewModelScope)
    }

    // region 标签页切换处理
    fun setTheme(selectedTab: TextColorTheme) {
        // Skipping an equal tab avoids re-emitting the same value to observers.
        if (selectedTab == selectedTabLiveData.value) return
        selectedTabLiveData.value = selectedTab
    }

    // endregion

    // region 评论点赞/反对处理
    fun likeComment(vote: CommentReaction) {
        // Changes only the items held by itemBuilder; listLiveData is not re-emitted here or in
        // dislikeComment.
        itemBuilder.updateVote(vote, true)
    }

    // 处理反对
    fun dislikeComment(vote: CommentReaction) {
        itemBuilder.updateVote(vote, false)
    }
    // endregion

    // region 指定删除后删除评论
    fun removeComment(commentId: String) {
        val list = itemBuilder.removeComment(commentId)
        listLiveData.value = list
    }
    // endregion

    // 判断设置是否变化
    fun isSettingsChanged():Boolean {
        return settingsChecker.settingsChanged()
    }


    // 隐藏评论删除的提示tips
    fun hideCommentDeleteReasonTips() {
        // 设置不再显示
        onceTimeChecker.markShown("should_hide_comment_delete_reason_tips")
        val list = itemBuilder.clearDeleteReasonTips()
        listLiveData.value = list
    }

    fun logItemClick(item: LogItem) {
        sensor.sendItemBeacon(item)
    }

    fun logImpressions(items: List<LogItem>) {
        sensor.sendListBeacon(items)
    }

    // 进入前台恢复
    fun onResume(needSendLog: Boolean, currentActivity: Activity?) {
        // Compares qualified class names, so only exactly GeneralActivity matches and its
        // subclasses do not.
        val isGeneralActivity = currentActivity?.let {
            it::class.qualifiedName == GeneralActivity::class.qualifiedName
        } ?: false
        val isLogin = cybeVio.isLogin()
        val onLoginWithOtherAccount = loginControlService.isLoginWithAnotherAccount()
        // Example: wasLoggedIn false and isLogin true gives true; a login with another account
        // forces true even when the login state itself has not changed.
        loginChanged = wasLoggedIn != isLogin || onLoginWithOtherAccount
        // 登录状态未变且已有数据时，直接发送曝光
        val hasData = listLiveData.value?.isNotEmpty() ?: false
        // Nothing is reloaded in this case, so the existing list's exposure is sent again on
        // resume.
        if (!loginChanged && hasData && selectedTabLiveData.value == TextColorTheme.LightTextColors) {
            listLiveData.value?.let {
                sensor.sendPageView(it, isLogin, isLogSent)
            }
        }

        // Reloads the logged-in page after a login change or when the list is empty; wasLoggedIn
        // is updated first so the next resume compares against the new state.
        if ((loginChanged || !hasData) && isLogin) {
            commentTipShown = false
            wasLoggedIn = isLogin
            loadMyPage(needSendLog)
            loginChanged = false
            // The other-account flag is cleared in both cases, but only inside GeneralActivity is
            // restoreLoginFlag set so that onDestroy puts the flag back.
            when {
                onLoginWithOtherAccount && isGeneralActivity -> {
                    // 将登录标记清除
                    loginControlService.setLoginWithAnotherAccount(false)
                    restoreLoginFlag = true
                }
                onLoginWithOtherAccount && !isGeneralActivity -> {
                    // 将登录标记清除
                    loginControlService.setLoginWithAnotherAccount(false)
                }
            }
        } else if ((loginChanged && !isLogin) || !hasData) {
            // 登录状态变更为非登录状态，或者无内容
            commentTipShown = false
            wasLoggedIn = isLogin
            loginChanged = false
            loadRecommendedArticle(false, needSendLog)
        }
        // The total count is refreshed on every resume, and failures are ignored.
        readingReportService.readCountByCategory()
            .singleIoToMain()
            .subscribe({
                totalCountLiveData.value = it.totalCount.toString()
            }, {

            }).addTo(disposables)
        // 检查是否有评论提交更新
        if (lastLoadTime > 0 && commentSubmitTimeService.load() != lastSubmitTime && commentSubmitTimeService.isLaterThan(lastLoadTime)) {
            reloadMyPage(false)
        }
        // 记录我的页面的显示时间
        val pref = Preferences(
            ContextUtils.getAppContext(),
            SettingKeys.presentGroup
        )
        // Stores when this page was last shown, in the presentGroup preferences.
        pref.putLong("show_my_page_time", System.currentTimeMillis())
    }

    fun onCommentTabSelected(isCommentTab: Boolean) {
        // Leaving the comment tab resets the flag, so the next return to the tab sends the
        // exposure again.
        if (!isCommentTab) {
            commentTipShown = false
            return
        }
        val list = listLiveData.value
        if (list != null && !commentTipShown) {
            // Uses wasLoggedIn, the login state recorded at the last load, rather than querying
            // the login state again.
            sensor.sendPageView(list, wasLoggedIn, isLogSent)
            commentTipShown = true
        }
    }

    fun onUrlClicked(url: String) {
        urlEvents.tryEmit(url)
    }

    // region 页面数据重新加载
    fun reloadMyPage(needSendLog: Boolean) {
        if (viewStateLiveData.value == ViewState.Loading) return
        if (needSendLog) {
            sensor.sendItemBeacon(MyProfileUlt.RELOAD)
        }
        // Reset here as well because the logged-out ranking path does not reset paging itself.
        pageNumber = 1
        itemBuilder.clearItems()
        if (cybeVio.isLogin()) {
            loadMyPage(true)
        } else {
            loadRecommendedArticle(false, true)
        }
    }

    // region 评论的重新加载
    fun reloadComments() {
        // isReload bypasses only the Success check; loadNextPage still returns when logged out or
        // when endReached is set.
        loadNextPage(isReload = true)
        val list = itemBuilder.showLoading()
        listLiveData.value = list
    }
    // endregion

    // endregion

    fun onLoginStateChanged() {
        if (viewStateLiveData.value == ViewState.Loading) return
        val currentLogin = cybeVio.isLogin()
        if (currentLogin) {
            wasLoggedIn = currentLogin
            loadMyPage(true)
        } else {
            wasLoggedIn = currentLogin
            loadRecommendedArticle(false, true)
        }
    }

    /**
     * Reloads only the profile and icon URL, leaving the list unchanged; when logged out it just
     * returns the state to Success.
     */
    fun reloadUserProfile() {
        if (viewStateLiveData.value == ViewState.Loading) return
        viewStateLiveData.value = ViewState.Loading
        if (cybeVio.isLogin()) {
            commentProfileService.load(true, CommentProfileService.Type.My)
                .catch {
                    // After a profile failure the flow completes with no value, so the onEach
                    // below never runs and the state stays FullError.
                    viewStateLiveData.value = ViewState.FullError(Error.fromListRelatedApiError(throwable = it))
                }.onEach {
                    saveIconUrl(it.iconUrl)
                    userProfileLiveData.value = it
                    viewStateLiveData.value = ViewState.Success
                }.launchIn(viewModelScope)
        } else {
            viewStateLiveData.value = ViewState.Success
        }
    }

    // 离开页面 恢复状态
    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Puts back the other-account login flag that onResume cleared inside GeneralActivity;
        // this runs only if the model is registered as a lifecycle observer.
        if (restoreLoginFlag) {
            loginControlService.setLoginWithAnotherAccount(true)
        }
    }

    override fun onCleared() {
        // Disposes the pending Rx loads so that their callbacks never reach the LiveData after the
        // model is cleared.
        disposables.clear()
        super.onCleared()
    }

    fun setLogSent(logSent: Boolean) {
        this.logSent = logSent
    }

    /**
     * Called after each list update here; a value of 0 means nothing has loaded yet, which
     * disables the submit-time check in onResume.
     */
    fun setLastLoadTime(lastLoadTime: Long) {
        this.lastLoadTime = lastLoadTime
    }

}
