/*
 * Binds a list of ad cards into a RecyclerView, building each card's layout from the carousel
 * settings and color palette and filling in its title and image by position. Images come from an
 * in-memory LRU cache keyed by URL, or from an asynchronous load in CarouselImageView whose result
 * fills the cache and is reported to the ItemListener. Holders attached to the window are tracked
 * so reloadImages can retry those whose image is not shown. Palette colors are reapplied whenever
 * a view attaches, which is how a palette from setColorPalette reaches existing views.
 */
package ads.carousel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.LruCache
import androidx.recyclerview.widget.RecyclerView
import app.math.roundFloatToInt
import app.math.roundFloatToLong
import com.google.android.material.card.MaterialCardView
import jp.co.weltalin.android.ads.YJAuctionCarouselCardData
import jp.co.weltalin.android.ads.YJAuctionCarouselColorPalette
import jp.co.weltalin.android.ads.YJAuctionCarouselData
import jp.co.weltalin.android.ads.YJAuctionCarouselTextUnit

/**
 * カルーセルアダプタ
 *
 * @param context コンテキスト
 * @param itemWidth アイテムの幅(px)
 * @param carouselData カルーセルの情報
 * @param itemData 表示する広告のリスト
 * @param colorPalette 色の設定
 * @param maxCacheSize 画像キャッシュの最大サイズ(byte)
 */
class CarouselAdapter(private val context: Context, private val itemWidth :Int, private val carouselData: YJAuctionCarouselData, private val itemData: List<YJAuctionCarouselCardData>, private var colorPalette: YJAuctionCarouselColorPalette, private val maxCacheSize: Int) : RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder>() {

    /**
     * onItemClicked is invoked from imageLoadListener when an image load ends, whether or not it
     * succeeded. onItemButtonClicked is invoked when a card's base view is tapped. Both receive
     * the item position.
     */
    interface ItemListener {

        /**
         * 画像の読み込みが終わった時
         *
         * @param position カルーセル中の位置
         */
        fun onItemClicked(position: Int)

        /**
         * アイテムが押下された時
         *
         * @param position カルーセル中の位置
         */
        fun onItemButtonClicked(position: Int)
    }

    /**
     * Because sizeOf returns the bitmap's byte count, maxCacheSize is a byte budget, and the least
     * recently used bitmaps are evicted once the total exceeds it.
     */
    private class BitmapCache(size: Int): LruCache<String, Bitmap>(size) {

        override fun sizeOf(key: String, value: Bitmap): Int {
            return value.byteCount
        }
    }

