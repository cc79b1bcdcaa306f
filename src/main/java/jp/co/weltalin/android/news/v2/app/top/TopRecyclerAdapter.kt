/*
 * Turns a mixed list of feed entries into rows of a RecyclerView. It picks a numeric view type
 * from each entry's runtime class, builds the matching view holder for that number, and hands the
 * entry plus the constructor callbacks to that holder. Article-like rows get their data in
 * onBindViewHolder. Topics, ads, the live player and the feature carousel get theirs in
 * onViewAttachedToWindow and give it up in onViewDetachedFromWindow. Both steps read the shared
 * items list by adapter position. release later frees the live player and native ad that bind and
 * attach recorded.
 */
package jp.co.weltalin.android.news.v2.app.top

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import app.context.CommentItem as TimelineComment
import app.databinding.ItemBannerBinding
import app.databinding.OriginalContentsBinding
import app.databinding.OverlayIconBinding
import app.databinding.RecyclerPanelBinding
import app.emergency.data.EmgBundle
import jp.co.weltalin.android.news.libs.newslive.model.LiveFullScreenCallback
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsData
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsListViewHolder
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsScrollViewHolder
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsSingleton
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsSpaceViewHolder
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsUiState
import jp.co.weltalin.android.news.v2.app.top.viewholder.AdViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.ArticleViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.NormalArticleViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.BannerViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.CampaignBannerViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.CommentSuggestedArticleViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.CommentTrendWordViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.DisplayVideoAdViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.EmgViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.FeatureCarouselViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.GoogleNativeAdViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.ImageAdViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.InfeedImageAdViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.WideInfeedAdViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.LiveViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.NativeAdViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.DisplayNoAdViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.InfeedAdViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.NewsPaperTopicsViewHolder
import jp.co.weltalin.android.news.v2.app.view.SpacingSpec as PlaceholderSpec
import jp.co.weltalin.android.news.v2.app.view.SpacingViewHolder as PlaceholderViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.PremiumAdViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.RichArticleViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.SimpleArticleViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.SpotViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterError
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelinePlaceholder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineSpinnerViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TitleViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsLargeImageItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsNoImage
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsNoImageViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsLargeImageViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsWideItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordList
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.UtilityViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.VideoAdViewHolder
import jp.co.weltalin.android.news.v2.app.view.DividerSpec
import jp.co.weltalin.android.news.v2.app.view.EmptyStateSpec
import jp.co.weltalin.android.news.v2.app.view.InflatedItem
import jp.co.weltalin.android.news.v2.app.view.InflatedViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback
import jp.co.weltalin.android.news.v2.app.view.PlaceholderItem
import jp.co.weltalin.android.news.v2.app.view.HeaderSpec as SectionItem
import jp.co.weltalin.android.news.v2.app.view.HeaderViewHolder as SectionViewHolder
import jp.co.weltalin.android.news.v2.app.view.ThumbnailViewHolder
import jp.co.weltalin.android.news.v2.app.view.TwoLayoutViewHolder
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.AdItem as DisplayAd
import jp.co.weltalin.android.news.v2.domain.SpotContent
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.SpotModuleItem
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.TimelineAd
import jp.co.weltalin.android.news.v2.domain.TimelineArticleHidden
import jp.co.weltalin.android.news.v2.domain.TimelineArticleNoImage
import jp.co.weltalin.android.news.v2.domain.TimelineArticleNormal
import jp.co.weltalin.android.news.v2.domain.TimelineArticleWide
import jp.co.weltalin.android.news.v2.domain.TimelineBannerItem
import jp.co.weltalin.android.news.v2.domain.TimelineFeatureListLinkItem
import jp.co.weltalin.android.news.v2.domain.TimelineOriginalContents
import jp.co.weltalin.android.news.v2.domain.TopLive
import jp.co.weltalin.android.news.v2.domain.TopUtility
import jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager
import app.notification.settings.DisplayOptions

