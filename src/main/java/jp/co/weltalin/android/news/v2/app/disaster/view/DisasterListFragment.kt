/*
 * Shows the disaster event list and opens the detail screen with the id of the tapped event. The
 * view model is registered as a lifecycle observer in onCreate. Its loading, error and items
 * LiveData drive the overlay, the header retry prompt, the empty-state layout and the adapter. A
 * tap on the header caption starts a reload, and the header reappears whenever an error arrives.
 */
package jp.co.weltalin.android.news.v2.app.disaster.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.NewsPageBinding
import jp.co.weltalin.android.news.activity.DisasterDetailActivity
import jp.co.weltalin.android.news.libs.action.ActivityEventListener
import jp.co.weltalin.android.news.libs.tools.Network
import jp.co.weltalin.android.news.v2.app.disaster.DisasterListViewModel
import jp.co.weltalin.android.news.v2.domain.DisasterEvent
import app.context.ContextUtils

/**
 * 災害情報一覧画面のFragment
 */
class DisasterListFragment : Fragment(), ActivityEventListener {
    private var binding: NewsPageBinding? = null
    private val viewModel by viewModels<DisasterListViewModel>()
    /**
     * Lazy, so requireContext is only called once the fragment is attached. By then onItemClick,
     * declared below, is already initialized.
     */
    private val adapter by lazy {
        DisasterListAdapter(requireContext(), onItemClick)
    }

    private val onItemClick: (DisasterEvent) -> Unit = {
        startActivity(DisasterDetailActivity.createIntent(requireContext(), it.id))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return NewsPageBinding.inflate(inflater, container, false).apply {
            binding = this
            headerLayout.captionText.setOnClickListener {
                // Retries only with an attached activity and a connected network; otherwise the
                // header stays visible and nothing loads.
                if (activity != null && Network.isConnected(ContextUtils.getAppContext())) {
                    binding?.headerLayout?.root?.visibility = View.GONE
                    viewModel.load()
                }
            }
        }.root.apply {
            // Screen title string resource
            requireActivity().setTitle(2131952314)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val lm = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding?.recyclerView?.apply {
            layoutManager = lm
            adapter = this@DisasterListFragment.adapter
        }

        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding?.overlayLayout?.visibility = if (loading) View.VISIBLE else View.GONE
        }
        viewModel.error.observe(viewLifecycleOwner) {
            binding?.overlayLayout?.visibility = View.GONE
            binding?.headerLayout?.root?.visibility = View.VISIBLE
        }
        // Null emissions are skipped. Every non-null list, even an empty one, sends a page view,
        // and contentLayout is shown only when the list is empty.
        viewModel.items.observe(viewLifecycleOwner) { items ->
            if (items != null) {
                viewModel.sendPageView()
                adapter.submitItems(items)
                binding?.contentLayout?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs only once items have arrived. It counts the return to this screen as a page view
        // and rebinds every row so that rows reflect their current state.
        if (adapter.itemCount > 0) {
            viewModel.sendPageView()
            adapter.notifyDataSetChanged()
        }
    }

    override fun isEventActive(): Boolean = false
    /**
     * Finishes the host activity and reports the event as handled.
     */
    override fun isEventConsumed(): Boolean {
        activity?.finish()
        return true
    }
}
