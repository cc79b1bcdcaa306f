/*
 * Sealed set of tap destinations passed to click callbacks; a DataLink takes its URL from the ad's
 * lpUrl.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import jp.co.weltalin.android.news.v2.domain.TimelineAd

sealed class Link(val url: String) {

    class DataLink(val data: TimelineAd) : Link(data.lpUrl)

    class WebLink(url: String) : Link(url)

    class ExternalLink(url: String) : Link(url)
}
