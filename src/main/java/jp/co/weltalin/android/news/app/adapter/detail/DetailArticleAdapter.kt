/*
 * Feeds a RecyclerView on an article detail screen from one mixed list of items. The list can hold
 * an HTML article body shown in a WebView, comment modules, related articles, search words,
 * campaign and reaction rows, error footers and several ad formats. getItemViewType maps each
 * item's class to an integer, onCreateViewHolder maps that integer to a holder, and
 * onBindViewHolder dispatches again on the holder's class and casts the item to the type that
 * holder expects, so the three mappings must stay in step. Clicks are forwarded to the constructor
 * callbacks and to commentCallback rather than handled here. Most ads are bound when their view is
 * attached to the window and tracked or unbound on detach, while the last bound web view is kept
 * so destroyWebView can tear it down.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import databinding.AdContainerBinding
import databinding.AdViewHolderBinding
import app.databinding.ArticleDetailWebFrameBinding
import app.databinding.CommentFooterBinding
import databinding.DetailExtraBinding
import app.databinding.FeedItemBinding
import app.databinding.ImageGroupBinding
import app.databinding.LottieStatusBinding
import app.databinding.NewsCardBinding
import app.databinding.NewsFeedFooterBinding
import app.databinding.NewsTextBinding
import app.databinding.VideoArticleBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsFeedFooter
import jp.co.weltalin.android.news.libs.join.data.NewsJoinDetailData
import jp.co.weltalin.android.news.v2.app.ad.AdCardViewHolder
import jp.co.weltalin.android.news.v2.app.ad.AdContainerViewHolder
import jp.co.weltalin.android.news.v2.app.ad.AdViewHolder
import jp.co.weltalin.android.news.v2.app.ad.CardAdViewHolder
import jp.co.weltalin.android.news.v2.app.ad.ContainerAdViewHolder
import jp.co.weltalin.android.news.v2.app.ad.AdViewData
import jp.co.weltalin.android.news.v2.app.ad.AdItem
import jp.co.weltalin.android.news.v2.app.ad.NormalAdViewHolder
import jp.co.weltalin.android.news.v2.app.ad.AdDisplayData
import jp.co.weltalin.android.news.v2.app.customlogger.CommentModuleUlt
import jp.co.weltalin.android.news.v2.app.top.viewholder.VideoAdViewHolder
import jp.co.weltalin.android.news.v2.app.view.ArticleDetailWebView
import jp.co.weltalin.android.news.v2.app.view.CommentFooterViewHolder
import jp.co.weltalin.android.news.v2.app.view.DetailCommentFooterSpaceItem
import jp.co.weltalin.android.news.v2.app.view.HeaderSpec
import jp.co.weltalin.android.news.v2.app.view.HeaderViewHolder
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback
import jp.co.weltalin.android.news.v2.app.view.SpacingSpec
import jp.co.weltalin.android.news.v2.app.view.SpacingViewHolder
import jp.co.weltalin.android.news.v2.domain.ArticleReactions
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.ReactionType
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule
import jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager
import app.analytics.ual.UALParams
import app.analytics.ual.UalTracker

/**
 * Takes all its click handling as constructor lambdas and a CommentCallbacks object;
 * isAchievedCampaignBanner is passed unchanged to both comment holders, serviceCode to the related
 * article holders, and category is used only to build the video ad autoplay key.
 */
