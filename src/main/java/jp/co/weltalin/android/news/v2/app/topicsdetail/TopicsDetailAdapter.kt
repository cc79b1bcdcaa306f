/*
 * Feeds a RecyclerView with a mixed list of topic-detail rows: an article web view, native topic
 * modules, comment headers, user and author comments, comment links, trend words, ads and
 * placeholders. Callers push a new list through submitItems, which diffs it against the current
 * one, or through replaceItems, which swaps it without any notification. getItemViewType maps each
 * item's class to an integer type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder casts the item back and wires the holder's actions to the constructor
 * callbacks. Most actions are tagged with a CommentModuleUlt position that depends on the kind of
 * row and, for author comments, on the commentator type. Ad holders get their data when attached
 * to the window rather than in onBindViewHolder, and the banner ad is unbound on detach, while
 * readCommentIds holds which comments were opened, shared by all comment rows for the adapter's
 * lifetime.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail

import analytics.LogItem
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import databinding.AdContainerBinding
import databinding.AdViewHolderBinding
import app.databinding.CommentFooterBinding
import app.databinding.RecyclerPanelBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.adapter.detail.CommentActionsViewHolder
import jp.co.weltalin.android.news.app.adapter.detail.CommentCountViewHolder
import jp.co.weltalin.android.news.app.adapter.detail.CommentCountMoreLinkViewHolder
import jp.co.weltalin.android.news.app.adapter.detail.CommentItemViewHolder
import jp.co.weltalin.android.news.app.adapter.detail.CommentMoreViewHolder
import jp.co.weltalin.android.news.app.adapter.detail.CommentModuleHeaderViewHolder
import jp.co.weltalin.android.news.app.adapter.detail.CommentViewHolder
import jp.co.weltalin.android.news.app.adapter.detail.UserCommentViewHolder
import jp.co.weltalin.android.news.app.adapter.detail.DetailPlaceholderViewHolder
import jp.co.weltalin.android.news.app.adapter.detail.EmptyViewHolder
import jp.co.weltalin.android.news.app.adapter.detail.LinkTextViewHolder
import jp.co.weltalin.android.news.app.adapter.detail.NoticeViewHolder
import jp.co.weltalin.android.news.app.adapter.detail.TextActionViewHolder
import jp.co.weltalin.android.news.v2.app.ad.AdContainerViewHolder
import jp.co.weltalin.android.news.v2.app.ad.AdViewHolder
import jp.co.weltalin.android.news.v2.app.ad.AdViewData
import jp.co.weltalin.android.news.v2.app.ad.AdDisplayData
import jp.co.weltalin.android.news.v2.app.customlogger.CommentModuleUlt
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordViewHolder
import jp.co.weltalin.android.news.v2.app.view.CommentFooterViewHolder
import jp.co.weltalin.android.news.v2.app.view.DetailCommentFooterSpaceItem
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback
import jp.co.weltalin.android.news.v2.domain.CommentatorType
import jp.co.weltalin.android.news.v2.domain.TopicsDetail
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction
import jp.co.weltalin.android.news.v2.domain.settings.FontSize

/**
 * Every outgoing action leaves through one of these constructor callbacks, and the adapter
 * performs no navigation itself. onClickCallback takes an index (0 where a row has none), a URL or
 * scheme, and an optional log item. isAchievedCampaignBanner and the two campaign banner callbacks
 * are forwarded unchanged to both user and author comment holders, and fontSize goes only to the
 * article web view holder.
 */
