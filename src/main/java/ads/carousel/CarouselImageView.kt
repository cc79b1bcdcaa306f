/*
 * Shows one carousel image, fetched asynchronously by BitmapLoadTask and faded in when set. The
 * loading flag allows one load per view at a time and drops further requests until the task
 * reports success or failure. The position, palette and listener stored with the request are the
 * ones the callbacks use. isImageShown records whether a loaded or cached image is displayed, so a
 * failed load leaves it false even while a fallback drawable is visible.
 */
package ads.carousel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import jp.co.weltalin.android.ads.R
import jp.co.weltalin.android.ads.YJAuctionCarouselColorPalette

/**
 * カルーセル内の画像表示
 *
 * @param context コンテキスト
 */
class CarouselImageView(context: Context) : ImageView(context) {

    private var listener: ImageLoadListener? = null
    private var position = 0
    private var loading = false
    private var colorPalette: YJAuctionCarouselColorPalette? = null
    var isImageShown = false
        private set

    fun resetImageShown() {
        isImageShown = false
    }

    /**
     * 画像ロード
     *
     * @param url ロードするURL
     * @param position ロードする広告のポジション
     * @param colorPalette 色の設定
     * @param listener 画像読み込み完了時の処理のリスナー
     */
    fun loadImage(url: String, position: Int, colorPalette: YJAuctionCarouselColorPalette?, listener: ImageLoadListener?) {
        if (loading) {
            return
        }
        // Cleared only in the two callbacks, so a call made while a load is pending returns
        // without changing the stored position or listener.
        loading = true
        this.position = position
        this.colorPalette = colorPalette
        this.listener = listener
        val bitmapLoader = BitmapLoadTask().apply {
            this.bitmapListener = object : BitmapLoadTask.LoadListener {
                override fun onBitmapLoaded(url: String?, bmp: Bitmap?) {
                    // A null bitmap leaves the current image and isImageShown unchanged, but the
                    // listener is still notified with the stored position.
                    if (bmp != null) {
                        setImageBitmap(bmp)
                    }
                    this@CarouselImageView.listener?.apply {
                        onImageLoaded(this@CarouselImageView.position, url, bmp)
                    }
                    loading = false
                }

                override fun onLoadFailed() {
                    this@CarouselImageView.colorPalette?.apply {
                        // Falls back to a bundled drawable chosen by the palette's isDarkIIcon;
                        // nothing is drawn if no palette was given.
                        val bmp = if (this.isDarkIIcon) {
                            BitmapFactory.decodeResource(resources, R.drawable.l)
                        } else {
                            BitmapFactory.decodeResource(resources, R.drawable.k)
                        }

                        if (bmp != null) {
                            setImageBitmap(bmp)
                        }
                    }
                    this@CarouselImageView.listener?.apply {
                        onImageLoaded(this@CarouselImageView.position, null,null)
                    }
                    loading = false
                    // Reset after setImageBitmap has set it, so the fallback counts as not shown
                    // and reloadImages will retry this view.
                    isImageShown = false
                }
            }
        }
        bitmapLoader.apply {
            // Reads layoutParams, so they must be set before loading; the adapter sets them when
            // it creates the holder. The thread pool executor lets several images load in
            // parallel.
            setRequestSize(
                    layoutParams.width,
                    layoutParams.height)
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url)
        }
    }

    /**
     * Every bitmap passes through here, whether from the cache or a load, so the shown flag and
     * the 100 ms fade-in apply to all of them.
     */
    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        isImageShown = true
        AlphaAnimation(0f, 1f).apply {
            duration = 100
        }.also {
            startAnimation(it)
        }
    }

    /**
     * 画像読み込み完了時のリスナー
     */
    interface ImageLoadListener {
        /**
         * id is the position that was passed to loadImage.
         */
        fun onImageLoaded(id: Int, url: String?, bitmap: Bitmap?)
    }
}