    /**
     * アイテムビューホルダー
     *
     * @property titleLayout タイトルテキストを囲む枠
     * @property textView タイトルテキスト
     * @property imageView イメージ
     * @property cardView カード
     * @property baseView ベース
     */
    inner class CarouselViewHolder(itemView: CarouselItemView) : RecyclerView.ViewHolder(itemView) {
        val titleLayout: LinearLayout
        val textView: TextView
        val imageView: CarouselImageView
        val cardView: MaterialCardView
        val baseView: FrameLayout
        /**
         * Stays -1 until the first bind; onViewAttachedToWindow reads it to pick a per-item title
         * color.
         */
        var itemPosition = -1

        private fun getLinearLayoutParams(width: Int, height: Int): LinearLayout.LayoutParams {
            return LinearLayout.LayoutParams(width, height)
        }


        init {
            baseView = itemView.baseView.apply {
                layoutParams = getLinearLayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                setBackgroundColor(colorPalette.adViewBackground)
            }
            // The card is square: it is itemWidth tall and fills the itemWidth-wide baseView. The
            // background drawable gets the same corner radius as the card so it matches the
            // rounded stroke, and elevation 0 removes the shadow.
            cardView = itemView.cardView.apply {
                layoutParams = getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth)
                strokeWidth = context.dpToPx(carouselData.imageBorderWidth)
                strokeColor = colorPalette.imageBorder
                radius = context.dpToPx(carouselData.imageBorderRadius).toFloat()
                background = GradientDrawable().apply {
                    cornerRadius = context.dpToPx(carouselData.imageBorderRadius).toFloat()
                }
                elevation = 0f
            }
            imageView = itemView.imageView.apply {
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                adjustViewBounds = true
                layoutParams = params
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            titleLayout = itemView.titleLayout.apply {
                // Reserves exactly two title lines: twice titleHeight converted to px in the
                // configured unit, rounded up below. For example, a titleHeight of 14 in PX gives
                // 28px.
                val height = when(carouselData.titleTextUnit) {
                    YJAuctionCarouselTextUnit.SP -> DimensionUtils.spToPx(context, carouselData.titleHeight * 2)
                    YJAuctionCarouselTextUnit.DIP -> DimensionUtils.dpToPx(context, carouselData.titleHeight * 2)
                    YJAuctionCarouselTextUnit.PX -> carouselData.titleHeight * 2.toFloat()
                }
                val layoutParams = getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.ceil(height.toDouble()).toInt()).apply {
                    val margin = context.dpToPx(6)
                    setMargins(0, margin, 0, margin)
                }
                val widthDp = context.pxToDp(itemWidth)
                val fontSizeDp = when(carouselData.titleTextUnit) {
                    YJAuctionCarouselTextUnit.SP -> DimensionUtils.spToDp(context, carouselData.titleSize)
                    YJAuctionCarouselTextUnit.PX -> DimensionUtils.pxToDp(context, carouselData.titleSize)
                    else -> carouselData.titleSize // DIP
                }
                // Pads so that a whole number of font-size-wide cells fits in the item width after
                // reserving 16dp. For example, a widthDp of 160 and a fontSizeDp of 12 give
                // (160-16)/12 = 12 cells of 12dp, or 144dp, leaving (160-144)/2 = 8dp on each
                // side.
                val paddingDp = (widthDp - ((widthDp - 16) / fontSizeDp).roundFloatToLong() * fontSizeDp) / 2
                val paddingPx = context.dpToPx(paddingDp.roundFloatToInt())
                setPadding(paddingPx, 0 , paddingPx, 0)
                setLayoutParams(layoutParams)
                gravity = Gravity.LEFT
            }
            textView = itemView.textView.apply {
                layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
                includeFontPadding = false
                val unit = when(carouselData.titleTextUnit) {
                    YJAuctionCarouselTextUnit.SP -> TypedValue.COMPLEX_UNIT_SP
                    YJAuctionCarouselTextUnit.PX -> TypedValue.COMPLEX_UNIT_PX
                    else -> TypedValue.COMPLEX_UNIT_DIP
                }
                setTextSize(unit, carouselData.titleSize.toFloat())
                typeface = Typeface.SANS_SERIF
                setTextColor(colorPalette.title)
                // With a multiplier of 0, setLineSpacing makes each line exactly titleHeight tall,
                // so two lines fill the titleLayout height. includeFontPadding false and, on API
                // 28 and later, setFallbackLineSpacing(false) keep font metrics from making lines
                // taller.
                val spacing = when(carouselData.titleTextUnit) {
                    YJAuctionCarouselTextUnit.DIP -> DimensionUtils.dpToPx(context, carouselData.titleHeight)
                    YJAuctionCarouselTextUnit.SP -> DimensionUtils.spToPx(context, carouselData.titleHeight)
                    YJAuctionCarouselTextUnit.PX -> carouselData.titleHeight.toFloat()
                }
                setLineSpacing(spacing, 0f)
                typeface = Typeface.DEFAULT_BOLD
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setFallbackLineSpacing(false)
                }
            }
        }
    }

    private var listener: ItemListener? = null
    /**
     * Holds only holders whose views are currently attached, adding them on attach and removing
     * them on detach; reloadImages retries only these.
     */
    private val holders: MutableList<CarouselViewHolder> = mutableListOf()
    private val bitmapCache = BitmapCache(maxCacheSize)

    /** 画像のロード完了時の処理 **/
    private val imageLoadListener = object : CarouselImageView.ImageLoadListener {
        // A bitmap is cached under its URL only when both are present. A failed load, reported
        // with a null URL and bitmap, is not cached but is still forwarded with the item position.
        override fun onImageLoaded(id: Int, url: String?, bmp: Bitmap?) {
            if (url?.isNotBlank() == true && bmp != null) {
                bitmapCache.put(url, bmp)
            }
            listener?.apply {
                this.onItemClicked(id)
            }
        }
    }

    /**
     * リスナーを取得
     *
     * @return リスナー
     */
    fun getListener() = listener

    /**
     * リスナーを設定
     *
     * @param listener リスナー
     */
    fun setListener(listener: ItemListener?) {
        this.listener = listener
    }

    /**
     * 色の設定を変更する
     *
     * @param palette 色の設定
     */
    fun setColorPalette(palette: YJAuctionCarouselColorPalette) {
        // Only the field changes. Attached views pick up the new colors on their next attach, new
        // holders get them in init, and later image loads receive the palette in onBindViewHolder.
        this.colorPalette = palette
    }

    /**
     * アイテムがクリックされた時の動作
     *
     * @param holder [CarouselViewHolder]
     * @param v カルーセル
     */
    private fun onItemClick(holder: CarouselViewHolder, v: View) {
        listener?.apply {
            // The position is read at click time, not captured at bind time, so it stays current
            // after items move.
            val position = holder.adapterPosition
            this.onItemButtonClicked(position)
        }
    }

    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        holder.apply {
            // A recycled holder may still be flagged as showing its previous image. Clearing the
            // flag first means it becomes true again only once this item's bitmap is set, either
            // from the cache at once or when the load finishes.
            imageView.resetImageShown()
            val item = itemData[position]
            textView.text = item.title
            val url = item.imageUrl
            val bmp = bitmapCache.get(url)
            if (bmp != null) {
                imageView.setImageBitmap(bmp)
            } else {
                imageView.loadImage(url, position, colorPalette, imageLoadListener)
            }
            val vm = context.dpToPx(carouselData.verticalMargin)
            val hm = context.dpToPx(carouselData.horizontalMargin)
            // Only the outer ends get horizontal margin. With three items, position 0 is padded
            // (hm, vm, 0, 0) and position 2 is padded (0, vm, hm, 0); a single item gets both
            // margins.
            val left = if (position == 0) hm else 0
            val right = if (position == itemData.size - 1) hm else 0
            itemView.setPadding(left, vm, right, 0)
            // Gravity is set on both branches because recycled holders keep the value from their
            // previous position.
            if (position == itemData.size - 1) {
                titleLayout.gravity = Gravity.CENTER_HORIZONTAL
            } else {
                titleLayout.gravity = Gravity.LEFT
            }
            this.itemPosition = position
        }
    }

    override fun getItemCount() = itemData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        val carouselView = CarouselItemView(context, colorPalette.highlight)
        return CarouselViewHolder(carouselView).apply {
            baseView.setOnClickListener {
                onItemClick(this, it)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: CarouselViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder.itemView as? CarouselItemView)?.apply {
            baseView.setBackgroundColor(colorPalette.adViewBackground)
            cardView.strokeColor = colorPalette.imageBorder
            // The first titleList pair whose position equals the holder's itemPosition supplies
            // the title color; otherwise the palette default is used. For example, a pair (2, c)
            // colors only the title of item 2.
            val color = colorPalette.titleList?.firstOrNull {
                it.first != null && it.first == holder.itemPosition
            }?.second
            textView.setTextColor(color ?: colorPalette.title)
            CardColorHelper.applyHighlight(baseView, colorPalette.highlight)
        }
        holders.add(holder)
    }

    override fun onViewDetachedFromWindow(holder: CarouselViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holders.remove(holder)
    }

    /**
     * 表示できていない画像の再読み込み
     */
    fun reloadImages() {
        // Collects the attached holders whose image is not shown, then starts a load for each at
        // its current adapter position with the current palette. A holder that is still loading
        // ignores the request inside loadImage.
        val notShownHolders = mutableListOf<CarouselViewHolder>()
        for (holder in holders) {
            if (!holder.imageView.isImageShown) {
                notShownHolders.add(holder)
            }
        }
        for (holder in notShownHolders) {
            holder.apply {
                val position = holder.adapterPosition
                val url = itemData[position].imageUrl
                imageView.loadImage(url, position, colorPalette, imageLoadListener)
            }
        }
    }
}