class TopicsDetailAdapter(
    context: Context,
    private val isAchievedCampaignBanner: Boolean,
    private val onClickCallback: (Int, String, LogItem?) -> Unit,
    private val blockadeLinkCallback: () -> Unit,
    private val commentVoteCallback: (Int, CommentReaction, CommentModuleUlt.CommentPosition) -> Unit,
    private val shareCallBack: (Int, Pair<String, String>, LogItem?) -> Unit,
    private val selectCallback: (CommentModule.CommentInfo, LogItem?) -> Unit,
    private val fontSize: FontSize,
    private val onWebViewPageCommitVisibleCallback: () -> Unit,
    private val trendLinkViewableCallback: (TrendWordItem.Link) -> Unit,
    private val onClickCommentBottomCampaignBannerCallback: () -> Unit,
    private val onExpandCommentBottomCampaignBannerCallback: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once from the constructor context and reused for every inflation in
     * onCreateViewHolder, including the binding-based holders.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Current rows in display order, read by position in getItemViewType, onBindViewHolder and the
     * attach and detach hooks, so it has to match what RecyclerView was last told about. It starts
     * empty, so getItemCount returns 0 until the first list arrives.
     */
    private var items: List<Any> = listOf()

    /**
     * ViewHolderから通知されたコメントIDのリスト
     */
    private val readCommentIds = mutableListOf<String>()

    /**
     * 注目キーワードのクリックイベント
     */
    private val trendWordClickListener: (Any) -> Unit = { word ->
        if (word is TrendWordItem.Link) {
            // Only Link words act, and any other TrendWordItem value is dropped silently. The word
            // itself is passed as the log item, along with its position index and its search URL.
            onClickCallback(word.pos.index, word.searchUrl, word)
        }
    }

    /**
     * コメント件数ヘッダの位置を見つける
     */
    fun findCountPosition(): Int {
        // Returns the index of the first item that is a CommentModule.Count, or -1 when there is
        // none, for example before any comment rows have been submitted. Only the first match is
        // reported if the list holds several.
        return items.indexOfFirst { it is CommentModule.Count }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The when tests run top to bottom, so the first matching class wins. Any item whose class is
     * not listed gets UNKNOWN_ITEM (9999) and is shown by InflatedTextViewHolder without data.
     * Example: a CommentModule.UserComment yields 7, onCreateViewHolder builds a
     * UserCommentViewHolder for 7, and onBindViewHolder casts the item back to UserComment.
     */
    override fun getItemViewType(position: Int): Int {
        // The type chosen here decides which holder onCreateViewHolder builds, and
        // onBindViewHolder casts the item to the class mapped here. Changing one side without the
        // other gives a ClassCastException. Some constant names do not match their holder:
        // PlaceholderSecond maps to COMMENT_ERROR (EmptyViewHolder), and Header maps to
        // TOPICS_DETAIL_ITEM (CommentModuleHeaderViewHolder).
        return when (items[position]) {
            is NativeTopicsModuleData -> TOPIC_MODULE
            is TopicsDetail.WebViewData -> WEB_VIEW
            is StabilityMarker -> STABILITY_MARKER
            is CommentModule.Count -> COMMENT_COUNT_HEADER
            is CommentModule.Empty -> COMMENT_PLACE_HOLDER
            is CommentModule.Placeholder.PlaceholderSecond -> COMMENT_ERROR
            is CommentModule.Placeholder.PlaceholderFirst -> BLOCKADE_LINK
            is CommentModule.UserComment -> COMMENT_USER_ITEM
            is CommentModule.AuthorComment -> COMMENT_ITEM
            is CommentModule.Header -> TOPICS_DETAIL_ITEM
            is CommentModule.CommentLinkModule.Link -> COMMENT_LINK
            is CommentModule.CommentLinkModule.LinkWithComment -> COMMENT_LINK_WITH_COMMENT
            is CommentModule.CommentLinkModule.LinkWithHiddenComment -> COMMENT_HIDDEN_LINK
            is CommentModule.CountWithMoreLink -> COMMENT_COUNT_HEADER_WITH_MORE_LINK
            is CommentModule.Error -> DETAIL_ERROR_ITEM
            is CommentModule.Placeholder.PlaceholderThird -> NOTICE_ITEM
            is AdDisplayData -> AD_BANNER
            is AdViewData -> AD_CONTAINER
            is TrendWordItem -> TREND_WORD_ITEM
            is DetailCommentFooterSpaceItem -> COMMENT_FOOTER_ITEM
            else -> UNKNOWN_ITEM
        }
    }

    /**
     * Computes the diff on the calling thread with move detection off (the false argument), so a
     * reordered row is reported as a removal plus an insertion. Example: old [A, B] and new [A, C,
     * B] give one insertion at position 1, provided ObjectListDiffCallback judges A and B to be
     * the same items in both lists.
     */
    fun submitItems(items: List<Any>) {
        val diff = DiffUtil.calculateDiff(ObjectListDiffCallback(this.items, items), false)
        // Assigned only after calculateDiff, which took this.items as the old list (assigning
        // first would diff the new list against itself and report no change). It also has to come
        // before dispatchUpdatesTo, whose notifications lead RecyclerView to read items at the new
        // positions.
        this.items = items
        diff.dispatchUpdatesTo(this)
    }

    /**
     * Swaps the list with no diff and no notification, so rows already on screen keep their old
     * views until something notifies the adapter. Any position read afterwards, in binding or in
     * the attach and detach hooks, indexes the new list.
     */
    fun replaceItems(items: List<Any>) {
        this.items = items
    }

    /**
     * Holders not named in this when receive no bind here: EmptyViewHolder,
     * DetailPlaceholderViewHolder, NoticeViewHolder, TopicsDetailItemViewHolder,
     * InflatedTextViewHolder and both ad holders. The ad holders get their data in
     * onViewAttachedToWindow instead. The cast in each branch relies on getItemViewType having
     * picked this holder for that same item class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is NativeTopicsModuleViewHolder -> {
                // Native module clicks carry no row index, so 0 is sent along with the scheme and
                // log item that the holder supplies.
                holder.bind(item as NativeTopicsModuleData) { scheme, ult ->
                    onClickCallback(
                        0,
                        scheme,
                        ult
                    )
                }
            }
            is CommentCountViewHolder -> {
                holder.bind(item as CommentModule.Count)
            }
            is LinkTextViewHolder -> {
                // The blockade link row ignores its item and only triggers blockadeLinkCallback.
                holder.bind {
                    blockadeLinkCallback()
                }
            }
            is ArticleDetailViewHolder -> {
                // Link taps inside the article go out with index 0 and no log item, and the
                // page-commit-visible callback is handed to the holder untouched.
                holder.bind(
                    item as TopicsDetail.WebViewData,
                    fontSize,
                    onWebViewPageCommitVisibleCallback
                ) { url ->
                    onClickCallback(0, url, null)
                }
            }
            is TextActionViewHolder -> {
                // Captured so that the click lambda uses this bind's Empty item. Its scheme is
                // sent with the WRITE position.
                val data = item as CommentModule.Empty
                holder.bind {
                    onClickCallback(
                        0,
                        data.scheme,
                        CommentModuleUlt.EmptyPosition.WRITE
                    )
                }
            }
            is UserCommentViewHolder -> {
                val data = item as CommentModule.UserComment
                // The third argument is true when openCallback has already recorded this comment's
                // id in readCommentIds, which outlives the holder. Ids are appended on every open
                // without checking for duplicates, so one id can appear several times, but only
                // membership is ever checked. Select and reply both go to selectCallback and
                // differ only by position tag, and the profile click's last two arguments are
                // ignored.
                holder.bind(
                    data,
                    isAchievedCampaignBanner,
                    readCommentIds.contains(data.id),
                    onClickCallback = { comment ->
                        selectCallback(
                            comment,
                            CommentModuleUlt.UserCommentPosition.SELECT
                        )
                    },
                    replyClickCallback = { comment ->
                        selectCallback(
                            comment,
                            CommentModuleUlt.UserCommentPosition.REPLY
                        )
                    },
                    openCallback = { id -> readCommentIds.add(id) },
                    profileClickCallback = { index, profileUrl, _, _ ->
                        onClickCallback(
                            index,
                            profileUrl,
                            CommentModuleUlt.UserCommentPosition.PROFILE
                        )
                    },
                    commentVoteCallback = { index, vote ->
                        val ult = when (vote.state) {
                            // EMPATHY and INSIGHT map to their own VOTE positions. Any other state
                            // value falls into NEGATIVE_VOTE.
                            CommentReaction.State.EMPATHY -> CommentModuleUlt.UserCommentPosition.EMPATHY_VOTE
                            CommentReaction.State.INSIGHT -> CommentModuleUlt.UserCommentPosition.INSIGHT_VOTE
                            else -> CommentModuleUlt.UserCommentPosition.NEGATIVE_VOTE
                        }
                        commentVoteCallback(
                            index,
                            vote,
                            ult
                        )
                    },
                    commentUndoCallback = { index, vote ->
                        val ult = when (vote.state) {
                            // Undo mirrors the vote mapping with the _UNDO positions and also goes
                            // through commentVoteCallback, so the receiver can tell an undo from a
                            // vote only by this tag.
                            CommentReaction.State.EMPATHY -> CommentModuleUlt.UserCommentPosition.EMPATHY_UNDO
                            CommentReaction.State.INSIGHT -> CommentModuleUlt.UserCommentPosition.INSIGHT_UNDO
                            else -> CommentModuleUlt.UserCommentPosition.NEGATIVE_UNDO
                        }
                        commentVoteCallback(
                            index,
                            vote,
                            ult
                        )
                    },
                    shareCallback = { index, comment ->
                        shareCallBack(
                            index,
                            Pair(comment.shareTitle, comment.shareUrl),
                            CommentModuleUlt.UserCommentPosition.SHARE
                        )
                    },
                    onClickCommentBottomCampaignBannerCallback,
                    onExpandCommentBottomCampaignBannerCallback
                )
            }
            is CommentViewHolder -> {
                // Each author-comment callback chooses its log position from data.commentatorType,
                // read from the item captured at bind time. PROFESSIONAL and CELEBRITY each have
                // their own position set, and any other type uses AuthorCommentPosition. Example:
                // sharing a CELEBRITY comment sends its shareTitle and shareUrl tagged
                // CelebrityCommentPosition.SHARE. Vote clicks on every author type are tagged
                // HELPFUL, and no undo callback is wired for these rows.
                val data = item as CommentModule.AuthorComment
                holder.bind(
                    data,
                    isAchievedCampaignBanner,
                    readCommentIds.contains(data.id),
                    onClickCallback = { comment ->
                        when (data.commentatorType) {
                            // The index and scheme come from the comment the holder passes back,
                            // while the position set comes from the bound data.
                            CommentatorType.PROFESSIONAL -> onClickCallback(
                                comment.index,
                                comment.scheme,
                                CommentModuleUlt.ProfessionalCommentPosition.SELECT
                            )
                            CommentatorType.CELEBRITY -> onClickCallback(
                                comment.index,
                                comment.scheme,
                                CommentModuleUlt.CelebrityCommentPosition.SELECT
                            )
                            else -> onClickCallback(
                                comment.index,
                                comment.scheme,
                                CommentModuleUlt.AuthorCommentPosition.SELECT
                            )
                        }
                    },
                    shareCallback = { index, comment ->
                        when (data.commentatorType) {
                            CommentatorType.PROFESSIONAL -> shareCallBack(
                                index,
                                Pair(comment.shareTitle, comment.shareUrl),
                                CommentModuleUlt.ProfessionalCommentPosition.SHARE
                            )
                            CommentatorType.CELEBRITY -> shareCallBack(
                                index,
                                Pair(comment.shareTitle, comment.shareUrl),
                                CommentModuleUlt.CelebrityCommentPosition.SHARE
                            )
                            else -> shareCallBack(
                                index,
                                Pair(comment.shareTitle, comment.shareUrl),
                                CommentModuleUlt.AuthorCommentPosition.SHARE
                            )
                        }
                    },
                    profileClickCallback = { index, url, _ ->
                        when (data.commentatorType) {
                            CommentatorType.PROFESSIONAL -> onClickCallback(
                                index,
                                url,
                                CommentModuleUlt.ProfessionalCommentPosition.PROFILE
                            )
                            CommentatorType.CELEBRITY -> onClickCallback(
                                index,
                                url,
                                CommentModuleUlt.CelebrityCommentPosition.PROFILE
                            )
                            else -> onClickCallback(
                                index,
                                url,
                                CommentModuleUlt.AuthorCommentPosition.PROFILE
                            )
                        }
                    },
                    openCallback = { id -> readCommentIds.add(id) },
                    voteCallback = { index, vote ->
                        when (data.commentatorType) {
                            CommentatorType.PROFESSIONAL -> commentVoteCallback(
                                index,
                                vote,
                                CommentModuleUlt.ProfessionalCommentPosition.HELPFUL
                            )
                            CommentatorType.CELEBRITY -> commentVoteCallback(
                                index,
                                vote,
                                CommentModuleUlt.CelebrityCommentPosition.HELPFUL
                            )
                            else -> commentVoteCallback(
                                index,
                                vote,
                                CommentModuleUlt.AuthorCommentPosition.HELPFUL
                            )
                        }
                    },
                    onClickCommentBottomCampaignBannerCallback,
                    onExpandCommentBottomCampaignBannerCallback
                )
            }
            is CommentModuleHeaderViewHolder -> {
                holder.bind {
                    // The URL is a string resource read from the application context at click
                    // time, not from the item. The index is 0 and no log item is sent.
                    val webUrl = ContextUtils.getAppContext().getString(R.string.b_comment_item_trend_word)
                    onClickCallback(
                        0,
                        webUrl,
                        null
                    )
                }
            }
            is CommentCountMoreLinkViewHolder -> {
                val data = item as CommentModule.CountWithMoreLink
                // The captured item's scheme is opened, and the click is reported as
                // HeaderPosition.MORE.
                holder.bind(data) {
                    onClickCallback(
                        0,
                        data.scheme,
                        CommentModuleUlt.HeaderPosition.MORE
                    )
                }
            }
            is TrendWordViewHolder -> {
                holder.bind(item as TrendWordItem)
            }
            is CommentMoreViewHolder -> {
                val data = item as CommentModule.CommentLinkModule.Link
                // On link rows, "more" opens listScheme tagged FooterPosition.MORE and "edit"
                // opens scheme tagged HeaderPosition.EDIT. The LinkWithComment and
                // LinkWithHiddenComment branches below read the same two fields through their
                // nested link.
                holder.bind(
                    data,
                    moreClickCallback = { onClickCallback(0, data.listScheme, CommentModuleUlt.FooterPosition.MORE) },
                    editClickCallback = { onClickCallback(0, data.scheme, CommentModuleUlt.HeaderPosition.EDIT) }
                )
            }
            is CommentItemViewHolder -> {
                val data = item as CommentModule.CommentLinkModule.LinkWithComment
                holder.bind(
                    data,
                    moreClickCallback = { onClickCallback(0, data.link.listScheme, CommentModuleUlt.FooterPosition.MORE) },
                    editClickCallback = { onClickCallback(0, data.link.scheme, CommentModuleUlt.HeaderPosition.EDIT) }
                )
            }
            is CommentActionsViewHolder -> {
                // Same resource URL as CommentModuleHeaderViewHolder, resolved once per bind. The edit
                // and list links still come from the item's link.
                val url = ContextUtils.getAppContext().getString(R.string.b_comment_item_trend_word)
                val data = item as CommentModule.CommentLinkModule.LinkWithHiddenComment
                // Besides more and edit, the hidden-comment row's extra action opens the resource
                // URL with index 0 and no log item, the same as the comment module header.
                holder.bind(
                    data,
                    hiddenClickCallback = {
                        onClickCallback(
                            0,
                            url,
                            null
                        )
                    },
                    moreClickCallback = { onClickCallback(0, data.link.listScheme, CommentModuleUlt.FooterPosition.MORE) },
                    editClickCallback = { onClickCallback(0, data.link.scheme, CommentModuleUlt.HeaderPosition.EDIT) }
                )
            }
            is CommentFooterViewHolder -> {
                // The footer holder gets its spacing item and no callbacks.
                holder.bind(item as DetailCommentFooterSpaceItem)
            }
        }
    }

    /**
     * Every branch inflates with attachToRoot false, leaving it to RecyclerView to add the view to
     * the parent. Most holders wrap a raw view inflated from their own layout-id getter, while
     * trend words, both ads and the comment footer are built from generated view bindings.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TOPIC_MODULE -> {
                NativeTopicsModuleViewHolder(
                    inflater.inflate(
                        NativeTopicsModuleViewHolder.getLayoutId(),
                        parent,
                        false
                    )
                )
            }
            WEB_VIEW -> {
                ArticleDetailViewHolder(
                    inflater.inflate(
                        ArticleDetailViewHolder.getLayoutId(),
                        parent,
                        false
                    )
                )
            }
            STABILITY_MARKER -> {
                TopicsDetailItemViewHolder(
                    inflater.inflate(
                        TopicsDetailItemViewHolder.getLayoutId(),
                        parent,
                        false
                    )
                )
            }
            COMMENT_COUNT_HEADER -> {
                CommentCountViewHolder(
                    inflater.inflate(
                        CommentCountViewHolder.getLayoutId(),
                        parent,
                        false
                    )
                )
            }
            COMMENT_PLACE_HOLDER -> {
                TextActionViewHolder(
                    inflater.inflate(
                        TextActionViewHolder.getLayoutId(),
                        parent,
                        false
                    )
                )
            }
            // COMMENT_ERROR comes from PlaceholderSecond items, and the EmptyViewHolder built here
            // is given no bind call by this adapter.
            COMMENT_ERROR -> {
                EmptyViewHolder(
                    inflater.inflate(EmptyViewHolder.getLayoutId(), parent, false)
                )
            }
            BLOCKADE_LINK -> {
                LinkTextViewHolder(
                    inflater.inflate(LinkTextViewHolder.getLayoutId(), parent, false)
                )
            }
            COMMENT_USER_ITEM -> {
                UserCommentViewHolder(
                    inflater.inflate(UserCommentViewHolder.getLayoutRes(), parent, false)
                )
            }
            COMMENT_ITEM -> {
                CommentViewHolder(
                    inflater.inflate(CommentViewHolder.getLayoutId(), parent, false)
                )
            }
            // TOPICS_DETAIL_ITEM comes from CommentModule.Header items.
            TOPICS_DETAIL_ITEM -> {
                CommentModuleHeaderViewHolder(
                    inflater.inflate(CommentModuleHeaderViewHolder.getItemLayoutRes(), parent, false)
                )
            }
            // DETAIL_ERROR_ITEM comes from CommentModule.Error items. Like the NOTICE_ITEM holder
            // below, which serves PlaceholderThird, this holder is never bound in
            // onBindViewHolder.
            DETAIL_ERROR_ITEM -> {
                DetailPlaceholderViewHolder(
                    inflater.inflate(DetailPlaceholderViewHolder.getLayoutRes(), parent, false)
                )
            }
            COMMENT_COUNT_HEADER_WITH_MORE_LINK -> {
                CommentCountMoreLinkViewHolder(
                    inflater.inflate(CommentCountMoreLinkViewHolder.getCountLayoutRes(), parent, false)
                )
            }
            NOTICE_ITEM -> {
                NoticeViewHolder(
                    inflater.inflate(NoticeViewHolder.getLayoutId(), parent, false)
                )
            }
            // The trend word holder is the only one given callbacks when it is created: the shared
            // inflater, trendWordClickListener and trendLinkViewableCallback. onBindViewHolder
            // later passes it only the item.
            TREND_WORD_ITEM -> {
                TrendWordViewHolder(
                    inflater,
                    RecyclerPanelBinding.inflate(
                        inflater,
                        parent,
                        false
                    ),
                    trendWordClickListener,
                    trendLinkViewableCallback,
                    true
                )
            }
            AD_CONTAINER -> {
                // Both ad holders are created without data, which arrives only in
                // onViewAttachedToWindow.
                AdContainerViewHolder(
                    AdContainerBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }
            AD_BANNER -> {
                AdViewHolder(
                    AdViewHolderBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }
            COMMENT_LINK -> {
                CommentMoreViewHolder(
                    inflater.inflate(CommentMoreViewHolder.getLayoutId(), parent, false)
                )
            }
            COMMENT_LINK_WITH_COMMENT -> {
                CommentItemViewHolder(
                    inflater.inflate(CommentItemViewHolder.getLayoutId(), parent, false)
                )
            }
            COMMENT_HIDDEN_LINK -> {
                CommentActionsViewHolder(
                    inflater.inflate(CommentActionsViewHolder.getLayoutRes(), parent, false)
                )
            }
            COMMENT_FOOTER_ITEM -> {
                CommentFooterViewHolder(
                    CommentFooterBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }
            else -> {
                // Fallback for UNKNOWN_ITEM and any other type not matched above, so an unmapped
                // item shows an unbound text view instead of failing to create a holder.
                InflatedTextViewHolder(
                    inflater.inflate(InflatedTextViewHolder.layoutId, parent, false)
                )
            }
        }

    /**
     * Ads are bound every time their view enters the window, so a view that scrolls back in is
     * bound again with the item at its current position.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.adapterPosition
        // NO_POSITION means RecyclerView does not know the holder's position yet, for example
        // while adapter updates are pending, and then no ad is bound.
        if (position == RecyclerView.NO_POSITION) return
        val item = items[position]

        when (holder) {
            is AdViewHolder -> {
                // This cast relies on getItemViewType having mapped AdDisplayData to AD_BANNER,
                // which created this holder.
                holder.bind(item as AdDisplayData)
            }
            is AdContainerViewHolder -> {
                holder.bind(item as AdViewData)
            }
        }
    }

    /**
     * Only AdViewHolder is unbound on detach, with the item now at its position.
     * AdContainerViewHolder is bound on attach but has no matching step here.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val position = holder.adapterPosition
        // NO_POSITION is -1, so this negative check skips the same case as the equality test in
        // onViewAttachedToWindow.
        if (position < 0) {
            return
        }
        val item = items[position]

        when (holder) {
            is AdViewHolder -> {
                holder.unbind(item as AdDisplayData)
            }
        }
    }

    /**
     * View type ids used by getItemViewType and onCreateViewHolder. 0 to 19 are each used once,
     * and the ids only need to differ from one another.
     */
    companion object {
        /**
         * Set far outside 0 to 19 so that it cannot collide with a real type.
         */
        private const val UNKNOWN_ITEM = 9999
        private const val TOPIC_MODULE = 0
        private const val WEB_VIEW = 1
        private const val STABILITY_MARKER = 2
        private const val COMMENT_COUNT_HEADER = 3
        private const val COMMENT_PLACE_HOLDER = 4
        private const val COMMENT_ERROR = 5
        private const val BLOCKADE_LINK = 6
        private const val COMMENT_USER_ITEM = 7
        private const val COMMENT_ITEM = 8
        private const val TOPICS_DETAIL_ITEM = 9
        private const val COMMENT_LINK = 10
        private const val COMMENT_LINK_WITH_COMMENT = 11
        private const val COMMENT_HIDDEN_LINK = 12
        private const val COMMENT_COUNT_HEADER_WITH_MORE_LINK = 13
        private const val DETAIL_ERROR_ITEM = 14
        private const val NOTICE_ITEM = 15
        private const val AD_BANNER = 16
        private const val TREND_WORD_ITEM = 17
        private const val AD_CONTAINER = 18
        private const val COMMENT_FOOTER_ITEM = 19
    }
}
