/*
 * Combines a disaster notification's in-app switch with the OS channel switch for that
 * notification into one settings row.
 */
package jp.co.weltalin.android.news.v2.app.settings

import jp.co.weltalin.android.news.v2.domain.DisasterNotification
import jp.co.weltalin.android.news.v2.domain.settings.State

data class DisasterItem(
  val type: DisasterNotification,
  val channelId: String,
  val localState: State,
  val osState: Boolean,
  val level: Int = 0
) {
  /**
   * Local ON with OS off yields OFF; any other local state passes through unchanged.
   */
  val effectiveState: State = if (localState == State.ON) {
    if (osState) State.ON else State.OFF
  } else {
    localState
  }

  override fun toString(): String =
    "Item(type=$type, channelId=$channelId, localState=$localState, osState=$osState, level=$level)"
}
