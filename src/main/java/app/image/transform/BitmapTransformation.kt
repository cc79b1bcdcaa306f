/*
 * Transforms a bitmap using Coil's pool and size, identified by key().
 */
package app.image.transform

import android.graphics.Bitmap
import coil.bitmap.BitmapPool
import coil.size.Size

interface BitmapTransformation {
    suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap
    fun key(): String
}
