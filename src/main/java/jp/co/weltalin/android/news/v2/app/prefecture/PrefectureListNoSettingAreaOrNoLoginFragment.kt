/*
 * Displays the prefecture list used when no area is set or the user is not logged in, and routes
 * list clicks to login, area settings, location lookup or spot handling. The view model starts
 * loading in onCreate. Once the view exists, each list it emits replaces the adapter's items.
 * Lifecycle, page and tab callbacks push a fresh StateParams built from isSelected and
 * isErrorShown. areaMode is shared state: the tab callbacks overwrite it, and isSelected reads it.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.context.ContextUtils
import app.databinding.RefreshListBinding
import app.navigation.SpotClickHandler
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.app.fragment.dialog.PermissionRequestFragment
import jp.co.weltalin.android.news.app.fragment.setting.AreaSettingFragment
import jp.co.weltalin.android.news.libs.location.NewsLocation
import jp.co.weltalin.android.news.libs.location.NewsLocationUtil
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.libs.tools.AreaSettingUtil
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.android.news.v2.app.home.HomeActivityViewModel
import jp.co.weltalin.android.news.v2.app.home.ScrollTouchListener
import jp.co.weltalin.android.news.v2.domain.SpotItem
import galvetra.GalveTra

/**
 * 地域設定をしていない場合や、ログインしていない場合のフラグメント
 */
