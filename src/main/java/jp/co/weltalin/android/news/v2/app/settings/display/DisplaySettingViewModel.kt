/*
 * Keeps the display settings screen state in one LiveData snapshot and writes each change to its
 * own settings store. load reads every store once and publishes a fresh DisplaySettingData. Each
 * setter then saves its value and copies only that field into the current snapshot. Because the
 * setters copy the existing value, load must run first, or the snapshot stays null. Font changes
 * also refresh the shared text font and log an analytics event, and screen views are sent through
 * the page view service.
 */
package jp.co.weltalin.android.news.v2.app.settings.display

import analytics.YjTrendLogger
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.context.ContextUtils
import jp.co.weltalin.android.news.app.application.NewsApplication
import jp.co.weltalin.android.news.libs.settings.model.AutoPlaySetting
import jp.co.weltalin.android.news.libs.settings.model.ListSettings
import jp.co.weltalin.android.news.libs.settings.model.OrientationSetting
import jp.co.weltalin.android.news.libs.settings.model.TextViewFont
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.v2.app.settings.display.compose.DisplaySettingData
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName
import jp.co.weltalin.android.news.v2.domain.settings.FontSize
import jp.co.weltalin.android.news.v2.domain.settings.FontSizeSettings
import app.notification.settings.CommentVisibility
import app.notification.settings.CommentVisibilityStore

class DisplaySettingViewModel(
  private val fontSettingService: FontSizeSettings = FontSizeSettings(),
  private val commentSetting: CommentVisibility = CommentVisibilityStore(),
  private val orientationSetting: OrientationSetting = OrientationSetting(ContextUtils.getAppContext()),
  private val autoPlaySetting: AutoPlaySetting = AutoPlaySetting(ContextUtils.getAppContext()),
  private val listSettings: ListSettings = ListSettings(ContextUtils.getAppContext()),
  private val pageViewService: PageViewService = DefaultPageViewSender()
) : ViewModel(), DisplaySettingActions {

  private val mutableState: MutableLiveData<DisplaySettingData> = MutableLiveData()

  /**
   * Exposed read-only; only this class sets mutableState, and assignments to value must happen on
   * the main thread.
   */
  override val uiState: LiveData<DisplaySettingData> = mutableState

  override fun load() {
    val fontSize = fontSettingService.load()
    val isTablet = NewsApplication.isTablet
    val orientation = orientationSetting.getOrientation()
    val autoPlayType = autoPlaySetting.getAutoPlayType()
    val shouldCommentShown = commentSetting.isVisible
    // Any stored mode other than 1 reads as images hidden.
    val shouldImageShown = listSettings.getListMode() == 1
    mutableState.value = DisplaySettingData(
      fontSize = fontSize,
      isTable = isTablet,
      orientation = orientation,
      autoPlay = autoPlayType,
      shouldCommentShown = shouldCommentShown,
      shouldImageShown = shouldImageShown

    )
  }

  override fun trackScreenView(context: Context) {
    // Runs initLibrary on the passed context each time, before the page view is sent.
    AppUtil.initLibrary(context)
    val pageView = PageView(ScreenName.SETTING_DISPLAY, "2080413786", "", "")
    pageViewService.send(pageView)
  }

  override fun setFontSize(fontSize: FontSize) {
    // Saves first, then refreshes TextViewFont, then updates the snapshot and logs the choice.
    fontSettingService.save(fontSize)
    TextViewFont.refreshFontSize()
    mutableState.value = mutableState.value?.copy(fontSize = fontSize)
    logFontSizeChange(fontSize)
  }

  private fun logFontSizeChange(fontSize: FontSize) {
    val params = hashMapOf<String, String>().apply {
      put("size", fontSize.id)
    }
    YjTrendLogger("2080280574")
      .logEvent("dtl_font", params)
  }

  override fun setAutoPlay(autoPlay: Int) {
    autoPlaySetting.setAutoPlayType(autoPlay)
    // autoPlay and orientation are stored as given, with no range check here, so the caller must
    // pass a value the setting classes accept.
    mutableState.value = mutableState.value?.copy(autoPlay = autoPlay)
  }

  override fun setListStyle(isChecked: Boolean) {
    // list mode 1 shows images, 2 hides them
    val value =
      if (isChecked) 1 else 2
    listSettings.setListMode(value)
    mutableState.value = mutableState.value?.copy(shouldImageShown = isChecked)
  }

  override fun setOrientation(orientation: Int) {
    orientationSetting.setOrientation(orientation)
    mutableState.value = mutableState.value?.copy(orientation = orientation)
  }

  override fun setCommentVisible(isChecked: Boolean) {
    // Saves through CommentVisibility, the same store that load reads isVisible from.
    commentSetting.save(isChecked)
    mutableState.value = mutableState.value?.copy(shouldCommentShown = isChecked)
  }

}
