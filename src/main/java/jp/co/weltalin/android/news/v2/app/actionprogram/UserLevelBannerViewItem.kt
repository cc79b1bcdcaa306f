/*
 * Holds the previous and current user level for the level banner, giving the static icon, an
 * optional level-change animation and the slk logging key for the current level. shouldAnimate and
 * getAnimationRes together decide whether LottieAnimationViewHolder plays the change or shows the
 * icon.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import analytics.LogItem
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.actionprogram.UserLevel
import jp.co.weltalin.android.news.v2.ext.startOfDay
import java.util.Date

/**
 * ユーザーのレベルを保持するviewItem
 *
 */

data class UserLevelBannerViewItem(
        private val previousUserLevel: UserLevel,
        private val currentUserLevel: UserLevel,
        private val levelChangeAnimatedDate: Date? = null,
        override val sec: String = "level",
) : LogItem {

  @DrawableRes
  fun getIconRes(): Int {
    return when (currentUserLevel) {
      is UserLevel.Level1 -> R.drawable.level_1_icon
      is UserLevel.Level2 -> R.drawable.level_2_icon
      is UserLevel.Level3 -> R.drawable.level_3_icon
    }
  }

  @RawRes
  fun getAnimationRes(): Int? {
    // Only one-step changes have an animation; Level1 to Level3 or back falls to else and returns
    // null, so the icon is shown.
    return when {
      previousUserLevel == currentUserLevel -> null
      currentUserLevel == UserLevel.Level1 && previousUserLevel == UserLevel.Level2 ->
              R.raw.level_down_from_2_to_1

      currentUserLevel == UserLevel.Level2 && previousUserLevel == UserLevel.Level3 ->
              R.raw.level_down_from_3_to_2

      currentUserLevel == UserLevel.Level3 && previousUserLevel == UserLevel.Level2 ->
              R.raw.level_up_from_2_to_3

      currentUserLevel == UserLevel.Level2 && previousUserLevel == UserLevel.Level1 ->
              R.raw.level_up_from_1_to_2

      else -> null
    }
  }

  /**
   * Compares start-of-day dates: with levels differing and no animated date the result is true,
   * while an animated date earlier today gives false.
   */
  fun shouldAnimate(today: Date = Date().startOfDay()): Boolean {
    return when {
      previousUserLevel == currentUserLevel -> false
      else -> levelChangeAnimatedDate?.startOfDay() != today
    }
  }

  override val slk: String
    get() = when (currentUserLevel) {
      UserLevel.Level1 -> "level_1"
      UserLevel.Level2 -> "level_2"
      UserLevel.Level3 -> "level_3"
    }
}
