/*
 * Loads a remote icon through Picasso and delivers it as an RxJava Single. The image is scaled and
 * center-cropped to the square app_my_page_icon_size, rounded with RoundedTransformation, and
 * wrapped in a BitmapDrawable. loadIcon defers all of this into Single.create, so nothing is
 * fetched until something subscribes. fetchIconDrawable turns any thrown exception into null, and
 * loadIcon reports that null as an error.
 */
package jp.co.weltalin.android.news.v2.app.navigation

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.compose.runtime.internal.StabilityInferred
import app.context.ContextUtils
import com.squareup.picasso.Picasso
import io.reactivex.Single
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.oss.picasso.RoundedTransformation

@StabilityInferred(parameters = 1)
internal object MyPageIconLoader {
    /**
     * Picasso's blocking get() runs on the subscribing thread, so subscribe off the main thread.
     * When the fetch returns null, the Single emits an error.
     */
    fun loadIcon(iconUrl: String): Single<Drawable> {
        return Single.create<Drawable> { emitter ->
            if (emitter.isDisposed) return@create
            fetchIconDrawable(iconUrl)?.let { emitter.onSuccess(it) }
                ?: emitter.tryOnError(IllegalStateException("Failed to load my page icon"))
        }
    }

    /**
     * runCatching covers both a failed download and a failed resource lookup; getOrNull maps
     * either one to null.
     */
    private fun fetchIconDrawable(iconUrl: String): Drawable? = runCatching {
        val resource = ContextUtils.getAppContext().resources
        val bitmap = Picasso.get()
            .load(iconUrl)
            .resize(
                resource.getDimensionPixelSize(R.dimen.app_my_page_icon_size),
                resource.getDimensionPixelSize(R.dimen.app_my_page_icon_size)
            )
            .centerCrop()
            .transform(
                RoundedTransformation(
                    resource.getDimension(R.dimen.app_my_page_icon_border_width),
                    RoundedTransformation.Type.ALL,
                    resource.getDimensionPixelSize(R.dimen.app_my_page_icon_size),
                    resource.getDimensionPixelSize(R.dimen.app_my_page_icon_size)
                )
            ).get()
        BitmapDrawable(ContextUtils.getAppContext().resources, bitmap)
    }.getOrNull()
}
