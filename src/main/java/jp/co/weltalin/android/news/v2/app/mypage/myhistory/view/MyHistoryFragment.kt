/*
 * Shows the reading history page inside a parent fragment, using a MyViewModel shared with that
 * parent, in a pull-to-refresh RecyclerView. The view model's history LiveData feeds
 * MyHistoryAdapter, and its refresh-state LiveData triggers a smooth scroll to the weekly user
 * status row. Clicks from the adapter arrive as untyped items. They are dispatched by type to
 * login, delete confirmation, article or topics detail, share, or campaign page handling, and then
 * every handled click is also reported to the view model. The adapter lives on the fragment while
 * the RecyclerView is rebuilt with each view.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.detail.DetailBuilder
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.android.news.v2.app.actionprogram.AchievementClickTarget
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramState
import jp.co.weltalin.android.news.v2.app.actionprogram.ThisWeekUserStatusViewItem
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.HistoryDelete
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.HistoryItem
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.HistoryLoginItem
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.MyViewModel
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramCampaignServiceImpl
import jp.co.weltalin.android.news.v2.domain.LoginPromotionPolicy
import app.context.ContextUtils
import app.databinding.RefreshListBinding
import app.navigation.ExternalBrowserResolver
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map

@StabilityInferred(parameters = 0)
class MyHistoryFragment : Fragment() {

    /**
     * Scoped to the parent fragment so this fragment and its parent share one MyViewModel;
     * requireParentFragment throws if this fragment is not nested.
     */
    private val viewModelDelegate = lazy {
        ViewModelProviders.of(requireParentFragment()).get(MyViewModel::class.java)
    }
    private val viewModel by viewModelDelegate

    /**
     * Lazy is needed because the two listeners are declared further down and are still unassigned
     * while this property initializes; first access happens in onViewCreated.
     */
    private val adapterDelegate = lazy {
        MyHistoryAdapter(requireActivity(), onClickListener, onAnimationListener)
    }
    private val adapter by adapterDelegate

    private var binding: RefreshListBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observes the fragment lifecycle, not the view lifecycle, so the view model follows the
        // fragment across view recreation.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RefreshListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached first to stop it keeping the destroyed
        // RecyclerView reachable.
        binding?.recyclerView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.recyclerView?.layoutManager = LinearLayoutManager(activity)
        binding?.recyclerView?.adapter = adapter

        viewModel.getHistoryItems().observe(viewLifecycleOwner) {
            // A null list leaves the spinner and progress bar running; only a real list ends the
            // loading state.
            if (it == null) { return@observe }
            binding?.swipeRefresh?.isRefreshing = false
            binding?.progressBar?.visibility = View.GONE
            adapter.updateItems(it)
        }
        viewModel.getRefreshState().observe(viewLifecycleOwner) {
            val position = adapter.findPositionOf(ThisWeekUserStatusViewItem::class.java)
            // A negative position means the status row is not in the list, so no scroll happens.
            if (position >= 0) {
                val smoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(context) {
                    override fun getVerticalSnapPreference(): Int {
                        // Snaps the target row to the top of the list rather than just into view.
                        return LinearSmoothScroller.SNAP_TO_START
                    }
                }
                smoothScroller.targetPosition = position
                (binding?.recyclerView?.layoutManager as? LinearLayoutManager)?.startSmoothScroll(
                    smoothScroller
                )
            }
        }
        // Shown once per view; the history observer hides it when the first non-null list arrives,
        // since LiveData delivers only after the view lifecycle starts.
        binding?.progressBar?.visibility = View.VISIBLE
        binding?.swipeRefresh?.setColorSchemeColors(
            *resources.getIntArray(R.array.pull_to_refresh_colors))
        binding?.swipeRefresh?.setOnRefreshListener { viewModel.onPullToRefresh(true) }
    }

    private val onAnimationListener: (Any) -> Unit = {
        viewModel.onAnimation(it)
    }

    private fun startCampaignPage() {
        // Collected in the fragment's lifecycleScope, so each URL the flow emits is opened until
        // the fragment itself is destroyed.
        ActionProgramCampaignServiceImpl().getCampaignUrl().map {
            AppUtil.openUrl(requireContext(), it)
        }.launchIn(lifecycleScope)
    }

    /**
     * The labeled lambda lets the share branch return early, which also skips the final
     * onItemAction call.
     */
    private val onClickListener: (Any) -> Unit = onClickListener@{
        when (it) {
            is HistoryLoginItem -> {
                // The callback runs later; onItemAction below fires immediately, whatever the
                // login result.
                OldCybeVio.login(requireActivity()) { login ->
                    if (login) {
                        startActivity(CybeVio.syncBrowserActivityIntent())
                        LoginPromotionPolicy().checkTriedSyncBrowserLogin()
                    }
                }
            }
            is HistoryDelete -> {
                AlertDialog.Builder(requireActivity(), R.style.Theme_YNM_Dialog)
                    .setTitle(R.string.wv_log_delete_title)
                    .setMessage(R.string.wv_log_delete_message)
                    .setPositiveButton(R.string.wv_log_delete_ok) { _, _ ->
                        viewModel.deleteHistory()
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
            is HistoryItem -> {
                if (it.isTopics) {
                    // Topics use their own screen, given the item id and two empty strings; other
                    // items go through DetailBuilder with referrer "list".
                    val intent = TopicsDetailActivity.buildIntent(
                        ContextUtils.getAppContext(), it.id, "", ""
                    )
                    requireActivity().startActivity(intent)
                } else {
                    DetailBuilder.create(activity)
                        .setArticle(it.id, it.serviceCode)
                        .setTitle(it.title)
                        .setReferrer("list")
                        .start()
                }
            }
            is AchievementClickTarget.Button -> {
                // Showing the chart also clears the refresh state.
                viewModel.setChartVisible(true)
                viewModel.clearRefreshState()
            }
            is ThisWeekUserStatusViewItem.ShareButton -> {
                val uri = it.toUri() ?: return@onClickListener
                val context = activity ?: return@onClickListener
                // If opening the URI directly throws, ExternalBrowserResolver is tried with the
                // package list from listBrowserPackages.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(intent)
                } catch (_: Exception) {
                    ExternalBrowserResolver().launchBrowser(
                        context = context,
                        uri = uri,
                        excludePackages = ExternalBrowserResolver.listBrowserPackages()
                    )
                }
            }
            is ActionProgramState.Login -> {
                OldCybeVio.login(requireActivity()) { login ->
                    if (login) {
                        startCampaignPage()
                    }
                }
            }
            is ActionProgramState.Detail -> {
                startCampaignPage()
            }
            is ActionProgramState.CampaignPage -> {
                startCampaignPage()
            }
        }

        // Reached for every clicked object, including types no branch matches, except when the
        // share branch returns early.
        viewModel.onItemAction(it)
    }

    companion object
}
