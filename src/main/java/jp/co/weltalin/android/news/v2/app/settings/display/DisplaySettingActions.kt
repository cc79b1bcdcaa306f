/*
 * Declares what the display settings screen needs from its state holder: one observable snapshot,
 * a load call that fills it, and one setter per option.
 */
package jp.co.weltalin.android.news.v2.app.settings.display

import android.content.Context
import androidx.lifecycle.LiveData
import jp.co.weltalin.android.news.v2.app.settings.display.compose.DisplaySettingData
import jp.co.weltalin.android.news.v2.domain.settings.FontSize

interface DisplaySettingActions {

  val uiState: LiveData<DisplaySettingData>

  fun load()

  fun trackScreenView(context: Context)

  fun setCommentVisible(isChecked: Boolean)

  fun setFontSize(fontSize: FontSize)

  fun setOrientation(orientation: Int)

  fun setAutoPlay(autoPlay: Int)

  fun setListStyle(isChecked: Boolean)

}
