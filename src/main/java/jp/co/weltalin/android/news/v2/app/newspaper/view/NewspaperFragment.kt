/*
 * Hosts a two-column RecyclerView of newspaper items, where the adapter decides how many columns
 * each item spans. An activity-scoped view model supplies the list, which is observed for the
 * lifetime of the view. Clicks flow back through one handler that either opens article detail or
 * asks the view model to reload. initialize runs from onViewCreated with the category and launcher
 * arguments, and runs again when a Full error item is tapped.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.RecyclerBinding
import jp.co.weltalin.android.news.v2.app.newspaper.NewspaperViewModel
import jp.co.weltalin.android.news.v2.app.newspaper.view.ArticleCell.GridArticle
import jp.co.weltalin.android.news.v2.app.newspaper.view.ArticleCell.HdArticle
import jp.co.weltalin.android.news.v2.app.newspaper.view.ArticleCell.NoImageArticle
import jp.co.weltalin.android.news.v2.app.newspaper.view.ArticleCell.TextArticle
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity
import jp.co.weltalin.android.news.v2.domain.ArticleInfo

@StabilityInferred(parameters = 0)
class NewspaperFragment : Fragment() {
    /**
     * Nullable because the binding exists only between onCreateView and onDestroyView; keeping it
     * afterwards would hold on to the destroyed view tree.
     */
    private var binding: RecyclerBinding? = null

    /**
     * Scoped to the host activity, so its state outlives this fragment's view being recreated.
     */
    private val viewModel: NewspaperViewModel by activityViewModels()
    /**
     * Lazy so that requireContext is called only after attachment. onItemClick is declared below
     * but is already initialized at construction, before the first access in onViewCreated.
     */
    private val adapter: NewspaperAdapter by lazy { NewspaperAdapter(requireContext(), onItemClick) }

    private fun createLayoutManager(): LinearLayoutManager {
        return GridLayoutManager(requireContext(), 2).apply {
            // The adapter decides how many of the two columns each item spans
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = adapter.getSpanSize(position, 2)
            }
        }
    }

    /**
     * The four article card types open detail through their deepLinkId, while an ArticleInfo uses
     * its articleId and the activity. Error items never navigate and only re-request data. Any
     * other type is ignored, because the when has no else branch.
     */
    private val onItemClick: (Any) -> Unit = { item ->
        when (item) {
            is HdArticle -> openTopicDetail(item.deepLinkId)
            is GridArticle ->openTopicDetail(item.deepLinkId)
            is TextArticle -> openTopicDetail(item.deepLinkId)
            is NoImageArticle -> openTopicDetail(item.deepLinkId)
            is ArticleInfo -> startActivity(
                TopicsDetailActivity.buildIntent(requireActivity(), item.articleId, "", "newspaper")
            )
            is NewspaperErrorItem.Topics -> {
                viewModel.loadTopics()
            }
            is NewspaperErrorItem.Full -> {
                // Re-reads the same arguments as onViewCreated, falling back to empty strings when
                // they are absent.
                viewModel.initialize(
                    arguments?.getString(KEY_CATEGORY) ?: "",
                    arguments?.getString(KEY_LAUNCHER) ?: ""
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return RecyclerBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.recyclerView?.let { recyclerView ->
            recyclerView.adapter = adapter
            recyclerView.layoutManager = createLayoutManager()
            // Pads the list bottom by the navigation bar height so the last items can scroll clear
            // of it; returning the insets unconsumed lets other views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(recyclerView) { v, insets ->
                v.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
                insets
            }
        }
        // Observing with viewLifecycleOwner stops updates when the view is destroyed and
        // subscribes again on the next view.
        viewModel.articles.observe(viewLifecycleOwner, adapter::submitItems)
        viewModel.initialize(
            arguments?.getString(KEY_CATEGORY) ?: "",
            arguments?.getString(KEY_LAUNCHER) ?: ""
        )
    }

    override fun onDestroyView() {
        // The lazily created adapter belongs to the fragment and outlives this view, so it is
        // detached before the binding is dropped.
        binding?.recyclerView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    private fun openTopicDetail(articleId: String) {
        startActivity(TopicsDetailActivity.buildIntent(requireContext(), articleId, "", "newspaper"))
    }

    companion object {
        private const val KEY_CATEGORY = "key_category"
        private const val KEY_LAUNCHER = "key_launcher"
    }
}
