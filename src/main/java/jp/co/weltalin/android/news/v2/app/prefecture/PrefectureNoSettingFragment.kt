/*
 * Shows a list page for the case where no prefecture area has been set yet, with a progress bar
 * while the view model's state is Loading and the list filled from its articles LiveData.
 * Lifecycle and page callbacks pass a fresh ViewState built from isSelected() and isErrorShown()
 * to the view model, so it always sees the current selection and error status. Taps in the list go
 * first to the view model, then open an article, open the area setting screen, start a location
 * request or hand a spot to SpotClickHandler. Location permission and lookup results come back
 * through the listener callbacks and can apply an area setting.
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
import jp.co.weltalin.android.news.libs.detail.DetailBuilder
import jp.co.weltalin.android.news.libs.location.NewsLocation
import jp.co.weltalin.android.news.libs.location.NewsLocationUtil
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.libs.tools.AreaSettingUtil
import jp.co.weltalin.android.news.libs.tools.Network
import jp.co.weltalin.android.news.v2.app.home.ScrollTouchListener
import jp.co.weltalin.android.news.v2.app.home.HomeActivityViewModel
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity
import jp.co.weltalin.android.news.v2.domain.SpotItem
import galvetra.GalveTra

class PrefectureNoSettingFragment : GalveTra(), PermissionRequestFragment.PermissionResultListener, NewsLocationUtil.OnLocationListener {

    /**
     * viewModel belongs to this fragment alone, while activityViewModel is shared with the host
     * activity and carries scroll events and floating navigation visibility.
     */
    private val viewModel: PrefectureNoSettingViewModel by viewModels()
    private val activityViewModel: HomeActivityViewModel by activityViewModels()
    /**
     * Set only in createContentView and always read with ?. so any code that runs before inflation
     * does nothing.
     */
    private var binding: RefreshListBinding? = null
    /**
     * Assigned in onViewCreated before the articles observer is registered, so setItems never
     * meets an uninitialized property.
     */
    private lateinit var recyclerAdapter: PrefectureNoSettingAreaRecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initialize(PrefectureNoSettingViewModel.ViewState(isSelected(), isErrorShown()))
    }

    override fun onDeferredCreate() {
        super.onDeferredCreate()
        viewModel.onResume(PrefectureNoSettingViewModel.ViewState(isSelected(), isErrorShown()))
    }

    override fun onPageChanged(currentPage: Int) {
        super.onPageChanged(currentPage)
        viewModel.onStart(PrefectureNoSettingViewModel.ViewState(isSelected(), isErrorShown()))
    }

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no inflater there is no content view, and binding stays null.
        inflater ?: return null
        return RefreshListBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerAdapter = PrefectureNoSettingAreaRecyclerAdapter(onClick)

        binding?.recyclerView?.let {
            it.adapter = recyclerAdapter
            // One listener receives both touch and scroll callbacks and forwards the pair's first
            // and second values to the activity view model.
            val listener = ScrollTouchListener { pair -> activityViewModel.sendScrollEvent(pair.first, pair.second) }
            it.setOnTouchListener(listener)
            it.addOnScrollListener(listener)
        }

        binding?.swipeRefresh?.apply {
            setColorSchemeColors(*this.resources.getIntArray(R.array.refresh_colors))
            // Pulling to refresh only hides the floating navigation here; this code starts no
            // reload.
            setOnRefreshListener { activityViewModel.hideFloatingNav() }
        }

        viewModel.state.observe(viewLifecycleOwner) {
            // Loading shows the progress bar; any other state hides it and calls onResumeFirstTime
            // with false.
            val isLoading = it is PrefectureNoSettingViewModel.UiState.Loading
            if (!isLoading) {
                onResumeFirstTime(isLoading)
            }
            binding?.progressBar?.isVisible = isLoading

        }

        viewModel.articles.observe(viewLifecycleOwner) {
            recyclerAdapter.setItems(it)
        }
    }

    override fun getScrollView(): View? {
        return binding?.recyclerView
    }

    override fun onRetry() {
        // Checks the connection, then starts the view model again exactly as onCreate does.
        Network.checkConnection(requireContext())
        viewModel.initialize(PrefectureNoSettingViewModel.ViewState(isSelected(), isErrorShown()))
    }

    override fun onResumeVisible(isFirstVisible: Boolean) {
        super.onResumeVisible(isFirstVisible)
        // If NEWS_PREFECTURE1 already has area data, only the floating navigation is shown;
        // otherwise the view model is told about the visibility change, along with whether this is
        // the first time the page is visible.
        val data = AreaSettings.getAreaData(context, AreaSettings.Area.NEWS_PREFECTURE1)
        if (data != null) {
            activityViewModel.showFloatingNav()
        } else {
            viewModel.onVisibilityChanged(isFirstVisible, PrefectureNoSettingViewModel.ViewState(isSelected(), isErrorShown()))
        }
    }

    override fun onLoadingChanged(success: Boolean) {
        // Asks for a reload only after a successful load while the fragment is visible;
        // reloadIfExpired decides whether the data is old enough.
        if (success && isVisible) {
            viewModel.reloadIfExpired()
        }
    }

    override fun onPermissionGranted() {
        val activity = activity ?: return
        // With location services on, a location request starts with this fragment as the listener;
        // otherwise the user is sent to the location settings dialog.
        if (NewsLocation.isLocationEnabled(activity)) {
            NewsLocationUtil.requestLocation(this)
        } else {
            NewsLocationUtil.showLocationSettingsDialog(this)
        }
    }

    override fun onPermissionDenied() {
    }

    override fun onPermissionDeniedPermanently() {
        AppUtil.showPermissionAgainDialog(this, R.string.permission_location_title)
    }

    override fun onCancel() {

    }

    override fun onError(errorCode: Int) {
        // The toast is shown only while the fragment is still attached to an activity.
        activity ?: return
        Toast.makeText(activity, R.string.location_not_found, Toast.LENGTH_SHORT).show()
    }

    override fun onAreaSelected(areaData: AreaSettingData) {
        // Applies every setting in areaData in one bulk step using the application context, then
        // shows the floating navigation.
        val context = ContextUtils.getAppContext()
        AreaSettingUtil.applyBulkSetting(context, areaData)
        activityViewModel.showFloatingNav()
    }

    /**
     * While attached, every event goes to handleData first and then is routed by its type; if the
     * fragment is detached, the event is dropped entirely.
     */
    private val onClick: (Any) -> Unit = { event: Any ->
        activity?.also {
            viewModel.handleData(event)
            when (event) {
                is PrefectureEvent.ArticleClick -> {
                    val article = event.item
                    // Topic articles open by deep link id; all other articles build a detail
                    // intent from the service code, title, url and readId, with "list" as the
                    // referrer in both cases.
                    val intent = if (article.isTopics) {
                        TopicsDetailActivity.buildIntent(it, article.deepLinkId, "", "list")
                    } else {
                        DetailBuilder.create(requireContext())
                            .setArticle(article.deepLinkId, article.deepLinkServiceCode)
                            .setTitle(article.title)
                            .setReferrer("list")
                            .setUrl(article.url, article.readId)
                            .buildIntent()
                    }
                    startActivity(intent)
                }
                is PrefectureEvent.LocalSettingClick -> {
                    // Opens AreaSettingFragment inside GeneralActivity for NEWS_PREFECTURE1, the
                    // same area that onResumeVisible checks.
                    startActivity(GeneralActivity.Builder(it, AreaSettingFragment::class.java)
                        .setFragmentArguments(AreaSettingFragment.createArgs(it, AreaSettings.Area.NEWS_PREFECTURE1))
                        .intent2)
                }
                is PrefectureEvent.PrefectureTitleClick -> {
                    // A title tap starts a location lookup directly, without the permission flow;
                    // the result arrives through this fragment's listener callbacks.
                    NewsLocationUtil.requestLocation(this)
                }
                is SpotItem -> {
                    val handler = SpotClickHandler(it)
                    // Events produced while handling the spot are passed back to the view model
                    // through onEvent.
                    handler.handleSpot(event) { e -> viewModel.onEvent(e) }
                }
                else -> {
                }
            }
        }
    }
}
