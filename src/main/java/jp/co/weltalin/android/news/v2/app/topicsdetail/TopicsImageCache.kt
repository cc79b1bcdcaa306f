/*
 * An app-wide in-memory bitmap cache keyed by image URL, limited by total bitmap bytes. load
 * fetches a 16:9 downscaled image through Picasso and stores it, and get returns it or null.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail

import android.graphics.Bitmap

import androidx.collection.LruCache

import com.squareup.picasso.Picasso

/**
 * Bitmapのメモリキャッシュ.
 */
object TopicsImageCache {

    /**
     * maxMemory and sizeOf are both in bytes; a 256 MB heap gives a 32 MB cache.
     */
    private val bitmapCache = object : LruCache<String, Bitmap>(
        (Runtime.getRuntime().maxMemory() / 8).toInt() // 最大メモリの1/8をキャッシュサイズにする
    ) {
        override fun sizeOf(key: String, bitmap: Bitmap): Int {
            return bitmap.rowBytes * bitmap.height
        }
    }

    private fun put(url: String, bitmap: Bitmap) {
        bitmapCache.put(url, bitmap)
    }

    operator fun get(url: String): Bitmap? {
        return bitmapCache.get(url)
    }

    /**
     * 16:9に縮小した画像を読み込んでキャッシュする.
     */
    internal fun load(url: String, width: Int) {
        // Empty URLs and URLs already cached are skipped.
        if (url.isEmpty() || get(url) != null) {
            return
        }
        // The width is divided before multiplying, so the result truncates: a width of 1000 gives
        // 62×9 = 558 rather than 562.
        val height16v9 = (width / 16) * 9
        // Picasso's get() loads synchronously and blocks the calling thread.
        val bitmap = Picasso.get()
            .load(url)
            .resize(
                width,
                height16v9
            ).get()
        put(url, bitmap)
    }
}