class PrefectureListNoSettingAreaOrNoLoginFragment : GalveTra(),
    PermissionRequestFragment.PermissionResultListener, NewsLocationUtil.OnLocationListener, PrefectureFragment.TabSelectionListener {
    /**
     * Created in onViewCreated with clickListener as its callback, before the events observer is
     * registered, because that observer writes into it.
     */
    private lateinit var recyclerAdapter: PrefectureNoSettingAreaRecyclerAdapter
    /**
     * Set in createContentView; every access uses safe calls, so a null binding skips view setup
     * instead of throwing.
     */
    private var binding: RefreshListBinding? = null
    private val viewModel: PrefectureListNoSettingAreaOrNoLoginViewModel by viewModels()
    private val activityViewModel: HomeActivityViewModel by activityViewModels()

    /**
     * Last tab position reported by the tab callbacks; isSelected treats only the value 1 as this
     * page being active.
     */
    private var areaMode: Int = 3

    /**
     * 現在選択されていたらtrue
     */
    override fun isSelected(): Boolean {
        // 親が選択されていたら、自身も選択されている
        return ((parentFragment as? GalveTra)?.isSelected() ?: false)
            && areaMode == 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With areaMode at 1, isSelected follows the parent until a tab callback changes it; for
        // example, onTabSelected(0) makes it false even while the parent is selected.
        areaMode = 1

        // Loading starts before any view exists; results arrive through events, which are observed
        // in onViewCreated.
        viewModel.load()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerAdapter = PrefectureNoSettingAreaRecyclerAdapter(::clickListener)
        binding?.recyclerView?.apply {
            adapter = recyclerAdapter
            // One listener handles both touch and scroll callbacks and forwards its value pair to
            // the activity view model as a scroll event.
            val listener = ScrollTouchListener { activityViewModel.sendScrollEvent(it.first, it.second) }
            setOnTouchListener(listener)
            addOnScrollListener(listener)
        }

        binding?.swipeRefresh?.apply {
            setColorSchemeColors(*resources.getIntArray(R.array.swipe_colors))
            // Pulling to refresh hides the floating navigation; onAreaSelected shows it again.
            setOnRefreshListener {
                activityViewModel.hideFloatingNav()
            }
        }

        // Each emitted list hides the progress bar and replaces all adapter items, so the spinner
        // stays until the first emission.
        viewModel.events.observe(viewLifecycleOwner) {
            binding?.progressBar?.isVisible = false
            recyclerAdapter.setItems(it)
        }
    }

    override fun onDeferredCreate() {
        super.onDeferredCreate()

        viewModel.updateState(createStateParams())
    }

    override fun onPageChanged(page: Int) {
        super.onPageChanged(page)

        viewModel.updateState(createStateParams())
    }

    override fun onResumeVisible(isFirst: Boolean) {
        super.onResumeVisible(isFirst)

        // Acts only while the prefecture2 area is still missing; otherwise resuming changes
        // nothing.
        if (!AreaSettings.isPrefecture2Missing(context)) return
        updateErrorState(false)

        // The first visible resume only clears the error; later resumes also push a new state.
        if (isFirst) return

        viewModel.updateState(createStateParams())
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null inflater yields no content view and leaves binding null.
        if (inflater == null) return null
        binding = RefreshListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * エラーとなったときに呼ばれる
     *
     * @param errorCode エラーコード
     */
    override fun onError(errorCode: Int) {
        // Skips the toast when the fragment has no activity; errorCode is not used.
        val activity = activity ?: return
        Toast.makeText(activity, R.string.common_error, Toast.LENGTH_SHORT).show()
    }

    override fun getScrollView(): View? {
        return binding?.recyclerView
    }

    override fun onAreaSelected(prefecture2: AreaSettingData) {
        // Saves the chosen area under NEWS_PREFECTURE2 using the application context.
        AreaSettingUtil.applyArea(ContextUtils.getAppContext(), prefecture2, AreaSettings.Area.NEWS_PREFECTURE2)

        activityViewModel.showFloatingNav()
    }

    override fun onCancel() {
        // do nothing
    }

    override fun onLoadingChanged(isSuccess: Boolean) {
        // Reloads only after a successful load while the fragment is visible.
        if (isSuccess && isVisible) {
            viewModel.reload()
        }
    }

    override fun onPermissionGranted() {
        val activity = activity ?: return
        // With permission granted, location is requested only when location services are on;
        // otherwise a settings dialog is shown.
        if (NewsLocation.isLocationEnabled(activity)) {
            NewsLocationUtil.requestLocation(this)
        } else {
            NewsLocationUtil.showLocationSettingsDialog(this)
        }
    }

    override fun onPermissionDenied() {}

    override fun onPermissionDeniedPermanently() {
        AppUtil.showPermissionAgainDialog(this, R.string.common_location_permission_dialog_message)
    }

    /**
     * タブが選択された時のコールバック
     */
    override fun onTabSelected(position: Int) {
        // areaMode is updated before the params are built, so isSelected sees the new tab:
        // position 1 gives true when the parent is selected, and any other position gives false.
        areaMode = position

        viewModel.updateState(createStateParams())
    }

    /**
     * タブの選択が解除された時のコールバック
     */
    override fun onTabUnselected(position: Int) {
        areaMode = position

        // A deselected tab is reported as a TabItem event rather than as a state update.
        viewModel.onEvent(PrefectureEvent.TabItem(position))
    }

    private fun createStateParams(): PrefectureListNoSettingAreaOrNoLoginViewModel.StateParams {
        return PrefectureListNoSettingAreaOrNoLoginViewModel.StateParams(isSelected(), isErrorShown)
    }

    private fun clickListener(data: Any) {
        val activity = activity ?: return
        // Every click reaches the view model first, including types not matched below.
        viewModel.onEvent(data)
        when (data) {
            is PrefectureEvent.LocalSettingClick -> {
                val context = context ?: return

                // Built before the login check so both the logged-in and the after-login paths
                // open the same area-settings screen.
                val intent =
                    GeneralActivity.Builder(context, AreaSettingFragment::class.java)
                        .setFragmentArguments(
                            AreaSettingFragment.createArgs(
                                context,
                                AreaSettings.Area.NEWS_PREFECTURE2
                            )
                        )
                        .intent2

                // ログイン済の場合は、地域設定を表示
                if (OldCybeVio.isLoggedIn(context)) {
                    startActivity(intent)
                    return
                }

                // ログインしていない場合はログインを促す
                OldCybeVio.login(activity) { result ->
                    if (isVisible && result) {
                        viewModel.onLoginCompleted()
                        startActivity(intent)
                    }
                }
            }
            is PrefectureEvent.PrefectureTitleClick -> {
                val context = context ?: return

                // ログイン済の場合は、位置情報取得処理に移る
                if (OldCybeVio.isLoggedIn(context)) {
                    // Logged-in users go straight to a location request with this fragment as the
                    // listener.
                    NewsLocationUtil.requestLocation(this)
                    return
                }

                // ログインしていない場合はログインを促す
                OldCybeVio.login(activity) { result ->
                    if (isVisible && result) {
                        viewModel.onLoginCompleted()
                        NewsLocationUtil.requestLocation(this)
                    }
                }
            }
            is PrefectureEvent.LoginRequest -> {
                // Here the login result is acted on without a visibility check.
                OldCybeVio.login(activity) { result ->
                    if (result) {
                        viewModel.onLoginCompleted()
                    }
                }
            }
            is SpotItem -> {
                // Whatever the spot handler reports back is passed to the view model through
                // onEventData.
                SpotClickHandler(activity).handleSpot(data) {
                    viewModel.onEventData(it)
                }
            }
        }
    }
}
