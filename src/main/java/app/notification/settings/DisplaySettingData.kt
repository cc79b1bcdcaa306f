/*
 * Captures text-only list mode, hidden comments and font size in a value type, so callers can
 * detect changes through data-class equality.
 */
package app.notification.settings

import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.settings.model.ListSettings
import jp.co.weltalin.android.news.v2.domain.settings.FontSize
import jp.co.weltalin.android.news.v2.domain.settings.FontSizeSettings

data class DisplaySettingData(
    val isTextOnly: Boolean,
    val isCommentInvisible: Boolean,
    val fontSize: FontSize,
) {

  /**
   * Each call reads the live settings. Comment visibility is inverted, so a visible setting gives
   * isCommentInvisible false.
   */
  constructor(
      list: ListSettings = ListSettings(ContextUtils.getAppContext()),
      comment: CommentVisibility = CommentVisibilityStore(),
      fontSetting: FontSizeSettings = FontSizeSettings(),
  ) : this(
      // list mode 2 means text-only display
      list.listMode == 2,
      !comment.isVisible,
      fontSetting.load(),
  )
}
