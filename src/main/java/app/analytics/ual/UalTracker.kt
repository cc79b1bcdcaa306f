/*
 * Configures the tracking library and stores analytics parameters on Android views as tags. Each
 * set*Params extension first stamps a content-type tag, except the video one, and then delegates
 * to setParamsTag. setParamsTag builds the parameter map and also marks the view as an ad, so
 * markNotAd has to be called after it to clear that flag. The UalTracker object exposes the same
 * functions as static calls.
 */
package app.analytics.ual

import analytics.ArticlePosition
import android.view.View
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.ElementId
import tracking.Analytics
import java.util.Properties

fun initAnalytics() {
    Analytics.initialize(
        ContextUtils.appContext,
        "YOUR_UAL_APP_ID",
        Properties(),
    )
    Analytics.setService("news")
    Analytics.setDeviceType("smartphone")
}

/**
 * Keys content_id and id_type are always present. element_id is added only when an element is
 * given, and mtestid and pos only when non-empty, so detail and digest views never carry pos.
 */
private fun View.setParamsTag(params: UALParams, elementId: ElementId?, pos: String) {
    val ualParams = if (elementId != null) {
        mutableMapOf(
            "content_id" to params.id,
            "element_id" to elementId.id.value,
            "id_type" to params.type,
        )
    } else {
        mutableMapOf(
            "content_id" to params.id,
            "id_type" to params.type,
        )
    }
    if (params.mTestId.isNotEmpty()) {
        ualParams["mtestid"] = params.mTestId
    }
    if (pos.isNotEmpty()) {
        ualParams["pos"] = pos
    }
    setTag(R.id.analytics_tag, ualParams)
    // Every call marks the view as an ad again, overriding an earlier markNotAd.
    setTag(R.id.is_ad_tag, true)
}

fun View.setDetailParams(params: UALParams) {
    setTag(R.id.analytics_content_type_tag, "detail")
    setParamsTag(params, null, "")
}

fun View.setDigestParams(params: UALParams) {
    setTag(R.id.analytics_content_type_tag, "digest")
    setParamsTag(params, null, "")
}

fun View.setVideoParams(params: UALParams, elementId: ElementId) {
    setParamsTag(params, elementId, "")
}

fun View.setListParams(params: UALParams, elementId: ElementId, pos: ArticlePosition) {
    setTag(R.id.analytics_content_type_tag, "list")
    // The position is stored as its decimal string, so position 3 becomes pos "3".
    setParamsTag(params, elementId, pos.position.toString())
}

fun View.markNotAd() {
    setTag(R.id.is_ad_tag, false)
}

fun View.trackView() {
    Analytics.track(this)
}

fun View.setOffsetTag(offset: Float) {
    setTag(R.id.offset_rate_tag, offset)
}

/**
 * The functions above under the name that their callers use, `UalTracker.x()`.
 */
object UalTracker {
    @JvmStatic fun initAnalytics() = app.analytics.ual.initAnalytics()
    @JvmStatic fun setDetailParams(view: View, params: UALParams) = view.setDetailParams(params)
    @JvmStatic fun setDigestParams(view: View, params: UALParams) = view.setDigestParams(params)
    @JvmStatic fun setVideoParams(view: View, params: UALParams, elementId: ElementId) = view.setVideoParams(params, elementId)
    @JvmStatic fun setListParams(target: View, params: UALParams, categoryId: ElementId, position: ArticlePosition) =
        target.setListParams(params, categoryId, position)
    @JvmStatic fun markNotAd(view: View) = view.markNotAd()
    @JvmStatic fun trackView(view: View) = view.trackView()
    @JvmStatic fun setOffsetTag(view: View, offset: Float) = view.setOffsetTag(offset)
}
