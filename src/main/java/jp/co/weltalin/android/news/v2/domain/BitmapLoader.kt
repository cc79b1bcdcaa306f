/*
 * Abstracts fetching a bitmap by URL, returning null when no bitmap results.
 */
package jp.co.weltalin.android.news.v2.domain

import android.graphics.Bitmap

interface BitmapLoader {
    fun load(url: String): Bitmap?
}
