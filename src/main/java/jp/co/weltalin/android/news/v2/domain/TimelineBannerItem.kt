/*
 * Banner entry of the timeline, built from raw timeline contents. A missing slk, tracking map or
 * app link is replaced by an empty value, and the image is the wide thumbnail.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.libs.base.data.ImageData
import calvotro.ControlData

data class TimelineBannerItem(
    override val index: Int,
    override val slk: String,
    private val ultCustomParams: HashMap<String, String>,
    override val linkUrl: String,
    val image: ImageData,
    override val remoteConfigData: ControlData? = null
) : TimelineItem {
    override val viewType: Timeline.Type = Timeline.Type.BANNER
    /**
     * Exposes the constructor's tracking map through the TimelineItem contract as the same map
     * object.
     */
    override val customParams: HashMap<String, String> = ultCustomParams

    constructor(
        contents: Timeline.Contents,
        index: Int,
        remoteConfigData: ControlData? = null
    ) : this(
        index,
        contents.ult?.slk ?: "",
        contents.ult?.customParams ?: hashMapOf(),
        contents.appLink ?: "",
        contents.image.thumbWide,
        remoteConfigData
    )
}
