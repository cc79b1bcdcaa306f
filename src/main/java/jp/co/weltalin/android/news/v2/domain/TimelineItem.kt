package jp.co.weltalin.android.news.v2.domain

import calvotro.ControlData

interface TimelineItem : Timeline {
  val linkUrl: String

  override val remoteConfigData: ControlData?
  /**
   * Keyed by parameter name, like the [Timeline] params it overrides.
   */
  override val customParams: HashMap<String, String>
  override val viewType: Timeline.Type
  override val index: Int
  override val slk: String
}
