package jp.co.weltalin.android.news.v2.domain

import calvotro.ControlData

interface TimelineItem : Timeline {
  val linkUrl: String

  override val remoteConfigData: ControlData
  /**
   * Star-projected, so entries can be read but nothing can be put through this type.
   */
  override val customParams: HashMap<*, *>
  override val viewType: Timeline.Type
  override val index: Int
  override val slk: String
}
