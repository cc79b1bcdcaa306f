/*
 * Shows a horizontally snapping carousel of ad cards, with a one-line principal text and an icon
 * below it, and reports failures, card button taps, opt-outs and a close signal to a
 * NativeAdFeedbackListener. The constructor turns the ad items, plus an optional trailing
 * advertiser card, into cardDataList. buildLayout must then be called once to build the view tree,
 * size the cards from the view width and wire the adapter. Adapter item callbacks drive the close
 * signal through shownPositionFlags, and button taps forward the card's lpUrl. setColorPalette
 * works before buildLayout, where its palette replaces the one from carouselData, or after it,
 * where it repaints the built views.
 */
package jp.co.weltalin.android.ads

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.data.ErrorInfo
import app.ad.data.NativeAdData
import app.math.MathUtils
import ads.carousel.CardColorHelper
import ads.carousel.CardSnapHelper
import ads.carousel.CarouselAdapter
import ads.carousel.CarouselItemView
import ads.carousel.DimensionUtils
import jp.co.weltalin.android.ads.carousel.AuctionCarouselLayoutManager
import jp.co.weltalin.android.ads.data.YJAdErrorCode
import yjad.util.AdLogger
import jp.co.weltalin.android.ads.feedback.popup.FeedbackPopupListener
import jp.co.weltalin.android.ads.YJAuctionCarouselCardData as AuctionCarouselCardData
import jp.co.weltalin.android.ads.YJAuctionCarouselColorPalette as AuctionCarouselColorPalette
import jp.co.weltalin.android.ads.YJAuctionCarouselData as AuctionCarouselData

/**
 * カルーセルオークション広告表示用のビュー
 */
