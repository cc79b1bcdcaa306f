/*
 * Turns a Picasso-loaded bitmap into a new bitmap the size of the target view, with rounded
 * corners and the source centred inside. A background shape is drawn first and acts as a mask. The
 * source is then painted over it with SRC_IN, so it shows only inside that shape. The key is built
 * from every constructor value, so each combination is cached separately.
 */
package jp.co.weltalin.android.news.oss.picasso

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import app.context.ContextUtils
import com.squareup.picasso.Transformation
import jp.co.weltalin.android.news.R

class RoundedTransformation(
    private val radius: Float,
    private val type: Type,
    private val imageViewHeight: Int,
    private val imageViewWidth: Int,
    private val background: Int = ContextUtils.getColorById(R.color.white)
) : Transformation {
    /**
     * Built from radius, type, target size and background, e.g. radius 8.0 with ALL at 100x50 on
     * background -1 gives "RoundedTransformation_r8.0tALLw100h50b-1".
     */
    private val cacheKey: String =
        "${RoundedTransformation::class.java.simpleName}_r${radius}t${type}w${imageViewWidth}h${imageViewHeight}b$background"

    /**
     * A width or height below 1 returns the source untouched. Only UPPER changes the shape, so
     * NONE and ALL both round all four corners.
     */
    override fun transform(source: Bitmap): Bitmap {
        if (imageViewWidth < 1 || imageViewHeight < 1) {
            return source
        }

        // 丸ImageView用ビットマップ作成
        val result = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint().apply {
            isAntiAlias = true
        }

        val width = imageViewWidth.toFloat()
        val height = imageViewHeight.toFloat()

        // 背景塗りつぶし
        paint.color = background
        canvas.drawRoundRect(RectF(0f, 0f, width, height), radius, radius, paint)
        // 角丸指定が UPPER の場合は上部のみ角丸にする
        if (type == Type.UPPER) {
            // Filling the two lower quarters squares off the bottom corners of the rounded
            // rectangle.
            canvas.apply {
                // 左下の角
                drawRect(0f, height / 2, width / 2, height, paint)
                // 右下の角
                drawRect(width / 2, height / 2, width, height, paint)
            }
        }

        paint.apply {
            color = Color.BLACK
            // SRC_IN keeps source pixels only where the mask already has alpha, so the corners
            // outside the rounded shape stay transparent.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }

        // srcRect、dstRectを指定してBitmapを中央寄せ
        val srcRect = Rect(0, 0, source.width, source.height)
        // An 80x40 source in a 100x50 view gives left 10 and top 5, so dstRect is (10,5,90,45). A
        // 120x60 source gives (-10,-5,110,55), which is centre-cropped at its own scale.
        val left = (imageViewWidth - source.width) / 2
        val top = (imageViewHeight - source.height) / 2
        val dstRect = Rect(left, top, imageViewWidth - left, imageViewHeight - top)

        // 画像描画
        canvas.drawBitmap(source, srcRect, dstRect, paint)
        // Picasso requires the source to be recycled once a different bitmap is returned.
        source.recycle()
        return result
    }

    override fun key(): String = cacheKey

    enum class Type(val value: Int) {
        NONE(0),
        ALL(1),
        UPPER(2);

        companion object {
            /**
             * NONE is skipped, so 0 returns null like any unknown value; 1 gives ALL and 2 gives
             * UPPER.
             */
            fun findByValue(findValue: Int): Type? {
                Type.values().forEach {
                    // デフォルト値の場合は除いて検索する
                    if (it.value != NONE.value && it.value == findValue) {
                        return it
                    }
                }
                // 未検出の場合はNULLを返す
                return null
            }
        }
    }
}
