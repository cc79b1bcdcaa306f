/*
 * Shows cross-search results for one search word in a RecyclerView and turns item clicks into
 * navigation. The word travels through the fragment arguments to the activity-scoped
 * CrossSearchViewModel in onViewCreated. The view model's results LiveData feeds the adapter, and
 * its count LiveData drives a snap-to-start scroll. Clicks from the adapter come back through
 * onItemClick, which either hands the target to the view model or opens an article, comment,
 * browser or new search screen. The adapter outlives each view, so onDestroyView detaches it
 * before dropping the binding.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.databinding.ConstraintRecyclerBinding
import analytics.LogItem
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.libs.comment.CommentBuilder
import jp.co.weltalin.android.news.libs.detail.DetailBuilder
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.libs.tools.UrlRouter
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.ArticleClickData
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.CrossSearchTarget
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.CrossSearchViewModel
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.FooterItem
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.ProfileLink
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.TwitterItem
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.UndoReaction
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.VoteReaction
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.WebLink
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordItem
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule

@StabilityInferred(parameters = 0)
class CrossSearchFragment : Fragment() {

    companion object {
        private const val ARG_SEARCH_WORD = "search_word"

        /**
         * Keeping the word in the arguments bundle lets it survive recreation, since the framework
         * restores fragment arguments.
         */
        fun newInstance(word: String) = CrossSearchFragment().apply {
            arguments = bundleOf(
                ARG_SEARCH_WORD to word
            )
        }
    }

    /**
     * Scoped to the host activity, so the same instance is shared with the activity and any other
     * fragment that asks for it there.
     */
    private val viewModel: CrossSearchViewModel by activityViewModels()

    /**
     * Lazy so that requireContext and the onItemClick field, declared further down, are ready on
     * first use in onViewCreated. The second lambda asks the view model to refresh sections, and
     * the trailing one reports item impressions.
     */
    private val adapter by lazy {
        CrossSearchAdapter(requireContext(), onItemClick, {
            viewModel.refreshSections()
        }) {
            viewModel.onItemImpression(it)
        }
    }

    private var binding: ConstraintRecyclerBinding? = null

    private fun onResultsChanged(list: List<Any>?) {
        // Null emissions are ignored and the items already shown stay in place.
        list ?: return
        adapter.setItems(list)
    }


    private fun onRetryClicked(view: View) {
        viewModel.onTweetMenu()
    }

    private fun onReloadClicked(view: View) {
        viewModel.onArticleMenu()
    }

    /**
     * Logging and navigation are two separate when blocks, so a target that is a LogItem is
     * reported and then still matched for navigation. Types matched by neither block are ignored.
     */
    private val onItemClick: (Any) -> Unit = { target ->
        when (target) {
            is LogItem -> viewModel.onItemClick(target)
        }
        when (target) {
            is ArticleClickData -> openArticleDetail(target)
            is CrossSearchTarget -> openCommentDetail(target)
            is VoteReaction -> viewModel.commentVote(target.vote)
            is UndoReaction -> viewModel.commentUndo(target.vote)
            is FooterItem -> openBrowser(target.url)
            is ProfileLink -> openBrowser(target.url)
            is WebLink -> openBrowser(target.linkUrl)
            is TwitterItem.UrlItem -> openBrowser(target.url)
            is TrendWordItem.Link -> requireActivity().let { activity ->
                val intent = CrossSearchActivity.createIntent(activity, target.text)
                startActivity(intent) }
        }
    }

    private fun openArticleDetail(data: ArticleClickData) {
        // Asks the detail screen to start video playback automatically; the fallback URL is also
        // passed for the detail screen.
        val options = Bundle().apply { putBoolean("option_auto_play_video", true) }
        DetailBuilder.create(requireContext())
            .setArticle(data.id, data.serviceCode)
            .setOptions(options)
            .setUrl(data.fallBackUrl, null)
            .setReferrer("crs_srch")
            .start()
    }

    private fun openCommentDetail(data: CrossSearchTarget) {
        // A UserTarget opens the comment screen for that comment. An AuthorTarget opens the
        // content's comment list through the URL router, which may yield no intent, and in that
        // case nothing starts.
        val intent = when(data) {
            is CrossSearchTarget.UserTarget ->
                CommentBuilder.from(requireContext())
                    .page(2)
                    .commentId(data.id)
                    .canHomeUp(false)
                    .contentId(data.contentId)
                    .intent
            is CrossSearchTarget.AuthorTarget -> {
                val uri = Uri.parse(CommentModule.listUrl(data.contentId))
                UrlRouter.routeUri(requireContext(), uri)
            }
        }
        intent?.let { startActivity(it) }
    }

    private fun openBrowser(url: String) {
        val intent = BrowserActivity.createIntent(requireContext(), url, true)
        // Starts only when some activity can handle the intent, so startActivity is not reached
        // for one that cannot be resolved.
        if (AppUtil.isIntentResolvable(requireContext(), intent)) {
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the view model for this fragment's lifecycle events; onCreate runs once per
        // fragment instance, not once per view.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ConstraintRecyclerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.listView?.adapter = adapter
        binding?.listView?.layoutManager = SnapToStartLayoutManager(requireContext())
        binding?.contentLayout?.setOnClickListener(this::onRetryClicked)
        binding?.headerLayout?.setOnClickListener(this::onReloadClicked)
        // Each position from count scrolls the list so that the item settles at the top, through
        // SnapToStartLayoutManager.
        viewModel.count.observeNewValues(viewLifecycleOwner) {
            binding?.listView?.smoothScrollToPosition(it)
        }
        viewModel.results.observe(viewLifecycleOwner, this::onResultsChanged)

        // Load
        viewModel.load(arguments?.getString(ARG_SEARCH_WORD).orEmpty())
    }

    override fun onDestroyView() {
        // Detaching the adapter first lets the RecyclerView release it, since the lazy adapter
        // lives as long as the fragment and would otherwise keep the old view tree reachable.
        binding?.listView?.adapter = null
        binding = null
        super.onDestroyView()
    }
}
