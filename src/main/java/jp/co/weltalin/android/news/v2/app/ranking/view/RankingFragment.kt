/*
 * Shows a ranked article list with a category strip above it. Two RecyclerView adapters are fed
 * from LiveData in a fragment-scoped view model, and the fragment also reacts to a view model
 * shared with the host activity. onCreateView inflates the binding and sets up the action bar,
 * onViewCreated attaches the adapters and observers, and onStart swaps in new adapters when the
 * view model reports changed settings. Every refresh path (swipe, menu, category change) turns the
 * spinner on, and only the items or error observers turn it off again.
 */
package jp.co.weltalin.android.news.v2.app.ranking.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.databinding.ActionViewBinding
import app.databinding.ListRefreshBinding
import feature.FeatureSwitch
import app.text2.RequestParamsBuilder
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.app.fragment.SettingFragment
import jp.co.weltalin.android.news.app.fragment.setting.SettingMenuFragment
import jp.co.weltalin.android.news.libs.detail.DetailBuilder
import jp.co.weltalin.android.news.v2.app.home.HomeActivityViewModel
import jp.co.weltalin.android.news.v2.app.ranking.CategoryItem
import jp.co.weltalin.android.news.v2.app.ranking.RankingItem
import jp.co.weltalin.android.news.v2.app.ranking.RankingViewModel
import jp.co.weltalin.android.news.v2.ext.isEnabled
import ui.main.SearchFragment

internal class RankingFragment : Fragment() {
    /**
     * Lazy because ViewModelProviders.of(this) needs an attached fragment, and it is first forced
     * in onCreate.
     */
    private val viewModelDelegate = lazy {
        ViewModelProviders.of(this).get(RankingViewModel::class.java)
    }
    private val viewModel get() = viewModelDelegate.value

    /**
     * Scoped to requireActivity(), so other fragments of the same activity get the same instance.
     * requireActivity() throws if the fragment is not attached, so the first access must come
     * after attachment.
     */
    private val sharedViewModelDelegate = lazy {
        ViewModelProviders.of(requireActivity()).get(HomeActivityViewModel::class.java)
    }
    private val sharedViewModel get() = sharedViewModelDelegate.value

    /**
     * Non-null only between onCreateView and onDestroyView. Outside that window every binding?.
     * chain does nothing.
     */
    var binding: ListRefreshBinding? = null
        private set

    /**
     * Opens the article detail screen for the tapped row and does nothing when the fragment has no
     * activity. The trailing Unit fixes the lambda type to (RankingItem) -> Unit, whatever start()
     * returns.
     */
    private val itemClickListener = { item: RankingItem ->
        activity?.let {
            DetailBuilder.create(it)
                .setArticle(item.id, item.serviceCode)
                .setUrl(item.url, item.readId)
                .setReferrer("list").start()
        }
        Unit
    }

