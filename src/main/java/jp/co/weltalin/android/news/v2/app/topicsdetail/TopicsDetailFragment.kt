/*
 * Shows a topic detail screen: a collapsing image header above a RecyclerView whose rows are built
 * by TopicsDetailItemsHolder and shown by TopicsDetailAdapter. Data comes from the activity-scoped
 * TopicsDetailViewModel through LiveData observers and Rx subscriptions set up in onViewCreated.
 * Each handler asks the items holder for an updated row list and submits it to the adapter, so the
 * holder is the shared state for row content. The load call runs last in onViewCreated, after
 * every observer is registered. Adapter callbacks send clicks, votes and shares back to the view
 * model for navigation and logging, and onDestroyView clears subscriptions and releases the
 * binding.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail

import app.databinding.ArticleHeaderBinding
import app.navigation.UrlOpener
import app.context.ContextUtils
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.internal.StabilityInferred
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.app.fragment.dialog.ShareDialogFragment
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.comment.CommentBuilder
import jp.co.weltalin.android.news.v2.app.ad.AdDisplayData
import jp.co.weltalin.android.news.v2.app.ad.BannerAdItem
import jp.co.weltalin.android.news.v2.app.ad.AdViewData
import jp.co.weltalin.android.news.v2.app.customlogger.CommentModuleUlt
import jp.co.weltalin.android.news.v2.app.mypage.view.MyPageFragment
import jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger.TopicsDetailSensor
import jp.co.weltalin.android.news.v2.app.view.CommentFooterView
import jp.co.weltalin.android.news.v2.domain.Topics
import jp.co.weltalin.android.news.v2.domain.TopicsDetail
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction
import jp.co.weltalin.android.news.v2.ext.addExpandCollapseListener
import jp.co.weltalin.android.news.v2.ext.tint
import jp.co.weltalin.android.news.v2.ext.isPOrLater
import jp.co.weltalin.android.news.v2.ext.observableIoToMain
import jp.co.weltalin.android.news.v2.ext.singleIoToMain

@StabilityInferred(parameters = 0)
class TopicsDetailFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through ?. so calls
     * outside that window do nothing.
     */
    private var binding: ArticleHeaderBinding? = null

    /**
     * The last banner ad delivered by loadAdView, kept so onDestroyView can call destroy on it.
     */
    private var adListener: BannerAdItem? = null

    /**
     * Collects the Rx subscriptions made in onViewCreated (ad load, comment module, comment state)
     * so they all end together in onDestroyView.
     */
    private val disposables = CompositeDisposable()

    /**
     * Scoped to the host activity, so state is shared with the activity and any other fragment
     * that requests the same class; the first access must happen while attached, because
     * requireActivity throws otherwise.
     */
    private val viewModel: TopicsDetailViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(TopicsDetailViewModel::class.java)
    }

    /**
     * Owns the current rows; each of its setters returns the full updated list, which is then
     * handed to the adapter.
     */
    private val itemMapper = TopicsDetailItemsHolder()

    /**
     * Created on first use through adapter(); comment visibility and font size are read once here,
     * and the initial submitItems seeds it with whatever rows the holder already has.
     */
    private val recyclerViewAdapter by lazy {
        TopicsDetailAdapter(
            requireActivity(),
            viewModel.isCommentVisible(), { position, url, ult ->
                if (url.isNotEmpty()) {
                    // An empty url opens nothing, but the click is still tracked and reported
                    // below.
                    viewModel.publishUrl(url)
                }
                // With a ult value the click is logged with its position; without one the url
                // itself becomes the tracking key.
                if (ult != null) {
                    viewModel.sendUltClick(ult, position)
                    viewModel.trackCommentClick(ult)
                } else {
                    viewModel.trackCommentClick(url)
                }
                // Runs in both branches, so ult may be null here.
                viewModel.onCommentFooterClick(ult)
            },
            blockadeLinkCallback, commentVoteCallback, { position, shareData, ult ->
                viewModel.sendUltClick(ult, position)
                // The pair is (title, url), as showShareDialog reads it.
                showShareDialog(shareData)
            }, { comment, ult ->
                viewModel.sendUltClick(ult, comment.index)
                viewModel.trackCommentClick(ult)
                // Opens the comment screen on page 2, focused on the tapped comment, with the
                // content id taken from the view model.
                val intent = CommentBuilder.from(requireActivity())
                    .page(2)
                    .commentId(comment.id)
                    .canHomeUp(false)
                    .contentId(viewModel.getUalParamsId())
                    .intent
                startActivity(intent)
            }, viewModel.loadFontSize(), { viewModel.showComment() }, {
                viewModel.trackUlt(it)
            }, {
                // Logs the achievement tap, then opens the my-page screen.
                viewModel.moduleSensor?.sendCommentAchieve()
                GeneralActivity.Builder(requireContext(), MyPageFragment::class.java)
                    .start()
            }
        ) {
            // Trailing constructor lambda, which logs the achievement through moduleSensor when
            // one is set.
            viewModel.moduleSensor?.logCommentAchieve()
        }.apply { submitItems(itemMapper.getItems()) }
    }

    /**
     * The single way to reach the lazy adapter; the callbacks below use it too, though they are
     * declared before the adapter exists.
     */
    private fun adapter(): TopicsDetailAdapter = recyclerViewAdapter

    /**
     * Logs the blockade link click, then opens the community guideline URL from resources with
     * home-up disabled.
     */
    private val blockadeLinkCallback: () -> Unit = {
        viewModel.sendUltClick(CommentModuleUlt.BlockadePosition.BLOCKADE)
        BrowserActivity.startBrowserWithHomeUp(
            activity,
            ContextUtils.getAppContext().getString(R.string.url_comment_community_guide),
            false
        )
    }

    /**
     * Updates the visible list first, then asks the view model to send the vote. An undo rolls
     * back the user's comment state, a vote on an author comment uses a separate marking path, and
     * any other vote updates the user's comment. The click is logged last in every case.
     */
    private val commentVoteCallback: (Int, CommentReaction, CommentModuleUlt.CommentPosition) -> Unit = { pos, res, position ->
        if (res.isUndo) {
            val newItems = itemMapper.updateUserComment(res, isRollback = true)
            adapter().replaceItems(newItems)
            viewModel.undoVote(res)
        } else {
            val newItems = if (res.isAuthor) {
                itemMapper.markAuthorCommentVoted(res)
            } else {
                itemMapper.updateUserComment(res, isRollback = false)
            }
            adapter().replaceItems(newItems)
            viewModel.voteComment(res)
        }
        viewModel.sendUltClick(position, pos)
    }

    private fun updateHeader(title: String, image: ImageData, iconResId: Int, copyright: String) {
        binding?.collapsingToolbar?.title = title

        // A null image url skips the cache lookup and falls through to setImageData.
        val bitmap = image.url?.let { TopicsImageCache[it] }
        if (bitmap != null) {
            binding?.newsImage?.setImageBitmap(bitmap)
        } else {
            binding?.newsImage?.setImageData(image)
        }
        binding?.headerImage?.setImageDrawable(
            AppCompatResources.getDrawable(
                ContextUtils.getAppContext(),
                iconResId
            )
        )
        binding?.titleText?.text = copyright
        binding?.spacer?.visibility = if (copyright.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Null emissions are ignored; otherwise the header is filled and the topic row goes through
     * setTopicsIfEmpty.
     */
    private fun onTopicsChanged(topics: Topics?) {
        if (topics == null) return

        updateHeader(topics.topicsTitle, topics.hdImage, topics.photoLinkType.icon, topics.imageCopyright)

        val newItems = itemMapper.setTopicsIfEmpty(NativeTopicsModuleData(topics))
        adapter().submitItems(newItems)
    }

    private fun onDetailChanged(detail: TopicsDetail?) {
        if (detail == null) return

        updateHeader(detail.topicsTitle, detail.hdImage, detail.photoLinkType.icon, detail.imageCopyright)

        // The returned list is not used here, because the list returned by setWebViewData below is
        // the one submitted.
        itemMapper.setTopicsIfEmpty(NativeTopicsModuleData(detail))
        adapter().submitItems(itemMapper.setWebViewData(detail.webViewDataList))
        viewModel.markAsRead(detail)
        // Read before the branch so both paths load comments with the same permission value.
        val visible = detail.commentPermission
        // With no web view content, the comment and trend modules load at once. Otherwise loading
        // waits for observeCommentVisible and runs again on each emission while the view lifecycle
        // lasts.
        when {
            detail.webViewDataList.isEmpty() -> {
                viewModel.loadCommentModule(visible)
                viewModel.loadTrendModule()
            }
            else -> viewModel.observeCommentVisible()
                .observe(viewLifecycleOwner) {
                    viewModel.loadCommentModule(visible)
                    viewModel.loadTrendModule()
                }
        }
    }

    /**
     * A header tap does nothing unless detail is loaded and carries a photo link url.
     */
    private fun onHeaderImageClicked(it: View) {
        val detail = viewModel.observeTopicsDetail().value ?: return
        val url = detail.photoLinkUrl ?: return
        viewModel.sendUltClick(TopicsDetailSensor.Ult.HEADER_IMAGE)
        viewModel.publishUrl(url)
    }

    /**
     * The bottom-of-list share uses its own template, unlike the toolbar share in
     * onOptionsItemSelected.
     */
    private fun showShareDialog(shareData: Pair<String, String>) {
        ShareDialogFragment.ShareData().apply {
            setTemplate(R.string.ft_topics_detail_bottom_share)
            setTitle(shareData.first)
            setUrl(shareData.second)
        }.also { data ->
            ShareDialogFragment.display(parentFragmentManager, data)
        }
    }

    /**
     * In light mode only, the share and navigation icons are mutated so tinting doesn't change
     * other users of the same drawable. The first app bar callback sets a fullscreen layout and
     * orchid tint, and the second sets a light status bar and orange tint; on P or later both also
     * request a light navigation bar. Dark mode keeps the defaults.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_topics, menu)
        if (!ContextUtils.isDarkModeEnabled()) {
            val menuItem = menu.findItem(R.id.menu_share)
            val icon = menuItem?.icon?.apply { mutate() }
            val navigationIcon = binding?.toolbar?.navigationIcon?.apply { mutate() }
            binding?.appBar?.addExpandCollapseListener(
                {
                    activity?.window?.decorView?.apply {
                        if (Build().isPOrLater) {
                            systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        } else {
                            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        }
                    }
                    navigationIcon?.tint(ContextUtils.getColorById(R.color.orchid))
                    icon?.tint(ContextUtils.getColorById(R.color.orchid))
                },
                {
                    activity?.window?.decorView?.apply {
                        if (Build().isPOrLater) {
                            systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        } else {
                            systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
                    }
                    navigationIcon?.tint(ContextUtils.getColorById(R.color.orange))
                    icon?.tint(ContextUtils.getColorById(R.color.orange))
                }
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The result of super is discarded; the binding root is the view returned.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ArticleHeaderBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Destroys the current ad and ends the Rx subscriptions before the binding is dropped, so
     * callbacks fired after the view is gone find no subscriber.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adListener?.destroy()
        // Clearing keeps the CompositeDisposable usable for subscriptions made in a later
        // onViewCreated.
        disposables.clear()
        binding = null
    }

    /**
     * Logs the share tap and shows the share dialog for the loaded detail's share data.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_share) {
            viewModel.sendUltClick(TopicsDetailSensor.Ult.SHARE)
            with(viewModel.observeTopicsDetail().value) {
                val share = this?.share
                // Leaves the with block when detail or its share data is missing; super is still
                // called below.
                share ?: return@with

                val shareData = ShareDialogFragment.ShareData().apply {
                    setTemplate(R.string.ft_topics_detail_top_share)
                    setTitle(share.title)
                    setUrl(share.url)
                }

                Bundle().apply {
                    this.putSerializable(
                        ShareDialogFragment::class.java.simpleName,
                        shareData
                    )
                }.let { bundle ->
                    ShareDialogFragment().apply { arguments = bundle }
                }.also {
                    it.show(requireActivity().supportFragmentManager, "")
                }
            }
        }
        // Returns the superclass result even when the share item was handled here.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The footer lookup and cast throw if the activity has no CommentFooterView with that id.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onResume()

        val footer = requireActivity().findViewById<View>(R.id.comment_footer_layout) as CommentFooterView
        if (footer.visibility == View.VISIBLE) {
            viewModel.stopModuleLogging()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (ContextUtils.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.also { display ->
            val size = Point()
            // Division happens before multiplication, so a 1080 px width gives 1080 / 16 = 67,
            // then 67 * 9 = 603 px, not 607.5.
            display.getSize(size)
            // The header keeps a 16:9 ratio of the screen width
            val params = CoordinatorLayout.LayoutParams(
                size.x,
                size.x / 16 * 9
            )
            binding?.appBar?.layoutParams = params
        }

        // The host must be an AppCompatActivity or this cast throws; the toolbar then becomes the
        // action bar with an up arrow.
        val activity = this.activity as AppCompatActivity
        activity.setSupportActionBar(binding?.toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Without this, onCreateOptionsMenu and the app bar listeners it installs would never run.
        setHasOptionsMenu(true)

        val layoutManager = LinearLayoutManager(activity)
        binding?.recyclerView?.layoutManager = layoutManager
        binding?.recyclerView?.adapter = adapter()
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // childCount counts attached children, including partly visible ones; for example
                // 5 children with first visible position 10 report position 13.
                val count = (binding?.recyclerView?.childCount ?: 0)
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                // Runs on every scroll-state change, not only when scrolling stops.
                viewModel.observeModuleViewable(count + firstVisible - 2)
            }
        })
        viewModel.observeTopics().observe(viewLifecycleOwner, Observer {
            onTopicsChanged(it)
        })
        viewModel.observeTopicsDetail().observe(viewLifecycleOwner, Observer {
            onDetailChanged(it)
        })
        // On any error the holder drops its loading rows so no spinner stays on screen.
        viewModel.observeErrors().observe(viewLifecycleOwner) {
            adapter().submitItems(itemMapper.clearLoadingItems())
        }
        binding?.newsImage?.setOnClickListener { onHeaderImageClicked(it) }
        // Each access token emission starts a new ad load; a null token throws at !!. The ad type
        // decides the row type, and tapping the ad opens its landing page url.
        viewModel.observeAccessToken()
            .observe(viewLifecycleOwner) { accessToken ->
                viewModel.loadAdView(requireContext(), accessToken!!) { _, lpUrl ->
                    UrlOpener(requireActivity()).openUrl(lpUrl)
                }
                    .singleIoToMain()
                    .subscribe(
                        {
                            val newItems = when (it) {
                                is BannerAdItem.YahooAd -> itemMapper.setExtraItems(listOf(AdDisplayData(it.adView)))
                                is BannerAdItem.GoogleAd -> itemMapper.setExtraItems(listOf(AdViewData(it.adView)))
                            }

                            adapter().submitItems(newItems)

                            // Replaces the previous reference, so only the latest ad is destroyed
                            // in onDestroyView.
                            adListener = it
                        },
                        {}
                    )
                    .also { d ->
                        d.addTo(disposables)
                    }
            }

        (requireActivity().findViewById<View>(R.id.comment_footer_layout) as CommentFooterView).apply {
            // Kept invisible until the comment module arrives, then either shown or set to GONE.
            this.visibility = View.INVISIBLE
            // Read once when the view is created; later changes don't affect this subscription.
            val isVisibleState = viewModel.isCommentVisible()
            viewModel.commentModuleObservable
                .observableIoToMain()
                .subscribe(
                    {
                        // The pair carries all comments first and an optional single highlighted
                        // comment second.
                        val allComments = it.first
                        val singleComment = it.second
                        adapter().submitItems(itemMapper.setComments(allComments))
                        // The footer shows only when comments are allowed and a single comment
                        // exists; otherwise it is GONE.
                        if (isVisibleState && singleComment != null) {
                            this.visibility = View.VISIBLE
                            // Author comments fill the footer with their content; any other
                            // comment shows the footer's text layout.
                            if (singleComment is CommentModule.AuthorComment) {
                                this.setAuthorComment(singleComment)
                            } else {
                                this.showTextLayout()
                            }
                            adapter().submitItems(itemMapper.setSingleComment(singleComment))
                            this.expand()
                            viewModel.startModuleLogging()
                            viewModel.stopModuleLogging()

                            // A footer tap smooth-scrolls so the count row snaps to the top,
                            // collapses the app bar and sends the module logs.
                            this.setClickCallback {
                                val pos = adapter().findCountPosition()
                                // A negative position means the count row is not in the list, so
                                // the tap does nothing.
                                if (pos >= 0) {
                                    val context = this@TopicsDetailFragment.context ?: return@setClickCallback
                                    val smoothScroller: LinearSmoothScroller =
                                        object : LinearSmoothScroller(context) {
                                            override fun getVerticalSnapPreference(): Int =
                                                LinearSmoothScroller.SNAP_TO_START
                                        }

                                    smoothScroller.targetPosition = pos
                                    (binding?.recyclerView?.layoutManager as? LinearLayoutManager)
                                        ?.startSmoothScroll(smoothScroller)

                                    binding?.appBar?.setExpanded(false, true)
                                    viewModel.sendModuleLogs()
                                }
                            }
                        } else {
                            this.visibility = View.GONE
                        }
                    },
                    {
                        // On a stream error the footer stays hidden.
                        this.visibility = View.GONE
                    }
                )
                .also { d ->
                    d.addTo(disposables)
                }
        }

        // Only the first comment state builds the header rows; a null value throws at !!, and
        // errors are ignored.
        viewModel.commentStateObservable
            .take(1)
            .subscribe(
                {
                    adapter().submitItems(itemMapper.setHeaders(it!!))
                }, {}
            ).also { d ->
                d.addTo(disposables)
            }

        // A null trend module throws at !!; each emission replaces the related rows.
        viewModel.observeTrendModule().observe(viewLifecycleOwner) {
            val newItems = itemMapper.setRelatedItems(it!!)
            adapter().submitItems(newItems)
        }

        // Missing arguments become empty strings. This call comes last so every observer above is
        // already in place when data arrives.
        viewModel.load(
            arguments?.get("key_id") as String? ?: "",
            arguments?.get("key_category") as String? ?: "",
            arguments?.get("referrer") as String? ?: ""
        )
    }
}
