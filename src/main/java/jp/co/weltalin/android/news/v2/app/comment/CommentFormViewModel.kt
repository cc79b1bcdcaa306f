/*
 * Drives a comment or reply form: it loads the commenter's profile and warning flags, tracks typed
 * text against a 400-character limit, posts or replies, and turns failures into form states
 * exposed through LiveData. loadComment must run first, because it creates the log controller that
 * the sensor methods, showWarning and onResume all call. A draft is cached on pause and read back
 * by loadComment, so unposted text survives leaving the screen. A 401 failure only marks a refresh
 * as pending, and the screen runs it later through refreshIfPending.
 */
package jp.co.weltalin.android.news.v2.app.comment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson

import app.context.ContextUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.addTo

import java.util.Date

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.comment.CommentUtil
import jp.co.weltalin.android.news.libs.comment.data.CommentPostData
import jp.co.weltalin.android.news.libs.comment.model.CommentCache
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.v2.domain.CommentProfile
import jp.co.weltalin.android.news.v2.domain.CommentProfileService
import jp.co.weltalin.android.news.v2.domain.CommentProfileServiceImpl
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.ElectionCommentRepository
import jp.co.weltalin.android.news.v2.domain.ElectionServiceImpl
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramSaveServiceImpl
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramWriter
import jp.co.weltalin.android.news.v2.domain.comment.Comment
import jp.co.weltalin.android.news.v2.domain.comment.CommentErrorResponse
import jp.co.weltalin.android.news.v2.domain.comment.CommentService
import jp.co.weltalin.android.news.v2.domain.comment.CommentServiceImpl
import jp.co.weltalin.android.news.v2.ext.singleIoToMain

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * Each dependency has a default instance, so a no-argument constructor works. Tests can pass their
 * own implementations instead.
 */