    /**
     * Tapping the category already shown only scrolls the articles back to the top. Any other
     * category turns on the spinner before switching, and the items or error observer later clears
     * it.
     */
    private val categoryClickListener: (CategoryItem.Category) -> Unit = { item: CategoryItem.Category ->
        if (viewModel.isCategory(item.id)) {
            binding?.innerRecyclerView?.scrollToPosition(0)
        } else {
            binding?.swipeRefresh?.isRefreshing = true
            viewModel.setCategory(item.id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Lets the view model receive this fragment's lifecycle events, which also creates it
        // here.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // With the switch on, the second menu hides search and edition selection and shows
        // action_menu, assuming isEnabled() returns the same value on each call. Its custom action
        // view button opens the popup.
        if (!FeatureSwitch().isEnabled()) {
            inflater.inflate(R.menu.main_actions, menu)
        } else {
            inflater.inflate(R.menu.main_actions2, menu)
            menu.findItem(R.id.action_search).isVisible =
                !FeatureSwitch().isEnabled()
            menu.findItem(R.id.action_select_edition).isVisible =
                !FeatureSwitch().isEnabled()
            menu.findItem(R.id.action_menu).isVisible =
                FeatureSwitch().isEnabled()
            menu.findItem(R.id.action_menu).actionView?.let {
                ActionViewBinding.bind(it).button.setOnClickListener(this::showOverflowMenu)
            }
        }
    }

    /**
     * The popup is anchored to the action view button, and its clicks go to handleMenuItem.
     */
    private fun showOverflowMenu(anchorView: View) {
        PopupMenu(requireActivity(), anchorView).apply {
            menuInflater.inflate(R.menu.home_top, menu)
            setOnMenuItemClickListener(this@RankingFragment::handleMenuItem)
        }.show()
    }

    /**
     * Returns true for every id, unmatched ones included, so each popup click counts as handled.
     */
    private fun handleMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                GeneralActivity.Builder(requireActivity(), SearchFragment::class.java)
                    .setFragmentArguments(SearchFragment.createArguments(true, false)).start()
            }
            R.id.action_edition_reselect -> {
                sharedViewModel.requestReselect()
            }
            R.id.action_refresh -> {
                binding?.swipeRefresh?.isRefreshing = true
                viewModel.reload()
            }
            R.id.action_edit -> {
                GeneralActivity.Builder(requireActivity(), SettingFragment::class.java)
                    .setCanHomeUp(false).start()
            }
            R.id.action_setting -> {
                GeneralActivity.Builder(requireActivity(), SettingMenuFragment::class.java)
                    .setCanHomeUp(false).start()
            }
            R.id.action_opinion -> {
                BrowserActivity.startBrowserWithSpace(
                    requireActivity(),
                    RequestParamsBuilder.label,
                    false, null,
                    "js/feedback-auto-fill.js",
                )
            }
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setDisplayShowTitleEnabled(true)
            setDisplayUseLogoEnabled(false)
            setTitle(R.string.PageTitleVisitorRanking)
        }
        // Runs on every view creation, so returning from the back stack reapplies the activity's
        // progress state and theme color.
        sharedViewModel.showProgress()
        sharedViewModel.applyThemeColor()
        binding = ListRefreshBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Here the home button opens the settings menu rather than navigating up.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                GeneralActivity.Builder(requireActivity(), SettingMenuFragment::class.java)
                    .setCanHomeUp(false).start()
                true
            }
            R.id.action_search -> {
                GeneralActivity.Builder(requireActivity(), SearchFragment::class.java)
                    .setFragmentArguments(SearchFragment.createArguments(true, false)).start()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone. The observers are bound to
        // viewLifecycleOwner, so they stop at the same time.
        binding = null
    }

    /**
     * When settings changed, both lists get new adapters. The observers look up the adapter on
     * each emission, so later data goes to the new instances.
     */
    override fun onStart() {
        super.onStart()
        if (viewModel.isSettingsChanged()) {
            binding?.innerRecyclerView?.adapter = RankingArticleAdapter(
                requireActivity(), itemClickListener
            )
            binding?.recyclerView?.adapter = RankingCategoryAdapter(
                requireContext(), categoryClickListener
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.innerRecyclerView?.adapter = RankingArticleAdapter(
            requireActivity(), itemClickListener
        )
        // No item animator, so replacing the list does not animate each row.
        binding?.innerRecyclerView?.itemAnimator = null
        // Each item emission hides the progress bar and the error panel and stops the spinner. A
        // null list leaves the adapter as it was.
        viewModel.getItems().observe(viewLifecycleOwner, Observer { items ->
            binding?.progressBar?.visibility = View.GONE
            binding?.scrollView?.visibility = View.GONE
            binding?.swipeRefresh?.isRefreshing = false
            items?.let { (binding?.innerRecyclerView?.adapter as RankingArticleAdapter).setItems(it) }
        })

        binding?.recyclerView?.apply {
            adapter = RankingCategoryAdapter(requireContext(), categoryClickListener)
            itemAnimator = null
        }
        viewModel.getCategories().observe(viewLifecycleOwner, Observer { categories ->
            categories?.let { (binding?.recyclerView?.adapter as RankingCategoryAdapter).setItems(it) }
        })

        // Null errors are ignored. Otherwise the error panel replaces the progress bar, the
        // headline appears only when a description exists, and the caption appears only for
        // retryable errors.
        viewModel.getError().observe(viewLifecycleOwner, Observer { error ->
            if (error != null) {
                binding?.swipeRefresh?.isRefreshing = false
                binding?.progressBar?.visibility = View.GONE
                binding?.scrollView?.visibility = View.VISIBLE
                binding?.includedBinding?.bodyText?.setText(error.title)
                binding?.includedBinding?.imageView?.setImageResource(error.largeImage)
                if (error.hasDescription()) {
                    binding?.includedBinding?.headlineText?.setText(error.description)
                    binding?.includedBinding?.headlineText?.visibility = View.VISIBLE
                } else {
                    binding?.includedBinding?.headlineText?.visibility = View.GONE
                }
                if (error.retryable) {
                    binding?.includedBinding?.captionText?.visibility = View.VISIBLE
                } else {
                    binding?.includedBinding?.captionText?.visibility = View.GONE
                }
            }
        })
        binding?.swipeRefresh?.setColorSchemeColors(*resources.getIntArray(R.array.text2_refresh_colors))
        // A swipe calls reload(), while the retry caption calls refresh().
        binding?.swipeRefresh?.setOnRefreshListener { viewModel.reload() }
        binding?.includedBinding?.captionText?.setOnClickListener { viewModel.refresh() }

        // Stays visible until the first items or error emission hides it.
        binding?.progressBar?.visibility = View.VISIBLE
        // Each value delivered by menuRequest scrolls the article list back to the top.
        sharedViewModel.menuRequest.observeNewValues(viewLifecycleOwner, Observer {
            binding?.innerRecyclerView?.scrollToPosition(0)
        })
    }
}
