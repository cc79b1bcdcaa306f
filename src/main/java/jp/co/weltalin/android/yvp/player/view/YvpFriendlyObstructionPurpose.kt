/*
 * Mirrors the four IMA SDK FriendlyObstructionPurpose values, and the internal imaPurpose maps
 * each one to its IMA counterpart.
 */
package jp.co.weltalin.android.yvp.player.view

import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose

enum class YvpFriendlyObstructionPurpose {
  VIDEO_CONTROLS,
  CLOSE_AD,
  NOT_VISIBLE,
  OTHER,
  ;

  internal val imaPurpose: FriendlyObstructionPurpose
    get() = when (this) {
      VIDEO_CONTROLS -> FriendlyObstructionPurpose.VIDEO_CONTROLS
      CLOSE_AD -> FriendlyObstructionPurpose.CLOSE_AD
      NOT_VISIBLE -> FriendlyObstructionPurpose.NOT_VISIBLE
      OTHER -> FriendlyObstructionPurpose.OTHER
    }
}
