/*
 * Shows the details of one disaster entry as a list, driven by a lifecycle-aware view model. The
 * id given to newInstance travels through the fragment arguments, is read when the view is
 * created, and is passed to the view model's load once the adapter, retry tap and state observer
 * are in place. Each UI state switches between list, progress bar and retry header. A Loaded state
 * also sets the toolbar title, feeds the adapter and keeps share data, which drives both the share
 * menu item and its dialog.
 */
package jp.co.weltalin.android.news.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import base.BaseActivity
import app.databinding.NewsListBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.app.fragment.dialog.ShareDialogFragment
import jp.co.weltalin.android.news.libs.tools.Network
import jp.co.weltalin.android.news.v2.app.crosssearch.view.CrossSearchActivity
import jp.co.weltalin.android.news.v2.app.disaster.DisasterContent
import jp.co.weltalin.android.news.v2.app.disaster.DisasterDetailViewModel
import jp.co.weltalin.android.news.v2.app.disaster.view.DisasterDetailAdapter
import jp.co.weltalin.android.news.v2.domain.settings.FontSize
import news.ui.ArticleKeywordItem
import app.context.ContextUtils

class DisasterDetailFragment : Fragment() {
    companion object {
        private const val ARG_ID = "ID"

        /**
         * Stores the id in the arguments bundle so it survives re-creation of the fragment;
         * onCreateView reads it back under the same key.
         */
        fun newInstance(id: Int): DisasterDetailFragment {
            return DisasterDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ID, id)
                }
            }
        }
    }

    private val viewModel: DisasterDetailViewModel by viewModels()

    private lateinit var adapter: DisasterDetailAdapter
    private var binding: NewsListBinding? = null
    private var disasterId: Int = 0
    private var shareData: ShareDialogFragment.ShareData? = null
    private var menu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the view model as a lifecycle observer lets it react to this fragment's
        // lifecycle events.
        lifecycle.addObserver(viewModel)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Links open in the in-app browser and trend words open a cross search. The onLoaded
        // callback asks the view model to update items and hides the spinner. A click is ignored
        // if the fragment is no longer attached to an activity.
        adapter = DisasterDetailAdapter(requireContext(), FontSize.LARGE, true, onClick = { item ->
            val activity = activity ?: return@DisasterDetailAdapter
            when (item) {
                is DisasterContent.ContentLink.NativeLink -> BrowserActivity.startBrowserWithHomeUp(activity, item.url, false)
                is DisasterContent.ContentLink.HtmlLink -> BrowserActivity.startBrowserWithHomeUp(activity, item.url, false)
                is ArticleKeywordItem.TrendWord -> {
                    val intent = CrossSearchActivity.createIntent(activity, item.keyword)
                    startActivity(intent)
                }
            }
        }, onLoaded = {
            viewModel.updateItems()
            binding?.progressBar?.visibility = View.GONE
        }, viewableCallback = {})

        binding?.recyclerView?.adapter = adapter

        // The header is shown only after a load failure, so tapping its caption retries the load;
        // the tap does nothing while offline or detached.
        binding?.headerLayout?.captionText?.setOnClickListener {
            if (activity != null && Network.isConnected(ContextUtils.getAppContext())) {
                viewModel.load(disasterId)
            }
        }

        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is DisasterDetailViewModel.UiState.Loading -> {
                    (activity as BaseActivity).supportActionBar?.title = ""
                    binding?.recyclerView?.visibility = View.GONE
                    binding?.progressBar?.visibility = View.VISIBLE
                    binding?.headerLayout?.root?.visibility = View.GONE
                }
                is DisasterDetailViewModel.UiState.Loaded -> {
                    binding?.recyclerView?.visibility = View.VISIBLE
                    binding?.progressBar?.visibility = View.GONE
                    this.shareData = state.shareData

                    (activity as BaseActivity).supportActionBar?.title = state.title
                    // The menu may not exist yet; onCreateOptionsMenu applies the same rule when
                    // it is created later.
                    menu?.findItem(R.id.action_share)?.isVisible = shareData != null
                    adapter.updateItems(state.items)
                }
                is DisasterDetailViewModel.UiState.LoadFailure -> {
                    binding?.progressBar?.visibility = View.GONE
                    binding?.headerLayout?.root?.visibility = View.VISIBLE
                    menu?.findItem(R.id.action_share)?.isVisible = false
                }
            }
        }

        // Runs after the observer is registered, and relies on disasterId from onCreateView, which
        // the fragment lifecycle calls before this method.
        viewModel.load(disasterId)
    }

    override fun onCreateOptionsMenu(optionMenu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(optionMenu, inflater)
        menu = optionMenu
        inflater.inflate(R.menu.menu_trend_detail, optionMenu)
        // The share item is shown only when a Loaded state has brought share data.
        menu?.findItem(R.id.action_share)?.isVisible = shareData != null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no arguments the id falls back to 0, and that value is passed to load unchanged.
        disasterId = arguments?.getInt(ARG_ID) ?: 0
        setHasOptionsMenu(true)
        binding = NewsListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share -> {
                // The item is consumed even without share data, in which case no dialog appears.
                shareData?.let {
                    ShareDialogFragment.display(childFragmentManager, it)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