class DetailArticleAdapter(
    private val context: Context,
    private val category: String,
    private val serviceCode: String,
    private val isAchievedCampaignBanner: Boolean,
    private val commentCallback: CommentCallbacks,
    private val relatedArticleClickCallback: (ArticleListItem.ClickData) -> Unit,
    private val searchWordCallback: (SearchWordItem) -> Unit,
    private val adClickCallback: (Any) -> Unit,
    private val adLoggingExcludeView: () -> View?,
    private val lotteryCampaignClickCallback: (Campaign) -> Unit,
    private val articleReactionsVoteClickCallback: (ReactionType) -> Unit,
    private val articleReactionsCancelClickCallback: (ReactionType, Boolean) -> Unit,
    private val onClickCommentBottomCampaignBannerCallback: () -> Unit,
    private val onExpandCommentBottomCampaignBannerCallback: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object

    /**
     * Set on each bind of the article row that finds a WebViewClient; it keeps the last bound web
     * view so destroyWebView can release it.
     */
    private var webView: ArticleDetailWebView? = null
    /**
     * Must be set before the article row is bound, because bindHtmlArticle returns without
     * configuring or loading the web view while this is null.
     */
    var webViewClient: WebViewClient? = null
    /**
     * May stay null; whatever it holds is copied onto the web view on each article bind.
     */
    var webChromeClient: WebChromeClient? = null
    /**
     * Read through getFooterCallbackListener when the error footer's button is tapped; a null
     * listener makes the tap do nothing.
     */
    private var footerCallback: NewsFeedFooter.FeedFooterListener? = null

    /**
     * Ids of comments the user has opened, added through each comment holder's openCallback and
     * checked on every bind so a recycled or rebound row shows the comment opened again. This
     * class only ever adds to it, so the same id can appear more than once.
     */
    private val expandedCommentIds = mutableListOf<String>()

    /**
     * Read by index in every bind, attach and detach, so it has to match the positions
     * RecyclerView believes it is showing.
     */
    private var items: List<Any> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun getFooterCallbackListener(): NewsFeedFooter.FeedFooterListener? {
        return footerCallback
    }

    fun setFooterCallbackListener(footerCallback: NewsFeedFooter.FeedFooterListener?) {
        this.footerCallback = footerCallback
    }

    /**
     * Diffs the old list against the new one on the calling thread with move detection off, so a
     * moved item is reported as a removal plus an insertion.
     */
    fun updateItems(items: List<Any>) {
        val diffCallback = ObjectListDiffCallback(this.items, items)
        val result = DiffUtil.calculateDiff(diffCallback, false)
        // The list is swapped before dispatching because the dispatched notifications can trigger
        // binds that read items at the new positions.
        this.items = items
        result.dispatchUpdatesTo(this)
    }

    /**
     * Swaps the list without notifying RecyclerView, so the caller has to send its own
     * notification; until then bind, attach and detach index into the new list while the rows on
     * screen still reflect the old one.
     */
    fun replaceItems(items: List<Any>) {
        this.items = items
    }

    /**
     * Returns the index of the first reactions row or comment count, whichever comes first, or -1
     * when the list holds neither.
     */
    fun findFirstCommentIndex(): Int {
        return items.indexOfFirst { it is ArticleReactions || it is CommentModule.Count }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The first matching branch wins, and an item of any other class gets -1, which
     * onCreateViewHolder's else branch turns into a plain text holder. Every number here needs a
     * matching branch in onCreateViewHolder and a holder that onBindViewHolder casts correctly: a
     * CommentModule.Count gives 9, which creates a CommentCountViewHolder, which is bound with the
     * item cast back to CommentModule.Count.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is NewsJoinDetailData -> 0
        is EmptyItem -> 1
        // Comment
        is SpacingSpec -> 19
        is CommentSuggestionViewHolder.Item -> 37
        is CommentModule.Count -> 9
        is CommentModule.Empty -> 10
        is CommentModule.Placeholder.PlaceholderSecond -> 11
        is CommentModule.Placeholder.PlaceholderFirst -> 12
        is CommentModule.UserComment -> 30
            is CommentModule.AuthorComment -> 13
            is CommentModule.Header -> 15
            is CommentModule.CommentLinkModule.Link -> 16
            is CommentModule.CommentLinkModule.LinkWithComment -> 17
            is CommentModule.CommentLinkModule.LinkWithHiddenComment -> 18
            is CommentModule.CountWithMoreLink -> 20
            is CommentModule.Error -> 21
            is CommentModule.Placeholder.PlaceholderThird -> 22
            is CommentModule.Footer -> 23
            is HeaderSpec -> 8
            is Error -> 7
            // Recommendations / Related items
            is ArticleListItem.Article -> 2
            is ArticleListItem.ArticleWide -> 3
            is ArticleListItem.ArticleNoImage -> 4
            is SearchWordModule -> 24
            // Ads
            is AdItem.Normal -> 5
            is AdItem.Wide -> 6
            is AdItem.Display -> 27
            is AdItem.Video -> 34
            is AdItem.Carousel -> 28
            is AdDisplayData -> 25
            is AdViewData -> 31
            is DetailCommentFooterSpaceItem -> 26
            is Campaign.ActionProgram -> 29
            is ArticleReactions -> 32
            is SpaceItem -> 35
            is DividerItem -> 36
            else -> -1
        }

    /**
     * Inflates with the adapter's context and never attaches to the parent, since RecyclerView
     * adds the view itself. Several ad and spacing holders receive the inflater and parent and
     * build their own view, and the suggestion row is a compose view created from the parent's
     * context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        with(LayoutInflater.from(context)) {
            when (viewType) {
                1 -> BindingViewHolder(
                    NewsTextBinding.inflate(this, parent, false)
                )
                33 -> DetailExtraViewHolder(
                    DetailExtraBinding.inflate(this, parent, false)
                )
                0 -> HtmlViewHolder(
                    ArticleDetailWebFrameBinding.inflate(this, parent, false)
                )
                31 -> AdContainerViewHolder(
                    AdContainerBinding.inflate(this, parent, false),
                    isWideMargin = true,
                )
                2 -> ArticleViewHolder(
                    FeedItemBinding.inflate(this, parent, false)
                )
                4 -> RelatedArticleViewHolder(
                    FeedItemBinding.inflate(this, parent, false)
                )
                5 -> CardAdViewHolder(inflate(CardAdViewHolder.getLayoutResId(), parent, false))
                27 -> ContainerAdViewHolder(this, parent)
                34 -> VideoAdViewHolder(inflate(VideoAdViewHolder.layoutRes, parent, false))
                28 -> AdCardViewHolder(this, parent)
                25 -> AdViewHolder(AdViewHolderBinding.inflate(this, parent, false), true)
                3 -> WideArticleViewHolder(
                    VideoArticleBinding.inflate(this, parent, false)
                )
                6 -> NormalAdViewHolder(inflate(NormalAdViewHolder.getLayoutResId(), parent, false))
                7 -> FooterViewHolder(
                    NewsFeedFooterBinding.inflate(this, parent, false)
                )
                24 -> SearchWordViewHolder(
                    NewsCardBinding.inflate(this, parent, false)
                )
                13 -> CommentViewHolder(inflate(CommentViewHolder.getLayoutId(), parent, false))
                17 -> CommentItemViewHolder(inflate(CommentItemViewHolder.getLayoutId(), parent, false))
                37 -> CommentSuggestionViewHolder(
                    CommentSuggestedDetailTimelineComposeView(parent.context))
                9 -> CommentCountViewHolder(inflate(CommentCountViewHolder.getLayoutId(), parent, false))
                20 -> CommentCountMoreLinkViewHolder(inflate(CommentCountMoreLinkViewHolder.getCountLayoutRes(), parent, false))
                21 -> CommentLoadingViewHolder(inflate(CommentLoadingViewHolder.getLayoutId(), parent, false))
                16 -> CommentMoreViewHolder(inflate(CommentMoreViewHolder.getLayoutId(), parent, false))
                22 -> EmptyViewHolder(inflate(EmptyViewHolder.getLayoutId(), parent, false))
                15 -> CommentModuleHeaderViewHolder(inflate(CommentModuleHeaderViewHolder.getItemLayoutRes(), parent, false))
                18 -> CommentActionsViewHolder(inflate(CommentActionsViewHolder.getLayoutRes(), parent, false))
                26 -> CommentFooterViewHolder(
                    CommentFooterBinding.inflate(this, parent, false)
                )
                23 -> NoticeViewHolder(inflate(NoticeViewHolder.getLayoutId(), parent, false))
                29 -> LotteryCampaignViewHolder(
                    ImageGroupBinding.inflate(this, parent, false)
                )
                32 -> ReactionViewHolder(
                    LottieStatusBinding.inflate(this, parent, false)
                )
                36 -> PlaceholderViewHolder(this, parent)
                35 -> InflatedViewHolder(this, parent)
                8 -> HeaderViewHolder(inflate(HeaderViewHolder.layoutResId(), parent, false))
                19 -> SpacingViewHolder(this, parent)
                11 -> DetailPlaceholderViewHolder(inflate(DetailPlaceholderViewHolder.getLayoutRes(), parent, false))
                12 -> LinkTextViewHolder(inflate(LinkTextViewHolder.getLayoutId(), parent, false))
                30 -> UserCommentViewHolder(inflate(UserCommentViewHolder.getLayoutRes(), parent, false))
                10 -> TextActionViewHolder(inflate(TextActionViewHolder.getLayoutId(), parent, false))
                else -> InflatedTextViewHolder(inflate(InflatedTextViewHolder.layoutId, parent, false))
            }
        }

    /**
     * Dispatches on the holder's class and casts the item to what that holder expects, so a view
     * type wired to the wrong holder fails here with a ClassCastException. Holders with no branch
     * get nothing at bind time; this includes most ad holders, which are bound in
     * onViewAttachedToWindow instead.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HtmlViewHolder -> bindHtmlArticle(holder, position)
            is CommentSuggestionViewHolder -> {
                item as CommentSuggestionViewHolder.Item
                holder.bind(
                    suggestedText = item.suggestedText,
                    onReportClick = { commentCallback.onSuggestedClick() },
                    onDisclaimerClick = { commentCallback.onTimelineClick() }
                )
            }
            is CommentCountViewHolder -> holder.bind(item as CommentModule.Count)
            is UserCommentViewHolder -> {
                item as CommentModule.UserComment
                // User comments pass false as the profile click's third argument, against true for
                // author comments below, and the same action callback reports a reply with true
                // and a plain click with false.
                holder.bind(
                    item,
                    isAchievedCampaignBanner,
                    expandedCommentIds.contains(item.id),
                    onClickCallback = { comment -> commentCallback.onCommentActionClick(comment, false) },
                    replyClickCallback = { comment -> commentCallback.onCommentActionClick(comment, true) },
                    openCallback = { expandedCommentIds.add(it) },
                    profileClickCallback = { position, url, replyId, displayName ->
                        commentCallback.onProfileClick(
                            position,
                            url,
                            false,
                            replyId,
                            displayName,
                        )
                    },
                    commentVoteCallback = { position, reaction -> commentCallback.onReactionAdded(position, reaction) },
                    commentUndoCallback = { position, reaction -> commentCallback.onReactionRemoved(position, reaction) },
                    shareCallback = { position, comment -> commentCallback.onCommentClick(position, comment) },
                    onClickCommentBottomBannerCallback = onClickCommentBottomCampaignBannerCallback,
                    onExpandCommentBottomBannerCallback = onExpandCommentBottomCampaignBannerCallback,
                )
            }
            is CommentViewHolder -> {
                // Author comments have no reply or undo callback, and their profile click carries
                // the commentator type instead of a reply id and display name.
                item as CommentModule.AuthorComment
                holder.bind(
                    item,
                    isAchievedCampaignBanner,
                    expandedCommentIds.contains(item.id),
                    onClickCallback = { comment -> commentCallback.onCommentActionClick(comment, false) },
                    shareCallback = { position, comment -> commentCallback.onCommentClick(position, comment) },
                    profileClickCallback = { position, url, type ->
                        commentCallback.onProfileClick(
                            position,
                            url,
                            true,
                            commentatorType = type,
                        )
                    },
                    openCallback = { expandedCommentIds.add(it) },
                    voteCallback = { position, reaction -> commentCallback.onReactionAdded(position, reaction) },
                    onClickCommentBottomBannerCallback = onClickCommentBottomCampaignBannerCallback,
                    onExpandCommentBottomBannerCallback = onExpandCommentBottomCampaignBannerCallback,
                )
            }
            is TextActionViewHolder -> {
                holder.bind(onClick = { commentCallback.onHeaderClick(CommentModuleUlt.EmptyPosition.WRITE) })
            }
            is LinkTextViewHolder -> {
                holder.bind(clickCallback = { commentCallback.onBlankClick() })
            }
            is CommentMoreViewHolder -> {
                holder.bind(
                    item as CommentModule.CommentLinkModule.Link,
                    moreClickCallback = { commentCallback.onListRefresh() },
                    editClickCallback = { commentCallback.onHeaderClick(CommentModuleUlt.HeaderPosition.EDIT) },
                )
            }
            is CommentItemViewHolder -> {
                holder.bind(
                    item as CommentModule.CommentLinkModule.LinkWithComment,
                    moreClickCallback = { commentCallback.onListRefresh() },
                    editClickCallback = { commentCallback.onHeaderClick(CommentModuleUlt.HeaderPosition.EDIT) },
                )
            }
            is CommentActionsViewHolder -> {
                holder.bind(
                    item as CommentModule.CommentLinkModule.LinkWithHiddenComment,
                    hiddenClickCallback = { commentCallback.onEmptyClick() },
                    moreClickCallback = { commentCallback.onListRefresh() },
                    editClickCallback = { commentCallback.onHeaderClick(CommentModuleUlt.HeaderPosition.EDIT) },
                )
            }
            is NoticeViewHolder -> {
                // Nothing is bound here; the callback fires on every bind, so each rebind or
                // return of the row to view reports the notice again.
                commentCallback.onNoticeShown()
            }
            is CommentModuleHeaderViewHolder -> {
                holder.bind(clickCallback = { commentCallback.onEmptyClick() })
            }
            is ArticleViewHolder -> {
                item as ArticleListItem.Article
                holder.bind(item, serviceCode, relatedArticleClickCallback = { data: ArticleListItem.ClickData -> relatedArticleClickCallback(data) })
            }
            is WideArticleViewHolder -> {
                holder.bind(
                    item as ArticleListItem.ArticleWide,
                    serviceCode,
                    relatedArticleClickCallback = { data: ArticleListItem.ClickData -> relatedArticleClickCallback(data) },
                )
            }
            is RelatedArticleViewHolder -> {
                holder.bind(
                    item as ArticleListItem.ArticleNoImage,
                    serviceCode,
                    relatedArticleClickCallback = { data: ArticleListItem.ClickData -> relatedArticleClickCallback(data) },
                )
            }
            is FooterViewHolder -> bindErrorFooter(holder, position)
            is SearchWordViewHolder -> holder.bind(item as SearchWordModule, onClick = { word: SearchWordItem ->
                searchWordCallback(word)
            })
            is CommentCountMoreLinkViewHolder -> {
                holder.bind(item as CommentModule.CountWithMoreLink, onClick = { commentCallback.onLoginClick() })
            }
            is CommentFooterViewHolder -> {
                holder.bind(item as DetailCommentFooterSpaceItem)
            }
            is LotteryCampaignViewHolder -> {
                holder.bind(
                    item as Campaign.ActionProgram,
                    lotteryCampaignClickCallback,
                )
            }
            is ReactionViewHolder -> {
                // True only when a row exists right after the reactions and that row is a
                // Campaign. With 5 items, position 3 checks index 4, while position 4 gives false
                // because 5 is not greater than 5.
                val isActionLotteryEnable = with(items) {
                    size > position + 1 && this[position + 1] is Campaign
                }
                holder.bind(
                    item as ArticleReactions,
                    isActionLotteryEnable,
                    articleReactionsVoteClickCallback,
                    articleReactionsCancelClickCallback,
                )
            }
            is AdCardViewHolder -> {
                // Card ads also get click handling here; the attach-time trackImpression adds the
                // logging-exclusion view.
                holder.bind(item as AdItem, callback = adClickCallback)
            }
        }
    }

        /**
         * Returns before touching the view when webViewClient is null. Otherwise the clients are
         * reattached on every bind, but the page is loaded only when the item's articleId differs
         * from the one stored on the holder, so rebinding the same article keeps the page already
         * loaded.
         */
        private fun bindHtmlArticle(holder: RecyclerView.ViewHolder, position: Int) {
        val client = webViewClient ?: return
        webView = holder.itemView.findViewById<ArticleDetailWebView?>(R.id.article_web_view).also { webView ->
            webView?.webViewClient = client
            webView?.webChromeClient = webChromeClient
        }
        val item: NewsJoinDetailData = items[position] as NewsJoinDetailData
        val vh = holder as HtmlViewHolder
        // Two null ids count as equal here, so an item with a null articleId on a fresh holder
        // also takes this early return.
        if (TextUtils.equals(item.articleId, vh.articleId)) {
            return
        }
        // Stored before loading so the next bind of the same article takes the early return above.
        vh.articleId = item.articleId
        // Relative URLs inside the HTML body resolve against the base URL given here, and no
        // history URL is passed.
        webView?.loadDataWithBaseURL(
            /* baseUrl = */ "https://news.example",
            /* data = */ item.body,
            /* mimeType = */ "text/html",
            /* encoding = */ "utf-8",
            /* historyUrl = */ null
        )
        // Runs only on a fresh load, after the early return, and only when the item has a
        // non-empty content id; the tracker then gets the content type and id tied to this web
        // view.
        if (!TextUtils.isEmpty(item.shannonContentId)) {
            val params = UALParams(item.shannonContentType, item.shannonContentId)
            webView?.let { UalTracker.setDetailParams(it, params) }
        }
    }

    /**
     * Assumes the footer binding's root is a NewsFeedFooter and the item is an Error;
     * getItemViewType gives 7 only for Error items, and 7 is what creates this holder.
     */
    private fun bindErrorFooter(holder: FooterViewHolder, position: Int) {
        val error = items[position] as Error
        (holder.itemView as NewsFeedFooter).showError(error)
    }

    /**
     * Stops loading, clears the cache including disk files, the form data and the history,
     * detaches the chrome client and destroys the view; nothing happens when no article row has
     * been bound.
     */
    fun destroyWebView() {
        webView?.apply {
            stopLoading()
            clearCache(true)
            clearFormData()
            clearHistory()
            webChromeClient = null
            destroy()
        }
    }

    /**
     * Most ads are bound here rather than in onBindViewHolder, so each time a row comes on screen
     * its ad is bound again with a fresh value from adLoggingExcludeView. The card ad holder was
     * already bound in onBindViewHolder, so it only tracks its impression here.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.adapterPosition
        // This skips RecyclerView.NO_POSITION (-1). A holder at index 0 still gets the
        // attach-time bind below.
        if (position < 0) {
            return
        }
        val item = items[position]
        when (holder) {
            is CardAdViewHolder -> holder.bind(item as AdItem, adClickCallback, false, adLoggingExcludeView())
            is NormalAdViewHolder -> holder.bind(item as AdItem, adClickCallback, adLoggingExcludeView())
            is ContainerAdViewHolder -> holder.bind(item as AdItem, adClickCallback, adLoggingExcludeView())
            is AdCardViewHolder -> holder.trackImpression(item as AdItem, adLoggingExcludeView())
            is AdViewHolder -> holder.bind(item as AdDisplayData)
            is AdContainerViewHolder -> holder.bind(item as AdViewData)
            is VideoAdViewHolder -> {
                // The autoplay key is derived from this adapter's category.
                holder.bindVideoAd(item as AdItem, VideoAutoPlayManager.categoryTabVideoKey(category), adClickCallback, adLoggingExcludeView())
            }
        }
    }

    /**
     * Pairs with attach: the three related article holders call recycle, card, normal and
     * container ads record an impression, the carousel card and display ads unbind, and the video
     * ad calls bindTimeline.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val position = holder.adapterPosition
        // This uses the same guard as on attach: NO_POSITION gets no recycle,
        // impression or unbind call.
        if (position < 0) {
            return
        }
        // The item is read at the holder's current adapter position, so it reflects the list as it
        // stands at detach time.
        val item = items[position]
        when (holder) {
            is ArticleViewHolder -> holder.recycle()
            is WideArticleViewHolder -> holder.recycle()
            is RelatedArticleViewHolder -> holder.recycle()
            is CardAdViewHolder -> {
                holder.trackImpression(item as AdItem)
            }
            is NormalAdViewHolder -> {
                holder.trackImpression(item as AdItem)
            }
            is ContainerAdViewHolder -> {
                holder.trackImpression(item as AdItem)
            }
            is AdCardViewHolder -> {
                holder.unbind(item as AdItem)
            }
            is AdViewHolder -> {
                holder.unbind(item as AdDisplayData)
            }
            is VideoAdViewHolder -> {
                holder.bindTimeline(item as AdItem)
            }
        }
    }

    /**
     * Remembers which article its web view last loaded, so bindHtmlArticle can skip reloading on
     * rebind.
     */
    private inner class HtmlViewHolder(binding: ArticleDetailWebFrameBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var articleId: String? = null
    }

    /**
     * Forwards a tap on the footer button to the listener current at tap time, read through the
     * getter rather than captured at creation, so a listener set later still takes effect.
     */
    private inner class FooterViewHolder(binding: NewsFeedFooterBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        init {
            binding.footerLayout.setFooterBtnOnClickListener(this)
        }

        override fun onClick(view: View) {
            getFooterCallbackListener()?.onFooterAction()
        }
    }
}
