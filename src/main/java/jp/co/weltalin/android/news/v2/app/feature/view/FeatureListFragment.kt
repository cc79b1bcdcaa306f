/*
 * Hosts the feature list in a ComposeView and handles its clicks. The view model is taken from the
 * owning activity and is registered as an observer of this fragment's lifecycle in onCreate.
 * onCreateView hands the same view model and onItemClick to FeatureListScreen. The screen reports
 * a clicked item, and the handler branches on its type to open the article detail, open the
 * browser, close the activity or refresh the list.
 */
package jp.co.weltalin.android.news.v2.app.feature.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.libs.detail.DetailBuilder
import jp.co.weltalin.android.news.v2.app.compose.ThemeSelection
import jp.co.weltalin.android.news.v2.app.feature.ArticleMeta
import jp.co.weltalin.android.news.v2.app.feature.FooterItem
import jp.co.weltalin.android.news.v2.app.feature.FeatureListViewModelImpl
import jp.co.weltalin.android.news.v2.app.feature.SeparatorItem
import jp.co.weltalin.android.news.v2.app.feature.compose.FeatureListScreen

class FeatureListFragment : Fragment() {
    /**
     * Scoped to the activity, so the fragment and its activity share one instance; it is first
     * touched in onCreate, after the fragment is attached, which requireActivity needs.
     */
    private val viewModel: FeatureListViewModelImpl by lazy {
        ViewModelProviders.of(requireActivity()).get(FeatureListViewModelImpl::class.java)
    }

    /**
     * The when has no else branch, so items of any other type are ignored.
     */
    private val onItemClick: (Any) -> Unit = { item ->
        when(item) {
            is ArticleMeta -> {
                DetailBuilder.create(activity)
                    .setArticle(item.id, item.serviceCode)
                    .setTitle(item.title)
                    .start()
            }
            is FooterItem -> {
                // footerText is passed on as the browser's target.
                BrowserActivity.startBrowserWithHomeUp(requireActivity(), item.footerText, false)
            }
            is ThemeSelection.Unspecified -> {
                activity?.finish()
            }
            is SeparatorItem -> {
                viewModel.refresh()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any view exists, so the view model gets this fragment's events from
        // creation onward.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                FeatureListScreen(
                    viewModel = viewModel,
                    onClick = onItemClick
                )
            }
        }
    }
}
