/*
 * Loads pictures into an image view through Picasso, sizing each request from the layout params
 * when they are fixed, or otherwise from the image's aspect ratio worked out just before the first
 * draw. XML attributes read once in init set a frame style, a fallback size for resource images,
 * and a corner radius and rounding type. The radius and type are shared state that setRounding can
 * change and that applyRounding attaches to each Picasso request built after the change. For
 * unsized loads, measureOnPreDraw defers the request to a one-shot pre-draw listener, rewrites
 * layoutParams, then hands the final size to the request. Error callbacks swap in fallback
 * drawables or adjust scaleType, and onDraw strokes a frame over the image when a frame type is
 * set.
 */
package jp.co.weltalin.android.news.app.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.DrawableRes
import androidx.annotation.FloatRange
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.oss.picasso.RoundedTransformation
import app.context.BlurTransformation

class NewsImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private data class Size(
        val width: Int,
        val height: Int
    )

    /**
     * isCached is true when Picasso served the bitmap from memory or disk rather than the network,
     * as computed in loadWithCallback.
     */
    interface LoadListener {
        fun onResult(isSuccess: Boolean, isCached: Boolean)
    }

    /**
     * onLoaded fires only for a successful network load: onResult(true, false) calls it, while
     * onResult(true, true) and any failure return early.
     */
    interface LoadedListener : LoadListener {
        fun onLoaded()

        override fun onResult(isSuccess: Boolean, isCached: Boolean) {
            if (isSuccess.not() || isCached) return
            onLoaded()
        }
    }

    /**
     * Built on the first framed draw; its stroke width is the same dimension that an OUTSIDE frame
     * adds to the padding in init.
     */
    private val framePaint by lazy {
        Paint().apply {
            color = ResourcesCompat.getColor(resources, R.color.line_gray_light, null)
            strokeWidth = resources.getDimension(R.dimen.image_card_frame_width)
            style = Paint.Style.STROKE
        }
    }

    /**
     * Raw attribute int, compared against FrameType values rather than converted to the enum.
     */
    private val frameType: Int
    /**
     * Null unless both fallbackWidth and fallbackHeight are positive; when set, loadResourceImage
     * sizes its request from it.
     */
    private val fallbackSize: Size?
    private var radius = 0f
    private var roundType: RoundedTransformation.Type

    /**
     * The values match the ints stored by the frameType attribute.
     */
    private enum class FrameType(val value: Int) {
        NONE(0),
        INSIDE(1),
        OUTSIDE(2)
    }

    companion object {}

    init {
        adjustViewBounds = true
        // Without attrs there is no TypedArray, so every field below takes its default.
        val typedArray = if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.NewsImageView)
        } else {
            null
        }
        // frameType
        frameType = typedArray?.getInt(
            R.styleable.NewsImageView_frameType, FrameType.NONE.value
        ) ?: FrameType.NONE.value

        // fallbackSize
        var fallbackSize: Size? = null
        // A zero or negative value on either side leaves fallbackSize null, e.g. 300 by 0 is
        // ignored.
        if (typedArray != null) {
            val fbWidth = typedArray.getInt(R.styleable.NewsImageView_fallbackWidth, 0)
            val fbHeight = typedArray.getInt(R.styleable.NewsImageView_fallbackHeight, 0)
            if (fbWidth > 0 && fbHeight > 0) {
                fallbackSize = Size(fbWidth, fbHeight)
            }
        }
        this.fallbackSize = fallbackSize

        // radius
        radius = typedArray?.getDimension(R.styleable.NewsImageView_radius, 0f) ?: 0f

        // An int that findByValue does not match falls back to NONE.
        roundType = if (typedArray != null) {
            val type = typedArray.getInt(R.styleable.NewsImageView_roundType, 0)
            RoundedTransformation.Type.findByValue(type) ?: RoundedTransformation.Type.NONE
        } else {
            RoundedTransformation.Type.NONE
        }

        // Runs after the superclass constructor has applied any XML background, so that color can
        // be reused for the rounded shape.
        applyRoundedBackground(roundType, radius)

        // Recycled only after the last attribute read above.
        typedArray?.recycle()

        // Widens the padding by the frame stroke width on every side, so the image sits inside the
        // frame that onDraw strokes along the view edges.
        if (frameType == FrameType.OUTSIDE.value) {
            val width = resources.getDimension(R.dimen.image_card_frame_width).toInt()
            setPadding(
                paddingLeft + width,
                paddingTop + width,
                paddingRight + width,
                paddingBottom + width
            )
        }
    }

    /**
     * Later calls to applyRounding read these fields, so only requests built after this call use
     * the new rounding; the background is reshaped at once.
     */
    fun setRounding(radius: Float, type: RoundedTransformation.Type) {
        this.roundType = type
        this.radius = radius
        applyRoundedBackground(type, radius)
    }

    /**
     * Shared by the fixed-size loaders: on failure it shows the placeholder with CENTER_INSIDE so
     * it is not scaled up or cropped.
     */
    private val insideErrorCallback = object : Callback {
        override fun onSuccess() {}
        override fun onError(e: Exception) {
            setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.image_placeholder, null))
            scaleType = ScaleType.CENTER_INSIDE
        }
    }

    /**
     * Keeps the background color but replaces its shape; a background that is neither a
     * ColorDrawable nor a ShapeDrawable (or none) is left untouched. Because a ShapeDrawable is
     * accepted, repeated setRounding calls keep working.
     */
    private fun applyRoundedBackground(type: RoundedTransformation.Type, radius: Float) {
        val color = when (val background = background) {
            is ColorDrawable -> background.color
            is ShapeDrawable -> background.paint.color
            else -> return
        }
        // RoundRectShape takes eight values as x/y pairs clockwise from top-left, so UPPER rounds
        // only the two top corners; every other type, NONE included, rounds all four.
        val radii = when (type) {
            RoundedTransformation.Type.UPPER -> floatArrayOf(
                radius, radius, radius, radius, 0f, 0f, 0f, 0f
            )

            else -> floatArrayOf(
                radius, radius, radius, radius, radius, radius, radius, radius
            )
        }
        val shape = ShapeDrawable()
        shape.shape = RoundRectShape(radii, null, null)
        shape.paint.color = color
        background = shape
    }

    /**
     * Changes only scaleType, so the error drawable Picasso already set fills the view cropped.
     */
    private val cropErrorCallback = object : Callback {
        override fun onSuccess() {}
        override fun onError(e: Exception) {
            scaleType = ScaleType.CENTER_CROP
        }
    }

    /**
     * Scales the image to the content width and writes the resulting height into layoutParams.
     * Example: width 400, side padding 8 each, image 800x600 gives ratio 384/800 = 0.48, height
     * 288, plus vertical padding 16 = 304.
     */
    private val flexHeightCalc: (Size) -> Size = { imageSize ->
        val wRatio = (width - paddingLeft - paddingRight).toFloat() / imageSize.width.toFloat()
        val finalHeight = (imageSize.height * wRatio).toInt() + paddingTop + paddingBottom
        layoutParams.height = finalHeight
        Size(width, finalHeight)
    }

    /**
     * Mirror of flexHeightCalc on the other axis. Example: content height 200, no padding, image
     * 800x600 gives ratio 0.333 and width 266.
     */
    private val flexWidthCalc: (Size) -> Size = { imageSize ->
        val hRatio = (height - paddingTop - paddingBottom).toFloat() / imageSize.height.toFloat()
        val finalWidth = (imageSize.width * hRatio).toInt() + paddingLeft + paddingRight
        layoutParams.width = finalWidth
        Size(finalWidth, height)
    }

    /**
     * 描画前にレイアウトの指定から表示サイズを算出し、[body]に渡す
     */
    private fun measureOnPreDraw(imageWidth: Int, imageHeight: Int, body: (Size) -> Unit) {
        val size = Size(imageWidth, imageHeight)
        viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removed first so each call to measureOnPreDraw runs its body exactly once;
                    // every call adds its own listener.
                    viewTreeObserver.removeOnPreDrawListener(this)
                    // Order matters: MATCH_PARENT width wins even when the height is also
                    // MATCH_PARENT; when neither axis is flexible, the raw image size is used.
                    val finalSize: Size = when {
                        layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT -> {
                            flexHeightCalc(size)
                        }

                        layoutParams.width > 0 && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT -> {
                            flexHeightCalc(size)
                        }

                        layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT -> {
                            flexWidthCalc(size)
                        }

                        layoutParams.height > 0 && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT -> {
                            flexWidthCalc(size)
                        }

                        else -> {
                            Size(
                                size.width, size.height
                            )
                        }
                    }
                    // Needed because flexHeightCalc or flexWidthCalc may have just changed
                    // layoutParams during the pre-draw pass.
                    requestLayout()
                    // Picasso's resize rejects a size with no positive dimension, so a result with
                    // both sides zero or negative becomes 1x1.
                    if (finalSize.width <= 0 && finalSize.height <= 0) {
                        body(Size(1, 1))
                    } else {
                        body(finalSize)
                    }
                    // Returning true lets the current draw pass go ahead.
                    return true
                }
            }
        )
    }

    /**
     * URLから画像を読み込む。サイズが指定されていない場合は描画前に画像の縦横比から表示サイズを算出して読み込む
     *
     * @param url 読み込み先のURL
     * @param imageWidth 画像の幅
     * @param imageHeight 画像の高さ
     */
    private fun loadUrlSized(url: String, imageWidth: Int, imageHeight: Int) {
        if (url.isEmpty()) return
        // With both dimensions fixed, the layout params already give the target size and no
        // pre-draw measurement is needed.
        if (layoutParams.width > 0 && layoutParams.height > 0) {
            loadUrl(url)
        } else {
            measureOnPreDraw(imageWidth, imageHeight) { finalSize ->
                Picasso.get()
                    .load(url)
                    .resize(finalSize.width, finalSize.height)
                    .error(R.drawable.image_nophoto_m)
                    .centerInside()
                    .applyRounding()
                    .into(this, cropErrorCallback)
            }
        }
    }

    /**
     * Cancelling first stops a pending request from later overwriting the drawable set here.
     */
    private fun setDrawableAndScale(@DrawableRes id: Int, scaleType: ScaleType) {
        Picasso.get().cancelRequest(this)
        setImageDrawable(ResourcesCompat.getDrawable(resources, id, null))
        this.scaleType = scaleType
    }

    /**
     * Reads roundType and radius when the request is built and passes the current layoutParams
     * height and width, which may still be WRAP_CONTENT or MATCH_PARENT values.
     */
    private fun RequestCreator.applyRounding(): RequestCreator {
        return when (roundType) {
            RoundedTransformation.Type.NONE -> this
            else -> this.transform(
                RoundedTransformation(
                    radius,
                    roundType,
                    layoutParams.height,
                    layoutParams.width
                )
            )
        }
    }

    /**
     * With a fallback size, the resource is sized like a URL image and center-cropped without
     * fade; without one, it loads at its natural size.
     */
    private fun loadResourceImage(@DrawableRes id: Int) {
        fallbackSize?.also { fb ->
            measureOnPreDraw(fb.width, fb.height) { finalSize ->
                Picasso.get()
                    .load(id)
                    .resize(finalSize.width, finalSize.height)
                    .centerCrop()
                    .applyRounding()
                    .noFade()
                    .into(this)
            }
        } ?: run {
            Picasso.get()
                .load(id)
                .applyRounding()
                .into(this)
        }
    }

    /**
     * A fixed-size view shows the placeholder stretched to fit at once; a flexible one gets the
     * wide placeholder sized through loadResourceImage.
     */
    fun showPlaceholder() {
        if (layoutParams.width > 0 && layoutParams.height > 0) {
            setDrawableAndScale(R.drawable.image_placeholder, ScaleType.FIT_XY)
        } else {
            loadResourceImage(R.drawable.image_placeholder_wide)
        }
    }

    fun showNoImage() {
        loadResourceImage(R.drawable.image_nophoto_m)
    }

    /**
     * No resize, so the resource is shown at its natural size with the current rounding.
     */
    fun showDefaultImage() {
        Picasso.get()
            .load(R.drawable.image_nophoto)
            .applyRounding()
            .into(this)
    }

    /**
     * Uses the layout params directly as the target size, with the placeholder shown on failure.
     */
    fun loadResourceCentered(resourceId: Int) {
        Picasso.get()
            .load(resourceId)
            .resize(layoutParams.width, layoutParams.height)
            .centerInside()
            .applyRounding()
            .into(this, insideErrorCallback)
    }

    fun loadUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        Picasso.get()
            .load(url)
            .resize(layoutParams.width, layoutParams.height)
            .centerInside()
            .applyRounding()
            .into(this, insideErrorCallback)
    }

    /**
     * No resize, so the full decoded image is shown; on failure the given resource replaces it,
     * cropped to fill.
     */
    fun loadUrlWithFallback(url: String?, @DrawableRes fallbackRes: Int) {
        if (url.isNullOrEmpty()) return
        Picasso.get()
            .load(url)
            .applyRounding()
            .into(
                this,
                object : Callback {
                    override fun onSuccess() {}
                    override fun onError(e: Exception?) {
                        setImageDrawable(ResourcesCompat.getDrawable(resources, fallbackRes, null))
                        scaleType = ScaleType.CENTER_CROP
                    }
                }
            )
    }

    /**
     * A null url becomes empty, which loadUrlSized ignores.
     */
    fun setImageData(imageData: ImageData) {
        loadUrlSized(imageData.url.orEmpty(), imageData.width, imageData.height)
    }

    /**
     * Same as loadUrl but crops to fill the fixed size instead of fitting inside it.
     */
    fun loadUrlCropped(url: String?) {
        if (url.isNullOrEmpty()) return
        Picasso.get()
            .load(url)
            .resize(layoutParams.width, layoutParams.height)
            .centerCrop()
            .applyRounding()
            .into(this, insideErrorCallback)
    }

    override fun onDraw(canvas: Canvas) {
        // The frame is stroked after the image, so it is drawn on top of it.
        super.onDraw(canvas)
        if (frameType != FrameType.NONE.value) {
            canvas.drawRect(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                framePaint
            )
        }
    }

    /**
     * Same flow as loadUrlSized, but the placeholder is the error image.
     */
    fun loadFor2Grid(imageData: ImageData) {

        fun loadWithTarget() {
            measureOnPreDraw(imageData.width, imageData.height) { finalSize ->
                Picasso.get()
                    .load(imageData.url)
                    .resize(finalSize.width, finalSize.height)
                    .error(R.drawable.image_placeholder)
                    .centerInside()
                    .applyRounding()
                    .into(this, cropErrorCallback)
            }
        }

        if (imageData.url.isNullOrEmpty()) return
        if (layoutParams.width > 0 && layoutParams.height > 0) {
            loadUrl(imageData.url)
        } else {
            loadWithTarget()
        }
    }

    /**
     * Blurs with the given radius instead of applying rounding state; fit() makes Picasso wait
     * until the view has a measured size.
     */
    fun loadRounded(url: String?, @FloatRange(from = 0.1, to = 25.0) radius: Float, @DrawableRes errorDrawableRes: Int?) {
        if (url.isNullOrEmpty()) return
        Picasso.get()
            .load(url)
            .fit()
            .transform(BlurTransformation(context, radius))
            .into(
                this,
                ErrorFallbackCallback(errorDrawableRes, this, radius, this)
            )
    }

    /**
     * On failure, loads errorDrawableRes with the same blur into the view; a null resource leaves
     * the failed load as is.
     */
    private class ErrorFallbackCallback(
        private val errorDrawableRes: Int?,
        private val view: NewsImageView,
        private val sigma: Float,
        private val target: NewsImageView
    ) : Callback {
        override fun onSuccess() {}

        override fun onError(e: Exception?) {
            errorDrawableRes?.also {
                Picasso.get()
                    .load(it)
                    .fit()
                    .transform(BlurTransformation(view.context, sigma))
                    .into(target)
            }
        }
    }

    fun loadWithCallback(imageData: ImageData, listener: LoadListener) {

        // Reports results to the listener instead of a Callback, so callers learn whether the
        // bitmap was cached.
        class NewsImageTarget(
            private val view: NewsImageView,
            private val listener: LoadListener
        ) : Target {

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                // A null bitmap sets nothing and does not notify the listener.
                bitmap?.also {
                    view.setImageBitmap(it)
                    listener.onResult(true, from != Picasso.LoadedFrom.NETWORK)
                }
            }

            override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
                // The listener hears of the failure only when Picasso supplies an error drawable.
                errorDrawable?.also {
                    view.setImageDrawable(it)
                    view.scaleType = ScaleType.CENTER_CROP
                    listener.onResult(false, false)
                }
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }

        // An empty url is reported as a failure at once, without waiting for a draw.
        if (imageData.url.isNullOrEmpty()) {
            listener.onResult(false, false)
            return
        }
        measureOnPreDraw(imageData.width, imageData.height) { finalSize ->
            val target = NewsImageTarget(this, listener)
            // Stored in tag to keep the target reachable, because Picasso holds targets only
            // weakly.
            tag = target
            Picasso.get()
                .load(imageData.url)
                .resize(finalSize.width, finalSize.height)
                .error(R.drawable.image_nophoto_m)
                .centerInside()
                .applyRounding()
                .into(tag as Target)
        }
    }

    /**
     * fit() waits for the measured size, and the placeholder shows while loading.
     */
    fun loadWithError(url: String?) {
        if (url.isNullOrEmpty()) return
        Picasso.get()
            .load(url)
            .fit()
            .centerInside()
            .placeholder(R.drawable.image_none)
            .error(R.drawable.image_nophoto_m)
            .applyRounding()
            .into(this)
    }
}
