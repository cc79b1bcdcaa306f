package ads.carousel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.TrafficStats
import android.os.AsyncTask
import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import yjad.util.AdLogger

/**
 * AsyncTask that loads a bitmap from a URL with automatic downsampling.
 *
 * This task handles network image loading with memory optimization through
 * image downsampling based on target dimensions.
 */
class BitmapLoadTask : AsyncTask<String, Void, BitmapData>() {

    /**
     * Listener for bitmap loading completion.
     */
    interface LoadListener {
        /**
         * Called when bitmap is successfully loaded.
         *
         * @param url The URL that was loaded
         * @param bitmap The loaded bitmap
         */
        fun onBitmapLoaded(url: String?, bitmap: Bitmap?)

        /**
         * Called when bitmap loading fails.
         */
        fun onLoadFailed()
    }

    private var listener: LoadListener? = null

    /** The listener for bitmap loading events, the same one [setListener] sets. */
    var bitmapListener: LoadListener?
        get() = listener
        set(value) {
            listener = value
        }
    private var reqWidth = 0
    private var reqHeight = 0

    /**
     * Loads a bitmap from the given URL with downsampling based on target dimensions.
     *
     * @param url The image URL to load
     * @return BitmapData containing the bitmap and URL, or null if an exception occurred
     */
    private fun loadBitmap(url: String): BitmapData? {
        var bitmap: BitmapData? = null
        val tag = 10001
        // Tags this thread's socket traffic so network stats can attribute it.
        TrafficStats.setThreadStatsTag(tag)

        var inputStream: BufferedInputStream? = null
        var conn: HttpURLConnection? = null

        try {
            val realUrl = URL(url)
            conn = realUrl.openConnection() as HttpURLConnection
            conn.readTimeout = 20000
            conn.connectTimeout = 20000
            conn.requestMethod = "GET"
            conn.connect()

            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val `is` = conn.inputStream
                inputStream = BufferedInputStream(`is`)

                // The 1.6 MB mark lets reset() rewind after the bounds pass; if that pass reads
                // further, reset throws and the task returns null.
                inputStream.mark(1600 * 1000)
                val options = BitmapFactory.Options()
                // First pass reads only dimensions and allocates no pixels.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(inputStream, null, options)
                val height = options.outHeight
                val width = options.outWidth

                inputStream.reset()
                val opt = BitmapFactory.Options()
                // The sample size comes from the shorter side. Example: 1200x800 with a 400x300
                // request gives floor(800 / 300) = 2. BitmapFactory treats values below 1 as 1.
                if (height > reqHeight || width > reqWidth) {
                    val scale: Int
                    if (width > height) {
                        scale = Math.floor((height / reqHeight.toFloat()).toDouble()).toInt()
                    } else {
                        scale = Math.floor((width / reqWidth.toFloat()).toDouble()).toInt()
                    }
                    opt.inSampleSize = scale
                } else {
                    opt.inSampleSize = 1
                }

                val bmp = BitmapFactory.decodeStream(inputStream, null, opt)
                bitmap = BitmapData(bmp, url)
            } else {
                // A non-200 response keeps the URL but has no bitmap, so the listener gets
                // onLoadFailed.
                bitmap = BitmapData(null, url)
            }
        } catch (e: Exception) {
            AdLogger.info("Failed to load bitmap: " + e.toString())
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                AdLogger.info("Failed to close stream")
            }
            conn?.disconnect()

        }

        // Null after any exception, which onPostExecute reports as a failure.
        return bitmap
    }

    /**
     * A null URL skips the network call and reports a failure.
     */
    override fun doInBackground(vararg params: String?): BitmapData? {
        if (params[0] == null) {
            return null
        }

        return loadBitmap(params[0]!!)
    }

    override fun onPostExecute(result: BitmapData?) {
        // Runs on the main thread; with no listener set, the result is dropped.
        if (listener == null) { return }

        val bitmap = result?.bitmap
        if (result == null || bitmap == null) {
            listener?.onLoadFailed()
        } else {
            listener?.onBitmapLoaded(result.url, bitmap)
        }
    }

    /**
     * Sets the listener for bitmap loading events.
     *
     * @param listener The listener to set, or null to remove
     */
    fun setListener(listener: LoadListener?) {
        this.listener = listener
    }

    /**
     * Sets the target dimensions for bitmap downsampling.
     *
     * @param width Target width in pixels
     * @param height Target height in pixels
     */
    fun setRequestSize(width: Int, height: Int) {
        this.reqWidth = width
        this.reqHeight = height
    }
}
