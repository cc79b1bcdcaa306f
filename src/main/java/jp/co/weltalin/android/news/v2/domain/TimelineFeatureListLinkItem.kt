/*
 * Timeline item with the BANNER view type that carries an slk, custom params and a link URL. The
 * secondary constructor builds it from Timeline.Contents, putting empty strings where slk or
 * appLink is missing and an empty map where custom params are missing.
 */
package jp.co.weltalin.android.news.v2.domain

import calvotro.ControlData

data class TimelineFeatureListLinkItem(
    override val index: Int,
    override val slk: String,
    private val ultCustomParams: HashMap<String, String>,
    override val linkUrl: String,
    override val remoteConfigData: ControlData? = null
) : TimelineItem {

    override val viewType: Timeline.Type = Timeline.Type.BANNER

    /**
     * Holds the same map object as ultCustomParams, so a change made through either is seen by
     * both.
     */
    override val customParams: HashMap<String, String> = ultCustomParams

    constructor(contents: Timeline.Contents, index: Int, remoteConfigData: ControlData? = null) :
            this(
                index = index,
                slk = contents.ult?.slk ?: "",
                ultCustomParams = contents.ult?.customParams ?: HashMap(),
                linkUrl = contents.appLink ?: "",
                remoteConfigData = remoteConfigData
            )
}
