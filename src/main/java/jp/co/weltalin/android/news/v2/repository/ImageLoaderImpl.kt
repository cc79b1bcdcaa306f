/*
 * Loads a bitmap from a URL and scales it to thumbnail bounds taken from dimension resources. It
 * returns the bundled noimage_data2 drawable when the URL is empty or when download, decoding or
 * scaling fails. load decodes the stream into a BitmapFactory.Options object, and scaledSize then
 * reads outWidth and outHeight from that object to pick the target size.
 */
package jp.co.weltalin.android.news.v2.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Size
import app.context.ContextUtils
import java.net.URL
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.BitmapLoader

class ImageLoaderImpl : BitmapLoader {

    // Fits the decoded image into the thumbnail bounds, keeping its aspect ratio.
    private fun scaledSize(context: Context, options: BitmapFactory.Options): Size {
        val imageHeight = options.outHeight
        val imageWidth = options.outWidth
        val maxSize = context.resources.getDimensionPixelSize(R.dimen.api26_notification_widget_portrait_thumb_max_size)
        val sliderSize = context.resources.getDimensionPixelSize(R.dimen.api26_notification_widget_slider_thumb_size)
        // A wider-than-tall image gets width maxSize and a proportional height; square and tall
        // images get height sliderSize and a proportional width. With maxSize 100, a 400x200 image
        // becomes 100x50. With sliderSize 80, a 200x400 image becomes 40x80.
        return if (imageWidth > imageHeight) {
            Size(maxSize, (maxSize * imageHeight.toFloat() / imageWidth).toInt())
        } else {
            Size((sliderSize * imageWidth.toFloat() / imageHeight).toInt(), sliderSize)
        }
    }

    /**
     * Performs blocking network I/O on the calling thread, so it belongs off the main thread.
     */
    override fun load(url: String): Bitmap {
        // The placeholder is decoded first, so the empty-URL return and every failure path have a
        // bitmap to return.
        var bitmapResult = BitmapFactory.decodeResource(
            ContextUtils.getAppContext().resources,
            R.drawable.noimage_data2
        )
        if (TextUtils.isEmpty(url)) return bitmapResult
        // Any exception from connecting, reading, decoding or scaling is caught, which leaves the
        // placeholder as the result.
        try {
            val inputStream = URL(url)
                .openConnection()
                .getInputStream()
            val options = BitmapFactory.Options()
            // use closes the stream even if decoding throws. decodeStream returns null for data it
            // cannot decode.
            val bitmap = inputStream.use { BitmapFactory.decodeStream(it, null, options) }
            val size = scaledSize(ContextUtils.getAppContext(), options)
            // The false argument turns off filtering when scaling; a null decode keeps the
            // placeholder.
            bitmapResult = bitmap?.let { Bitmap.createScaledBitmap(it, size.width, size.height, false) } ?: bitmapResult
        } catch (e: Exception) {
        }
        return bitmapResult
    }
}
