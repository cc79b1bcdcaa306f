/*
 * Placeholder timeline entry of type EMPTY that carries only its index and optional control data,
 * with empty slk and parameters.
 */
package jp.co.weltalin.android.news.v2.domain

import calvotro.ControlData

data class TimelineEmptyItem(
    override val index: Int,
    override val remoteConfigData: ControlData? = null
) : Timeline {
    override val slk: String
        get() = ""
    override val viewType: Timeline.Type = Timeline.Type.EMPTY
    override val customParams: HashMap<String, String> = hashMapOf()
}