/**
 * Most row taps go to onClick, and article rows send menu taps to onMenuClick.
 * adLoggingExcludeView is invoked again on every attach, so each ad holder gets whatever view it
 * returns at that moment. shouldShowDislikeTutorial is a var so resetDislikeTutorial can switch
 * the tutorial off after construction.
 */
@StabilityInferred(parameters = 0)
class TopRecyclerAdapter(
    context: Context,
    private val category: String,
    private val onClick: (Any) -> Unit,
    private val onScroll: (Any) -> Unit = {},
    private val onMenuClick: (Any) -> Unit = {},
    private val timelineViewableCallback: (Int, Boolean) -> Unit,
    private val trendLinkViewableCallback: (TrendWordItem.Link) -> Unit = {},
    private val liveFullScreenCallback: LiveFullScreenCallback? = null,
    private val adLoggingExcludeView: () -> View,
    private var shouldShowDislikeTutorial: Boolean = false,
    private val commentTrendViewableCallback: (List<TopState.SuccessState.SuggestionItem>) -> Unit = {},
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  // LIVEのHolderをADAPTERで一時的に保持しておく
  private var liveViewHolder: LiveViewHolder? = null
  // Holds the native ad from the last GoogleNativeAd row attached, which release destroys. A later
  // attach overwrites it without destroying the earlier one.
  private var nativeAd: NativeAd? = null
  // Entries of any type, in display order. Every callback below indexes this list by position, so
  // it must be swapped only through setItems or updateItems, which notify the RecyclerView.
  private var items: List<Any> = emptyList()
  // Kept apart from items and used only to turn a bound Timeline entry into an index for
  // timelineViewableCallback. Nothing here keeps it in step with items.
  var timelines: List<Timeline> = emptyList()
  private val inflater: LayoutInflater = LayoutInflater.from(context)
  // Read once when the adapter is built. A later change to the display option reaches ad rows only
  // through a new adapter.
  private val showOnlyText: Boolean = DisplayOptions.showOnlyText()

  // Stops the player of the last bound live row and destroys the stored native ad. Either step is
  // skipped if bind or attach never set its reference.
  fun release() {
    liveViewHolder?.releasePlayer()
    this.nativeAd?.destroy()
  }

  // Only flips the flag and does not notify. A row that already shows the tutorial keeps it until
  // it is bound again.
  fun resetDislikeTutorial() {
    shouldShowDislikeTutorial = false
  }

  // Replaces the list and redraws every row without item animations. Use updateItems when
  // row-level changes should animate.
  fun setItems(list: List<Any>) {
    items = list
    notifyDataSetChanged()
  }

  // The diff compares the old list with the new one before the field is replaced. The field is
  // then assigned before dispatch, because dispatchUpdatesTo triggers binds that read items. Moves
  // are not detected (false), so a reordered entry shows up as a removal plus an insertion. The
  // diff runs on the calling thread.
  fun updateItems(items: List<Any>) {
    val diff = DiffUtil.calculateDiff(ObjectListDiffCallback(this.items, items), false)
    this.items = items
    diff.dispatchUpdatesTo(this)
  }

  override fun getItemCount(): Int = items.size

  // The first matching branch wins, so a class that passes more than one check gets the earlier
  // number. Several classes share a number: SpotItem and SpotModuleItem both give 2, and
  // DividerSpec and any unknown class both give 0, which builds a ThumbnailViewHolder. The numbers
  // are not in order, so a new type needs a free number that is added here, in onCreateViewHolder
  // and, if it takes data, in a bind branch.
  override fun getItemViewType(position: Int): Int = when (items[position]) {
    is DividerSpec -> 0
    is EmgBundle -> 1
    is SpotItem -> 2
    is SpotModuleItem -> 2
    is TopUtility -> 3
    is SectionItem -> 4
    is TopicsWideItem -> 5
    is TopicsItem -> 6
    is TopicsLargeImageItem -> 28
    is TopicsNoImage -> 7
    is TopLive -> 8
    is TimelineArticleNormal -> 11
    is TimelineArticleWide -> 12
    is TimelineArticleNoImage -> 13
    is TimelineComment.AuthorItem -> 23
    is TimelineComment.UserItem -> 24
    is TimelineAd.InfeedAd -> 16
    is TimelineAd.InfeedAdType2 -> 17
    is TimelineAd.VideoInfeedAd -> 18
    is TimelineAd.ImageAd -> 19
    is TimelineAd.CarouselAd -> 20
    is TimelinePlaceholder -> 14
    is TimelineFooterError -> 15
    is InflatedItem -> 10
    is PlaceholderItem -> 21
    is EmptyStateSpec -> 22
    is TimelineBannerItem -> 25
    is TimelineOriginalContents -> 36
    is TimelineFeatureListLinkItem -> 26
    is TrendWordList -> 27
    is DisplayAd.PremiumAd -> 9
    is DisplayAd.DisplayAd -> 29
    is DisplayAd.DisplayVideoAd -> 30
    is DisplayAd.DisplayNoAd -> 31
    is DisplayAd.ResponsiveAd -> 32
    is DisplayAd.GoogleNativeAd -> 37
    is PlaceholderSpec -> 33
    is TimelineArticleHidden -> 34
    is Campaign.ActionProgram -> 35
    is MissedTopicsData -> 38
    is MissedTopicsUiState -> 39
    is MissedTopicsSingleton -> 40
    is CommentState.Success -> 41
    is TopState.SuccessState -> 42
    else -> 0
  }

  // Looks at the neighbouring entries to decide spacing and divider style, and works out whether
  // this row carries the dislike tutorial. It then casts the entry to the type its holder expects.
  // Holders with no branch here, such as the spinner, spacing and header rows, get no data from
  // this method.
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = items[position]
    // Neighbours are null at the ends. For a list of five entries, position 0 has no prevItem and
    // position 4 has no nextItem.
    val prevItem = if (position == 0) null else items[position - 1]
    val nextItem = if (position >= items.size - 1) null else items[position + 1]

    val hasTopSpace = Timeline.hasTopSpace(item, prevItem)
    val useInsetDivider = Timeline.useInsetDivider(item, nextItem)
    // Rebuilt from the whole list on every bind, so the third normal article is counted again
    // after each list change, at the cost of one scan of all items per bind.
    val normalArticles = items.filterIsInstance<TimelineArticleNormal>()
    // 低評価チュートリアルは3件目の通常記事にだけ表示する
    val hasEnoughArticles = normalArticles.size >= 3
    // The tutorial goes only to the item that is, by identity, the third TimelineArticleNormal in
    // the list, so it needs at least three normal articles. An equal but separate copy of that
    // article does not match.
    val showTutorial = shouldShowDislikeTutorial && hasEnoughArticles &&
        normalArticles[2] === item
    // Branches are tried in order and only the first matching holder type runs. A subclass holder
    // must therefore come before its parent type or it will be bound as the parent.
    when (holder) {
      is EmgViewHolder -> holder.bind(item as EmgBundle, onClick)
      is SpotViewHolder -> holder.bind(item as SpotContent, onClick)
      is UtilityViewHolder -> holder.bind(item as TopUtility, onClick)
      is LiveViewHolder -> {
        // With no full-screen callback the live row is left unbound, and liveViewHolder keeps its
        // previous value. Otherwise the holder returned by bind is kept so release can stop its
        // player.
        liveFullScreenCallback?.let {
          liveViewHolder = holder.bind(item as TopLive, it, onClick)
        }
      }
      is NormalArticleViewHolder -> holder.bind(item as TimelineArticleNormal, category, hasTopSpace, useInsetDivider, onClick, onMenuClick, showTutorial)
      is SimpleArticleViewHolder -> holder.bind(item as TimelineArticleWide, category, onClick, onMenuClick)
      is ArticleViewHolder -> holder.bind(item as TimelineArticleNoImage, category, onClick, onMenuClick)
      is RichArticleViewHolder -> holder.bind(item as TimelineComment, category, onClick, onMenuClick)
      is TimelineFooterViewHolder -> holder.bind(item as TimelineFooterError, onClick)
      is BannerViewHolder -> holder.bind(item as TimelineBannerItem, onClick)
      is TimelineViewHolder -> holder.bind(item as TimelineFeatureListLinkItem, onClick)
      is TrendWordViewHolder -> holder.bind(item as TrendWordList)
      is AdViewHolder -> holder.bind(item as TimelineAd.CarouselAd, onClick)
      is PremiumAdViewHolder -> holder.bind(item as DisplayAd.PremiumAd, onClick)
      is TitleViewHolder -> holder.bind(item as TimelineArticleHidden, onClick)
      is CampaignBannerViewHolder -> holder.bind(item as Campaign.ActionProgram, onClick)
      is MissedTopicsListViewHolder -> holder.bind(item as MissedTopicsData)
      is MissedTopicsScrollViewHolder -> holder.bind(
          item as MissedTopicsUiState,
          onClick,
          onScroll,
      )
      is CommentSuggestedArticleViewHolder -> holder.bind(item as CommentState.Success, onClick)
      is CommentTrendWordViewHolder -> holder.bind(item as TopState.SuccessState, onClick, commentTrendViewableCallback)
    }
    // Reports every Timeline row that gets bound, together with whether it shows the tutorial.
    // indexOf matches by equals against the separate timelines list. An entry missing from it
    // reports -1, and with duplicates the first index is used.
    if (item is Timeline) {
      timelineViewableCallback.invoke(timelines.indexOf(item), showTutorial)
    }
  }

  // Builds a holder for each number returned by getItemViewType. Most inflate a layout themselves
  // without attaching it to the parent, and some take the inflater and parent directly. Types 41
  // and 42 come from factory functions. Any unmapped number falls back to the thumbnail holder,
  // the same as type 0.
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
      when (viewType) {
        0 -> ThumbnailViewHolder(inflater.inflate(ThumbnailViewHolder.layoutId, parent, false))
        1 -> EmgViewHolder(inflater.inflate(EmgViewHolder.layoutRes, parent, false))
        2 -> SpotViewHolder(inflater.inflate(SpotViewHolder.layoutRes, parent, false))
        3 -> UtilityViewHolder(inflater.inflate(UtilityViewHolder.getLayoutResId(), parent, false))
        4 -> SectionViewHolder(inflater.inflate(SectionViewHolder.layoutResId(), parent, false))
        5 -> TopicsViewHolder(inflater.inflate(TopicsViewHolder.layoutResId, parent, false))
        6 -> NewsPaperTopicsViewHolder(inflater.inflate(NewsPaperTopicsViewHolder.layoutResId, parent, false))
        7 -> TopicsNoImageViewHolder(inflater.inflate(TopicsNoImageViewHolder.layoutResId, parent, false))
        8 -> LiveViewHolder(inflater, parent)
        9 -> PremiumAdViewHolder(inflater, parent)
        10 -> InflatedViewHolder(inflater.inflate(InflatedViewHolder.layoutId, parent, false))
        11 -> NormalArticleViewHolder(inflater.inflate(NormalArticleViewHolder.getLayoutId(), parent, false))
        12 -> SimpleArticleViewHolder(inflater.inflate(SimpleArticleViewHolder.getLayoutId(), parent, false))
        13 -> ArticleViewHolder(inflater.inflate(ArticleViewHolder.layoutRes, parent, false))
        14 -> TimelineSpinnerViewHolder(inflater.inflate(TimelineSpinnerViewHolder.layoutRes, parent, false))
        15 -> TimelineFooterViewHolder(inflater.inflate(TimelineFooterViewHolder.layoutRes, parent, false))
        16 -> InfeedAdViewHolder(inflater.inflate(InfeedAdViewHolder.getLayoutResId(), parent, false))
        17 -> WideInfeedAdViewHolder(inflater.inflate(WideInfeedAdViewHolder.layoutResId, parent, false))
        18 -> VideoAdViewHolder(inflater.inflate(VideoAdViewHolder.layoutRes, parent, false))
        19 -> InfeedImageAdViewHolder(inflater, parent)
        20 -> AdViewHolder(inflater, parent)
        21 -> TwoLayoutViewHolder(inflater.inflate(TwoLayoutViewHolder.firstLayoutId, parent, false))
        22 -> TwoLayoutViewHolder(inflater.inflate(TwoLayoutViewHolder.secondLayoutId, parent, false))
        // Types 23 and 24 share one holder class and layout. The bind branch casts both to the
        // shared comment base type.
        23 -> RichArticleViewHolder(inflater.inflate(RichArticleViewHolder.getLayoutId(), parent, false))
        24 -> RichArticleViewHolder(inflater.inflate(RichArticleViewHolder.getLayoutId(), parent, false))
        25 -> BannerViewHolder(ItemBannerBinding.inflate(inflater, parent, false))
        26 -> TimelineViewHolder(inflater, parent)
        // The trend word row is limited to one line, and its callbacks are fixed when it is
        // created, not at bind.
        27 -> TrendWordViewHolder(inflater, RecyclerPanelBinding.inflate(inflater, parent, false), onClick, trendLinkViewableCallback, trendLines = 1)
        28 -> TopicsLargeImageViewHolder(inflater.inflate(TopicsLargeImageViewHolder.layoutResId, parent, false))
        29 -> ImageAdViewHolder(inflater, parent)
        30 -> DisplayVideoAdViewHolder(inflater, parent)
        31 -> DisplayNoAdViewHolder(inflater, parent)
        32 -> NativeAdViewHolder(inflater, parent)
        33 -> PlaceholderViewHolder(inflater, parent)
        34 -> TitleViewHolder(inflater, parent)
        35 -> CampaignBannerViewHolder(OverlayIconBinding.inflate(inflater, parent, false))
        36 -> FeatureCarouselViewHolder(OriginalContentsBinding.inflate(inflater, parent, false), inflater, onClick)
        37 -> GoogleNativeAdViewHolder(inflater, parent)
        38 -> MissedTopicsListViewHolder(inflater, parent, onClick)
        39 -> MissedTopicsScrollViewHolder(inflater, parent, onClick)
        40 -> MissedTopicsSpaceViewHolder(inflater, parent)
        // These two holders are built from the parent's context rather than from this adapter's
        // inflater.
        41 -> CommentSuggestedArticleViewHolder.create(parent.context)
        42 -> CommentTrendWordViewHolder.create(parent.context)
        else -> ThumbnailViewHolder(inflater.inflate(ThumbnailViewHolder.layoutId, parent, false))
      }

  // Binds rows that should only hold live resources while on screen, such as ads that log views
  // and the live player. The entry's current position is read again at attach time, so it reflects
  // any diff applied since bind.
  override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
    super.onViewAttachedToWindow(holder)
    // A holder being removed has no position. Indexing items with it would throw, so it is
    // skipped.
    if (holder.adapterPosition == RecyclerView.NO_POSITION) return
    val item = items[holder.adapterPosition]
    val nextItem = if (holder.adapterPosition >= items.size - 1) null else items[holder.adapterPosition + 1]
    val useInsetDivider = Timeline.useInsetDivider(item, nextItem)
    when (holder) {
      is NewsPaperTopicsViewHolder -> holder.bind(item as TopicsItem, category, onClick)
      is TopicsLargeImageViewHolder -> holder.bind(item as TopicsLargeImageItem, category, onClick)
      is TopicsViewHolder -> holder.bind(item as TopicsWideItem, category, onClick)
      is TopicsNoImageViewHolder -> holder.bind(item as TopicsNoImage, category, onClick)
      is LiveViewHolder -> holder.onAttached()
      is InfeedAdViewHolder -> holder.bind(item as TimelineAd, showOnlyText, useInsetDivider, onClick, adLoggingExcludeView.invoke())
      is WideInfeedAdViewHolder -> holder.bind(item as TimelineAd, onClick, adLoggingExcludeView.invoke())
      is InfeedImageAdViewHolder -> holder.bind(item as TimelineAd, onClick, adLoggingExcludeView.invoke())
      is VideoAdViewHolder -> holder.attach(item as TimelineAd, VideoAutoPlayManager.categoryTabVideoKey(category), onClick, adLoggingExcludeView.invoke())
      is AdViewHolder -> holder.onAttached(item as TimelineAd, adLoggingExcludeView.invoke())
      is ImageAdViewHolder -> holder.bind(item as DisplayAd.DisplayAd, adLoggingExcludeView.invoke(), onClick)
      is DisplayVideoAdViewHolder -> holder.bind(item as DisplayAd.DisplayVideoAd, "top_panel", adLoggingExcludeView.invoke(), onClick)
      is DisplayNoAdViewHolder -> holder.bind(item as DisplayAd.DisplayNoAd, adLoggingExcludeView.invoke())
      is GoogleNativeAdViewHolder -> (item as DisplayAd.GoogleNativeAd).let {
        // The native ad reference is stored before binding so that release can destroy it later.
        nativeAd = it.nativeAdData
        holder.bindNativeAd(it)
      }
      is NativeAdViewHolder -> holder.bind(item as DisplayAd.ResponsiveAd, adLoggingExcludeView.invoke(), onClick)
      is FeatureCarouselViewHolder -> holder.bind(item as TimelineOriginalContents, onClick)
    }
  }

  // Mirrors the attach step: each holder bound on attach releases its ad, player or view state
  // here. Article holders are also cleared, though they were bound in onBindViewHolder.
  override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    super.onViewDetachedFromWindow(holder)
    // Negative positions return early. A holder no longer in the adapter (-1) is skipped.
    if (holder.adapterPosition < 0) return
    // The entry is read again by the current position, so ad holders are unbound with the entry
    // now at that position, which may differ from the one they attached with if the list changed
    // in between.
    val item = items[holder.adapterPosition]
    when (holder) {
      is NewsPaperTopicsViewHolder -> holder.unbind()
      is TopicsLargeImageViewHolder -> holder.unbind()
      is TopicsViewHolder -> holder.release()
      is TopicsNoImageViewHolder -> holder.unbind()
      is LiveViewHolder -> holder.onDetached()
      is InfeedAdViewHolder -> holder.unbind(item as TimelineAd)
      is WideInfeedAdViewHolder -> holder.unbind(item as TimelineAd)
      is InfeedImageAdViewHolder -> holder.unbind(item as TimelineAd)
      is VideoAdViewHolder -> holder.unbind(item as TimelineAd)
      is AdViewHolder -> holder.onDetached(item as TimelineAd)
      is ImageAdViewHolder -> holder.unbind(item as DisplayAd.DisplayAd)
      is DisplayVideoAdViewHolder -> holder.unbind(item as DisplayAd.DisplayVideoAd)
      is DisplayNoAdViewHolder -> holder.unbind(item as DisplayAd.DisplayNoAd)
      is NativeAdViewHolder -> holder.unbind(item as DisplayAd.ResponsiveAd)
      is NormalArticleViewHolder -> holder.unbind()
      is SimpleArticleViewHolder -> holder.unbind()
      is ArticleViewHolder -> holder.recycle()
      is RichArticleViewHolder -> holder.unbind()
      is FeatureCarouselViewHolder -> holder.recycle()
    }
  }

  companion object
}
