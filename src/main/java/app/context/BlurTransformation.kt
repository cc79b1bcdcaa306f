/*
 * Blurs a bitmap for Picasso with the RenderScript intrinsic blur and returns a new ARGB_8888
 * copy, recycling the source only when the blur succeeds. Nested try blocks release the
 * allocations, the script and the RenderScript context even when a step throws. If anything fails,
 * the half-made output is recycled and the untouched source is returned instead.
 */
package app.context

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.annotation.FloatRange
import com.squareup.picasso.Transformation

class BlurTransformation(
    private val appContext: Context,
    @FloatRange(from = 0.1, to = 25.0) private val blurRadius: Float
) : Transformation {
    override fun transform(source: Bitmap): Bitmap =
        @Suppress("TooGenericExceptionCaught")
        try {
            val blurredBitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            try {
                val rs = RenderScript.create(appContext)
                try {
                    // Element.U8_4 is four unsigned 8-bit channels per pixel, the layout of the
                    // ARGB_8888 output bitmap.
                    val blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                    val input = Allocation.createFromBitmap(rs, source)
                    val output = Allocation.createFromBitmap(rs, blurredBitmap)
                    try {
                        blurScript.apply {
                            setInput(input)
                            setRadius(blurRadius)
                            forEach(output)
                        }
                        output.copyTo(blurredBitmap)
                    } finally {
                        input.destroy()
                        output.destroy()
                        blurScript.destroy()
                    }
                } finally {
                    rs.destroy()
                }
            } catch (throwable: Throwable) {
                blurredBitmap.recycle()
                throw throwable
            }
            // Picasso expects a transformation that returns a new bitmap to recycle its input;
            // this point is reached only after the blur finished.
            source.recycle()
            blurredBitmap
        } catch (throwable: Throwable) {
            // This also catches the rethrow after the output was recycled, so the caller always
            // gets a usable bitmap back.
            source
        }

    /**
     * Picasso caches transformed results by this key, so it has to differ for each radius.
     */
    override fun key(): String = "blur($blurRadius})"
}
