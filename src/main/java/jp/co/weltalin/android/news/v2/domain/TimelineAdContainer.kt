/*
 * Marks an ad slot in the timeline that carries no ad data. Only index and remoteConfigData count
 * in data-class equality and copy.
 */
package jp.co.weltalin.android.news.v2.domain

import calvotro.ControlData

data class TimelineAdContainer(override val index: Int, override val remoteConfigData: ControlData? = null) : Timeline {

    override val viewType: Timeline.Type
        get() = Timeline.Type.AD

    override val customParams: HashMap<String, String> = HashMap()

    override val slk: String
        get() = ""
}