class AuctionCarouselView(context: Context,
                                  private val adData: NativeAdData,
                                  private val isLogin:Boolean,
                                  private val widthPx: Int?=null,
                                  private val auctionCarouselListener: NativeAdFeedbackListener,
                                  feedbackPopupListener: FeedbackPopupListener? = null,
                                  feedbackInbannerListener: FeedbackInbannerListener? = null): FrameLayout(context) {

    /** タッチ判定用のポイント */
    private var touchStartX: Float = 0f
    /**
     * Together with touchStartX, holds the ACTION_DOWN point that each ACTION_MOVE measures its
     * drag from.
     */
    private var touchStartY: Float = 0f

    /**
     * Minimum drag length in pixels before onInterceptTouchEvent judges the drag's direction;
     * shorter moves are ignored.
     */
    private var touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Set before any validation, so a buildLayout call that fails on empty data or a null window
     * width cannot be retried on the same view.
     */
    private var layoutBuilt: Boolean = false
    /**
     * Becomes true once onClosed has been reported; onItemClicked then returns at once, so
     * onClosed fires at most once per view.
     */
    private var allPositionsReady = false

    /**
     * Assigned only inside buildLayout, which is why setColorPalette checks isInitialized before
     * touching it.
     */
    private lateinit var contentView: LinearLayout
    /**
     * Read by setColorPalette only after adapter, snapHelper and layoutManager are non-null, and
     * those are set after this field in buildLayout.
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * buildLayout fills this from carouselData only if setColorPalette has not already set it, so
     * a palette applied earlier takes precedence.
     */
    private lateinit var colorPalette: AuctionCarouselColorPalette

    /**
     * adapter, layoutManager, snapHelper, titleView and iconView stay null until buildLayout runs;
     * setColorPalette skips whichever are still null.
     */
    private var adapter: CarouselAdapter? = null
    private var layoutManager: AuctionCarouselLayoutManager? = null
    private var snapHelper: CardSnapHelper? = null
    private var titleView: TextView? = null

    private var iconView: YJIIconInlineView? = null



    /** カルーセルの中身、表示用データのリスト*/
    val cardDataList: MutableList<AuctionCarouselCardData> = ArrayList()

    /**
     * Divisor that turns the usable width into the card size in buildLayout; a missing, zero or
     * negative value falls back to 1.3, so 2.5 stays 2.5 and 0 becomes 1.3.
     */
    internal val itemShownRatio: Double
        get() = adData.itemShownRatio
            ?.toDouble()
            ?.let { if (it <= 0) 1.3 else it }
            ?: 1.3

    // POSITION_FIRST_SHOWN / POSITION_SECOND_SHOWN のビットフラグ
    private var shownPositionFlags = 0
    /**
     * Byte budget handed to CarouselAdapter; fixed in init and never changed afterwards.
     */
    private val memoryBudget: Int
    /**
     * Assigned only when init finds items; buildLayout returns early on an empty cardDataList
     * before it reads this, so it is set whenever it is used.
     */
    private lateinit var iconViewListener: IconViewListener

    init {
        // Keeps the system's automatic dark mode from recoloring this view, so the palette colors
        // are drawn as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isForceDarkAllowed = false
        }

        // memoryClass is in megabytes, so 256 gives 256 × 1048576 × 0.071 ≈ 19058917 bytes;
        // without an ActivityManager the fixed fallback is used.
        memoryBudget = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.let { activityManager ->
                MathUtils.roundDoubleToInt(activityManager.memoryClass * BYTES_PER_1MB * MEMORY_BUDGET_RATIO)
            }
            ?: FALLBACK_MEMORY_BUDGET

        // データ有効性チェック
        if(adData.items == null || adData.items!!.isEmpty()){
            // This runs inside the constructor. cardDataList stays empty, so a later buildLayout
            // call also ends with onFailed.
            auctionCarouselListener.onFailed(this,
                ErrorInfo(YJAdErrorCode.AD_DATA_ERROR.code, "Failed to create AuctionCarouselView because data is invalid"))
        }
        else {
            // 各アイテムからカードデータを作成する処理
            for(i in adData.items!!.indices){
                // Each item becomes a card whose index is its list position, and null title, image
                // or link fields become empty strings.
                cardDataList.add(AuctionCarouselCardData(i,
                    adData.items!![i].title ?: "",
                    adData.items!![i].imageUrl?:"",
                        adData.items!![i].lpUrl ?: ""))
            }


            //データの有効性をチェック
                val flg = !adData.logoImageUrl.isNullOrBlank() &&
                            !adData.buttonText.isNullOrBlank() &&
                            !adData.lpUrl.isNullOrBlank()
                // The extra advertiser card is added only when logo, button text and link are all
                // non-blank; its index is the current size, so with 3 items it gets index 3 and is
                // last.
                if(flg){
                    cardDataList.add(AuctionCarouselCardData(cardDataList.size,
                        adData.buttonText,
                        adData.logoImageUrl,
                        adData.lpUrl))
                }
            // Forwards opt-out feedback from the icon to the listener; null feedback data is
            // dropped.
            iconViewListener = IconViewListener { feedbackData ->
                feedbackData?.let { auctionCarouselListener.onOptOut(this, it) }
            }
        } //データの有効性をチェック終わり
    }


    //レイアウトの適用メソッド
    fun buildLayout(carouselData:AuctionCarouselData) {
        // Guards against a second build, which would add another content view and a second set of
        // listeners.
        if (layoutBuilt) {
            AdLogger.warn("YJAuctionCarouselView has already executed buildLayout.", null)
            return
        }
        layoutBuilt = true

        if (cardDataList.isEmpty()) {
            auctionCarouselListener.onFailed(this,
                ErrorInfo(YJAdErrorCode.AD_DATA_ERROR.code,
                    "Failed to create AuctionCarouselView because data is invalid"))
            return
        }

        // Palette argument order here must match setColorPalette's: background, border, title,
        // highlight, principal, dark icon, title list.
        if(!::colorPalette.isInitialized) {
            colorPalette = AuctionCarouselColorPalette(carouselData.adViewBackgroundColor,
                carouselData.imageBorderColor,carouselData.titleColor,
                carouselData.highlightColor, carouselData.principalColor, carouselData.isDarkIIcon,
                carouselData.titleColorList)
        }
        // Uses widthPx when the caller supplies it, otherwise the decor view width of an Activity
        // context; any other context ends the build with onFailed.
        val viewWidth = widthPx ?: run{
            val width = (context as? Activity)?.window?.decorView?.width
            if(width == null){
                val errC = YJAdErrorCode.AUCTION_CAROUSEL_WINDOW_SIZE_IS_NULL
                auctionCarouselListener.onFailed(this,
                    ErrorInfo(errC.code, "Failed to create AuctionCarouselView because window size is null"))
                return
            }
            else{
                width
            }
        }
        val itemShownRatio = itemShownRatio
        // Normalizes the title size to dp: PX and SP values are converted, and any other unit is
        // taken as dp already.
        val titleSize = when(carouselData.titleTextUnit) {
            YJAuctionCarouselTextUnit.PX -> DimensionUtils.pxToDp(context, carouselData.titleSize)
            YJAuctionCarouselTextUnit.SP -> DimensionUtils.spToDp(context, carouselData.titleSize)
            else -> carouselData.titleSize
        }

        // Card size in px is (view width − horizontal margin − 8dp) ÷ itemShownRatio: 1080 wide
        // with the margins converting to 48 and 24 px gives 1008 ÷ 1.3 ≈ 775.
        var safeTitleSize = MathUtils.roundDoubleToInt((viewWidth - DimensionUtils.dpToPx(context,carouselData.horizontalMargin) - DimensionUtils.dpToPx(context,HORIZONTAL_OFFSET_DP)) / itemShownRatio)
        // Lower bound is 16 + 10 × titleSize dp, so a 14dp title gives 156dp; the upper bound
        // below gives 16 + 20 × 14 = 296dp.
        val minSafeTitleSize = DimensionUtils.dpToPx(
            context,
            MathUtils.roundFloatToInt(MIN_TITLE_SIZE_BASE_DP + (MIN_TITLE_SIZE_FACTOR_DP * titleSize)),
        )
        val maxSafeTitleSize = DimensionUtils.dpToPx(
            context,
            MathUtils.roundFloatToInt(MAX_TITLE_SIZE_BASE_DP + (MAX_TITLE_SIZE_FACTOR_DP * titleSize))
        )
        // Clamps the card size into [min, max]; for a positive title size the minimum never
        // exceeds the maximum.
        safeTitleSize = if (safeTitleSize < minSafeTitleSize) {
            minSafeTitleSize
        } else {
            if (safeTitleSize > maxSafeTitleSize) maxSafeTitleSize else safeTitleSize
        }

        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

        //レイアウトを設定します
        //最上位ビュー
        setBackgroundColor(colorPalette.adViewBackground)

        // Vertical stack of carousel, principal text and icon, padded at the bottom by
        // verticalMargin.
        contentView = LinearLayout(context).also{
            it.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

            it.setPadding(0, 0, 0, DimensionUtils.dpToPx(
                it.context
                ,carouselData.verticalMargin)
            )
            // Children without their own gravity, such as the icon, line up on the right; the
            // title sets LEFT for itself.
            it.gravity = Gravity.RIGHT
            it.orientation = LinearLayout.VERTICAL

            //リサイクラービュー
            recyclerView = RecyclerView(it.context).also{rv ->

                //リサイクラービュー配置
                rv.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                rv.setBackgroundColor(colorPalette.adViewBackground)

                rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // SETTLING means the list is animating toward its snap target after a
                        // release, so images reload as the cards come to rest.
                        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            adapter?.reloadImages()
                        }
                    }
                })

                //スナップヘルパーをリサイクラービューにセット
                snapHelper = CardSnapHelper(cardDataList.size).also{snap ->
                    snap.attachToRecyclerView(rv)
                }

            }
            // These params replace the ones set on the RecyclerView above, giving it MATCH_PARENT
            // height inside the stack.
            it.addView(recyclerView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            )

            //リサイクラービューの後にタイトル
            titleView = TextView(it.context).also{ tv ->
                tv.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(DimensionUtils.dpToPx(
                        tv.context, carouselData.horizontalMargin), 0, 0, 0)
                    gravity = Gravity.LEFT
                }
                tv.typeface = Typeface.SANS_SERIF
                tv.maxLines = 1
                // With a multiplier of 0 the line height is only the added amount, the principal
                // size in px, so the single line box matches the text size.
                tv.setLineSpacing( when(carouselData.principalTextUnit) {
                    YJAuctionCarouselTextUnit.SP -> DimensionUtils.spToPx(tv.context, carouselData.principalSize)
                    YJAuctionCarouselTextUnit.DIP -> DimensionUtils.dpToPx(tv.context, carouselData.principalSize)
                    else -> carouselData.principalSize
                }, 0.0f)
                tv.includeFontPadding = false
                tv.text = adData.principal

                // The text size unit follows principalTextUnit; anything other than PX or SP is
                // treated as dip.
                tv.setTextSize(when(carouselData.principalTextUnit) {
                    YJAuctionCarouselTextUnit.PX -> TypedValue.COMPLEX_UNIT_PX
                    YJAuctionCarouselTextUnit.SP -> TypedValue.COMPLEX_UNIT_SP
                    else -> TypedValue.COMPLEX_UNIT_DIP
                }, carouselData.principalSize)

                tv.setTextColor(colorPalette.principal)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Stops fallback fonts from making the line taller than the spacing set above.
                    tv.setFallbackLineSpacing(false)
                }
            }


            //タイトル追加
            it.addView(titleView)

            //アイコン追加
            iconView = YJIIconInlineView(it.context, adData.feedbackData,
                adData.imarkText, adData.imarkOptoutUrl, isLogin,
                colorPalette.isDarkIIcon, iconViewListener, null, null)
            iconView!!.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT).also { params ->
                    params.setMargins(0, 0, DimensionUtils.dpToPx(
                        it.context, carouselData.horizontalMargin), 0)
            }
            it.addView(iconView)


            iconView!!.attachAdViewGroup(it)
            addView(it) //レイアウトにContentViewを追加
            contentView = it //作ったレイアウトをContentViewに格納


            //レイアウトマネージャー
            layoutManager = AuctionCarouselLayoutManager(context, LinearLayoutManager.HORIZONTAL, viewWidth)
            recyclerView.setLayoutManager(layoutManager)
            //インセットの調整
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                    // Adds an 8dp gap after every card but the last; lastIndex is read on each
                    // call, so it follows the current list.
                    if (itemPosition != cardDataList.lastIndex) {
                        outRect.right = DimensionUtils.dpToPx(context, ITEM_RIGHT_INSET_DP)
                    }
                }
            })

            //リサイクラービューアダプタ
            adapter = CarouselAdapter(context, safeTitleSize, carouselData, cardDataList, colorPalette, memoryBudget).also{ adp ->
                adp.setListener(object : CarouselAdapter.ItemListener {
                    override fun onItemClicked(position: Int) {
                        if (allPositionsReady) return
                        // Only positions 0 and 1 set flags; other positions just re-run the check
                        // below.
                        if (position == 0) {
                            shownPositionFlags = shownPositionFlags or POSITION_FIRST_SHOWN
                        } else if (position == 1) {
                            shownPositionFlags = shownPositionFlags or POSITION_SECOND_SHOWN
                        }

                        val firstShown  = (shownPositionFlags and POSITION_FIRST_SHOWN) != 0
                        val secondShown = (shownPositionFlags and POSITION_SECOND_SHOWN) != 0
                        // With one card, a callback for position 0 is enough; with two or more,
                        // both 0 and 1 are needed, in either order. For example, 1 then 0 on three
                        // cards gives flags 3 and onClosed.
                        if ((cardDataList.size == 1 && firstShown) ||
                            (cardDataList.size >= 2 && firstShown && secondShown)) {
                            allPositionsReady = true
                            auctionCarouselListener.onClosed(this@AuctionCarouselView)
                        }
                    }

                    override fun onItemButtonClicked(position: Int) {
                        //ボタンを押したときのリスナー
                        val adData = cardDataList[position]
                        // Reports the tapped card's lpUrl; for the trailing advertiser card this
                        // is adData.lpUrl. The local adData shadows the property.
                        auctionCarouselListener.onItemClick(this@AuctionCarouselView, position, adData.lpUrl)

                    }

                })
            }
            recyclerView.setAdapter(adapter)

            contentView.setBackgroundColor(colorPalette.adViewBackground)


            recyclerView.setBackgroundColor(colorPalette.adViewBackground)
        }
    }

    /** レイアウトの要素変更に必要なメソッド群*/
    //アダプタをリフレッシュする
    fun refreshAdapter() {
        // Does nothing before buildLayout because adapter is still null.
        adapter?.reloadImages()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // startの座標を保持
                touchStartX = ev.x
                touchStartY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val distanceX = ev.x - touchStartX
                val distanceY = ev.y - touchStartY
                // touchSlopで指定された長さより動いたかどうか
                val distance = Math.sqrt((distanceX * distanceX + distanceY * distanceY).toDouble())
                // atan2 gives −180..180 degrees, so the absolute value is 0..180. dx=20, dy=5
                // gives about 14°; dx=3, dy=30 gives about 84°.
                val angle = Math.toDegrees((Math.atan2((ev.y - touchStartY).toDouble(), (ev.x - touchStartX).toDouble())))
                // 縦スクロールの場合だけParent Viewでインターセプトする
                val absAngle = Math.abs(angle)
                // A drag past the slop outside 45–135° counts as horizontal, so ancestors are told
                // not to intercept and the carousel keeps the gesture; vertical drags stay open to
                // them.
                if (distance >= touchSlop && absAngle !in VERTICAL_SCROLL_ANGLE_MIN..VERTICAL_SCROLL_ANGLE_MAX) {
                    requestDisallowInterceptTouchEvent(true)
                }
            }
        }

        // Interception by this view itself is left to FrameLayout; the method only changes whether
        // ancestors may intercept.
        return super.onInterceptTouchEvent(ev)
    }

    // カラーパレットの変更
    fun setColorPalette(palette: AuctionCarouselColorPalette) {
        val adViewBackground = palette.adViewBackground
        val highlight = palette.highlight
        val imageBorder = palette.imageBorder
        val title = palette.title
        val principal = palette.principal
        val titleList = palette.titleList
        val darkIcon = palette.isDarkIIcon


        // Stores a copy built from the palette's fields, so later buildLayout or icon updates use
        // these values.
        colorPalette = AuctionCarouselColorPalette(
            adViewBackground, imageBorder, title, highlight, principal, darkIcon,
            titleList
        )

        if (::contentView.isInitialized) {
            contentView.setBackgroundColor(palette.adViewBackground)
        }

        //色を反映
        if (adapter != null && snapHelper != null && layoutManager != null) {
            //リサイクラービュー背景
            recyclerView.setBackgroundColor(palette.adViewBackground)

            //Cardの色を変更
            adapter!!.setColorPalette(palette)

            //recycler_viewの中にあるカードビューの一覧を取得
            val itemCount = cardDataList.size
            // Only laid-out cards have view holders; positions without one return null and are
            // skipped here.
            for (i in 0.. itemCount){

                //特定位置にあるビューを取得
                val itemView = recyclerView.findViewHolderForLayoutPosition(i)?.itemView
                val carouselItemView = itemView as? CarouselItemView
                //値を変更
                if (carouselItemView != null) {
                    carouselItemView.baseView.setBackgroundColor(palette.adViewBackground)
                    carouselItemView.cardView.strokeColor= palette.imageBorder
                    // A card takes the color paired with its position in titleList, otherwise
                    // palette.title; with titleList [(1, red)] only card 1 is red.
                    carouselItemView.textView.setTextColor(palette.titleList?.firstOrNull { it.first == i }?.second ?: palette.title)
                    CardColorHelper.applyHighlight(carouselItemView.baseView, palette.highlight)
                }
            }
        }

        if (titleView != null) {
            titleView!!.setTextColor(palette.principal)
        }

        if(iconView != null) {
            // colorPalette was just rebuilt from palette, so this is the new dark-icon setting.
            iconView!!.setDarkTheme(colorPalette.isDarkIIcon)
        }

    }

    companion object {
        private const val BYTES_PER_1MB = 1024 * 1024
        private const val MEMORY_BUDGET_RATIO = 0.071
        /**
         * Byte budget used when no ActivityManager is available.
         */
        private const val FALLBACK_MEMORY_BUDGET = 1690000
        private const val HORIZONTAL_OFFSET_DP = 8
        private const val MIN_TITLE_SIZE_FACTOR_DP = 10
        private const val MIN_TITLE_SIZE_BASE_DP = 16f
        private const val MAX_TITLE_SIZE_FACTOR_DP = 20
        private const val MAX_TITLE_SIZE_BASE_DP = 16f
        private const val ITEM_RIGHT_INSET_DP = 8
        /**
         * Bit flags OR-ed into shownPositionFlags; both set gives 0x3.
         */
        private const val POSITION_FIRST_SHOWN = 0x1
        private const val POSITION_SECOND_SHOWN = 0x2
        /**
         * Degree bounds of the drag angle treated as vertical in onInterceptTouchEvent.
         */
        private const val VERTICAL_SCROLL_ANGLE_MIN = 45.0
        private const val VERTICAL_SCROLL_ANGLE_MAX = 135.0
    }
}