class CommentFormViewModel(
    private val pageViewService: PageViewService = DefaultPageViewSender(),
    private val userService: CommentProfileService = CommentProfileServiceImpl(),
    private val service: CommentService = CommentServiceImpl(),
    private val electionService: ElectionCommentRepository = ElectionServiceImpl(),
    private val actionProgramSaveService: ActionProgramWriter = ActionProgramSaveServiceImpl()
) : ViewModel(), LifecycleObserver {
    // region Livedata
    private val _user = MutableLiveData<CommentProfile>()
    val user: LiveData<CommentProfile> = _user

    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> = _error

    private val _comment = MutableLiveData<Comment>()
    val comment: LiveData<Comment> = _comment

    private val _postError = MutableLiveData<CommentLogState>()
    val postError: LiveData<CommentLogState> = _postError

    private val _postData = MutableLiveData<CommentPostData>()
    val postData: LiveData<CommentPostData> = _postData

    /**
     * Holds whether the length is valid, the characters remaining out of 400, and a color resource
     * for the counter.
     */
    private val _validation = MutableLiveData<Triple<Boolean, Int, Int>>()
    val validation: LiveData<Triple<Boolean, Int, Int>> = _validation

    private val _alert = MutableLiveData<Unit>()
    val alert: LiveData<Unit> = _alert

    private val _unpleasantUser = MutableLiveData<Boolean>()
    val isUnpleasantUser: LiveData<Boolean> = _unpleasantUser

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    // endregion

    // region disposables and variables
    private val disposables = CompositeDisposable()
    /**
     * Created in loadComment. Any sensor call, showWarning or onResume before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sensorController: CommentLogController

    /**
     * Set only when a post fails with the Retry state. Cleared after refreshIfPending runs its
     * callback once.
     */
    private var refreshPending = false

    /**
     * When true, every showWarning call also runs stopSensor.
     */
    var resetSensorOnWarning: Boolean = false
    /**
     * Set when a post emits a comment. onPause then stops caching the text as a draft.
     */
    var isPosted: Boolean = false
    // endregion

    // region error handling
    // Derives the form state from the HTTP status and the API error code
    private fun mapError(error: Throwable) = try {
        // Reads the error body only for HttpException and uses an empty string otherwise. The body
        // is read once here and parsed below.
        val errorBody = (error as? HttpException)?.response()?.errorBody()?.string().orEmpty()
        val errorResponse: CommentErrorResponse.ErrorResponse? = when (error) {
            is HttpException -> try {
                // Uses the server's JSON error when it parses. A body that fails to parse falls
                // back to the bare HTTP status with an empty code.
                Gson().fromJson(errorBody, CommentErrorResponse::class.java).error
            } catch (e: Exception) {
                // For an exception that is not HTTP, the message must be a number. A non-numeric
                // message throws NumberFormatException, and the outer catch turns that into Draft.
                CommentErrorResponse(CommentErrorResponse.ErrorResponse(error.code(), "")).error
            }
            else -> CommentErrorResponse(CommentErrorResponse.ErrorResponse(error.message?.toInt(), "")).error
        }

        // Status first, then code. For example, a 400 with code E_002 gives Closed, and a 403 with
        // any code but E_004 gives Idle. A null response or an unlisted status gives Draft.
        when (errorResponse?.status) {
            500 -> CommentLogState.Success
            400 -> when (errorResponse?.code) {
                "E_002" -> CommentLogState.Closed
                "E_005" -> CommentLogState.Failure
                else -> CommentLogState.Draft
            }
            401 -> CommentLogState.Retry
            403 -> if (errorResponse?.code == "E_004") {
                CommentLogState.Submitted
            } else {
                CommentLogState.Idle
            }
            409 -> CommentLogState.Loading
            -13 -> CommentLogState.Cancelled
            else -> CommentLogState.Draft
        }
    } catch (e: Throwable) {
        // Any failure while mapping, including parse or number errors, falls back to Draft.
        CommentLogState.Draft
    }
    // endregion

    // region validation
    private fun countCharacters(text: String) = CommentUtil.trimmedLength(text)

    /**
     * Zero characters is invalid just like more than 400, so an empty comment cannot pass.
     */
    private fun isValidLength(validatedCount: Int) = validatedCount in 1..400
    // endregion

    fun loadUserAndShouldShowElectionCommentWarning(contentId: String) {
        _isLoading.value = true

        // Waits for both the profile and the election-warning flag. A failure in either one goes
        // to the error branch.
        Singles.zip(
                userService.loadRx(true, CommentProfileService.Type.My),
                electionService.shouldShowElectionCommentWarning(contentId)
            )
        .singleIoToMain().subscribe({ (profile, shouldShowElectionWarning) ->
            if (profile.hasAlert) {
                // The alert takes precedence: when the profile has an alert, the election warning
                // is not shown even if it applies.
                _alert.value = Unit
                showWarning(CommentConfirmationFragment.ConfirmationType.UNPLEASANT_USER)
            } else if (shouldShowElectionWarning) {
                _unpleasantUser.value = shouldShowElectionWarning
                showWarning(CommentConfirmationFragment.ConfirmationType.ELECTION)
            }
            // The profile is published whichever warning, or none, was shown.
            _user.value = profile
            _isLoading.value = false
        }, {
            _error.value = it
            _isLoading.value = false
        }).addTo(disposables)
    }

    // region sensor
    fun startSensor() {
        sensorController.logModuleClose()
    }

    fun pauseSensor() {
        sensorController.logFormClose()
    }

    fun loadComment(contentId: String, commentId: String, uiId: String) {
        // A cached draft is reused for the same content and comment IDs. Otherwise a fresh
        // CommentPostData is built from the IDs.
        val isCached = CommentCache.isCachedByIds(contentId, commentId)
        val postData = if (isCached) {
            CommentCache.getCachedPost(contentId, commentId)
        } else {
            CommentPostData().apply {
                this.contentId = contentId
                this.commentId = commentId
                this.contentId = contentId
            }
        }

        // Emits the initial validation for an empty form: invalid, 400 remaining, gray.
        if (postData.text == null) onTextChanged("")
        _postData.value = postData
        // A non-empty commentId marks a reply and isCached marks a restored draft, and both are
        // passed to the controller.
        sensorController = CommentLogController(uiId, commentId.isNotEmpty(), isCached)
    }

    fun refreshIfPending(refresh: () -> Unit) {
        if (refreshPending) {
            refresh()
            refreshPending = false
        }
    }

    fun post() {

        // The achievement is saved in its own coroutine, before and apart from the post. It runs
        // whether or not the post succeeds.
        viewModelScope.launch {
            val date = Date()
            val isLogin = CybeVio.isLogin()
            actionProgramSaveService.savePostCommentAchieved(date, isLogin)
        }

        // With no loaded data, an empty CommentPostData is sent.
        val data = postData.value ?: CommentPostData()

        (if (data.commentId?.isEmpty() == true) {
            // Only an empty commentId goes to post. A null or non-empty commentId goes to reply.
            service.post(data)
        } else {
            service.reply(data)
        }).catch {
            // Errors are mapped to a form state. Only Retry also schedules a refresh.
            val state = mapError(it)
            if (state == CommentLogState.Retry) {
                refreshPending = true
            }

            _postError.value = state
        }.onEach {
            // Set before the comment is published, so a pause that follows does not cache the
            // posted text.
            isPosted = true
            _comment.value = it
        }.launchIn(viewModelScope)
    }

    fun onTextChanged(newText: String) {
        val characterCount = countCharacters(newText)
        // For example, a trimmed length of 405 leaves -5: invalid, with the red color. A length of
        // 120 leaves 280: valid and gray.
        val characterCountRemaining = 400 - characterCount

        _validation.value = Triple(
            isValidLength(characterCount),
            characterCountRemaining,
            if (characterCountRemaining < 0) R.color.ars_c_red else R.color.ars_c_gray_70
        )

        // Stores the trimmed text in the current post data. Nothing is stored while postData has
        // no value.
        postData.value?.text = CommentUtil.trim(newText)
    }
    // endregion

    // region lifecycle
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // A disposed CompositeDisposable disposes anything added later, so a profile load started
        // after this is cancelled at once.
        disposables.dispose()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        showWarning()

        val postData = postData.value
        // The screen ID depends only on whether the form is a new comment (empty commentId) or a
        // reply. A null postData or commentId selects the second ID.
        val screenId = if (postData?.commentId?.isEmpty() == true) {
            "2080441316"
        } else {
            "2080441317"
        }
        // The library is initialized before the page view is sent on every resume.
        AppUtil.initLibrary(ContextUtils.getAppContext())
        val pageView = PageView(ScreenName.LIST_COMMENT_POST, screenId, "", "")
        pageViewService.send(pageView)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Data with null text is left alone. Otherwise non-empty, unposted text is cached, or an
        // existing cache entry is removed.
        postData.value?.let { postData ->
            val text = postData.text
            if (text != null) {
                when {
                    // Counts with the same trimmed length used for validation, so whitespace-only
                    // text does not count as a draft.
                    countCharacters(text) != 0 && !isPosted ->
                        CommentCache.cachePost(postData)
                    CommentCache.isCached(postData) ->
                        CommentCache.removePost(postData)
                }
            }
        }
    }

    fun stopSensor() {
        sensorController.logSettingsLink()
    }

    fun resumeSensor() {
        sensorController.logFormPost()
    }

    /**
     * With no argument, the confirmation is logged with type NONE. onResume calls it this way.
     */
    fun showWarning(
            warningType: CommentConfirmationFragment.ConfirmationType =
                CommentConfirmationFragment.ConfirmationType.NONE
    ) {
        sensorController.attachTracker()
        sensorController.logConfirmation(warningType)

        if (resetSensorOnWarning) {
            stopSensor()
        }
    }
    // endregion

    companion object
}
