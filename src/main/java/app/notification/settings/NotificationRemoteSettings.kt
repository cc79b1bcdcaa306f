/*
 * Converts the stored push settings, area choices and login state into flat 0/1 flags, levels and
 * area codes. All inputs are captured at construction. Each area code falls back to NO_SETTING_JIS
 * when that area has no data. Disaster categories go through andDisasterEnabled, so they are
 * non-zero only when the category switch, the overall push switch and the disaster switch are all
 * on. Newspaper, selection and extra need only the push switch. Flags become 1 or 0, while
 * earthquake, rain and extra return their stored level or 0.
 */
package app.notification.settings

import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.settings.data.PushSettingsData
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.android.news.v2.repository.PushSettingsRepositoryImpl

data class NotificationRemoteSettings(
    private val data: PushSettingsData = PushSettingsRepositoryImpl().load(),
    private val disasterJis: String = AreaSettings.getAreaData(
        ContextUtils.getAppContext(),
        AreaSettings.Area.WEATHER_AND_ROUTE,
    )?.code ?: NO_SETTING_JIS,
    private val prefecture1Jis: String = AreaSettings.getAreaData(
        ContextUtils.getAppContext(),
        AreaSettings.Area.NEWS_PREFECTURE1,
    )?.code ?: NO_SETTING_JIS,
    private val prefecture2Jis: String = AreaSettings.getAreaData(
        ContextUtils.getAppContext(),
        AreaSettings.Area.NEWS_PREFECTURE2,
    )?.code ?: NO_SETTING_JIS,
    private val isLogin: Boolean = OldCybeVio.isLoggedIn(
        ContextUtils.getAppContext(),
    ),
) {

  /**
   * 指定値、プッシュ全体設定、防災全体設定がすべて有効の場合trueを返却します.
   */
  private fun andDisasterEnabled(isEnabled: Boolean): Boolean {
    // For example, isEvacEnabled true with isDisasterEnabled false gives false, so evacuation()
    // returns 0.
    return isEnabled && data.isPushEnabled && data.isDisasterEnabled
  }

  /**
   * 指定値が有効の場合1、有効でない場合0を返却します.
   */
  private fun toInt(isEnabled: Boolean): Int {
    return if (isEnabled) 1 else 0
  }

  /**
   * 防災設定の地域JISコードを返却します.
   *
   * @return 防災設定の地域JISコード
   */
  fun disasterJis(): String = disasterJis

  /**
   * 地震情報設定が有効な場合はそのレベル、無効な場合0を返却します.
   *
   * @return 地震情報設定のレベル
   */
  fun earthquake(): Int {
    // A disabled category yields 0 even if emg1Level is stored as, say, 3, so 0 stands for off as
    // well as for a zero level.
    return if (andDisasterEnabled(data.isEmg1Enabled)) {
      data.emg1Level
    } else {
      0
    }
  }

  /**
   * 避難情報設定が有効な場合1、無効な場合0を返却します.
   *
   * @return 避難情報設定
   */
  fun evacuation(): Int = toInt(
      andDisasterEnabled(data.isEvacEnabled),
  )

  /**
   * 新聞夕刊設定が有効な場合1、無効な場合0を返却します.
   *
   * @return 新聞夕刊設定
   */
  fun eveningNewsPaper(): Int = toInt(
      data.isPushEnabled && data.isNewspaperEveningEnabled,
  )

  /**
   * extra情報設定が有効な場合はそのレベル、無効な場合0を返却します.
   *
   * @return extra情報設定のレベル
   */
  fun extraLevel(): Int {
    // Gated only by the overall push switch; the disaster switch plays no part here.
    return if (data.isPushEnabled && data.isExtraEnabled) {
      data.extraLevel
    } else {
      0
    }
  }

  /**
   * 洪水情報設定が有効な場合1、無効な場合0を返却します.
   *
   * @return 洪水情報設定
   */
  fun flood(): Int = toInt(
      andDisasterEnabled(data.isFloodEnabled),
  )

  /**
   * 大雨危険度情報設定が有効な場合1、無効な場合0を返却します.
   *
   * @return 大雨危険度情報設定
   */
  fun heavyRainRisk(): Int = toInt(
      andDisasterEnabled(data.isHeavyRainRiskEnabled),
  )

  /**
   * Jアラート情報設定が有効な場合1、無効な場合0を返却します.
   *
   * @return Jアラート情報設定
   */
  fun jAlert(): Int = toInt(
      andDisasterEnabled(data.isJAlertEnabled),
  )

  /**
   * 土砂災害情報設定が有効な場合1、無効な場合0を返却します.
   *
   * @return 土砂災害情報設定
   */
  fun landslide(): Int = toInt(
      andDisasterEnabled(data.isLandslideEnabled),
  )

  /**
   * 新聞朝刊設定が有効な場合1、無効な場合0を返却します.
   *
   * @return 新聞朝刊設定
   */
  fun morningNewsPaper(): Int = toInt(
      data.isPushEnabled && data.isNewspaperMorningEnabled,
  )

  /**
   * 新聞昼刊設定が有効な場合1、無効な場合0を返却します.
   *
   * @return 新聞昼刊設定
   */
  fun noonNewsPaper(): Int = toInt(
      data.isPushEnabled && data.isNewspaperNoonEnabled,
  )

  /**
   * ニュース地域1設定の地域JISコードを返却します.
   *
   * @return ニュース地域1設定の地域JISコード
   */
  fun prefecture1Jis(): String = prefecture1Jis

  /**
   * ログイン時はニュース地域2設定の地域JISコード、未ログイン時は未設定値を返却します.
   *
   * @return ニュース地域2設定の地域JISコード
   */
  fun prefecture2Jis(): String = if (isLogin) {
    // prefecture2 is withheld when logged out, even if an area is stored. prefecture1Jis and
    // disasterJis are returned whatever the login state.
    prefecture2Jis
  } else {
    NO_SETTING_JIS
  }

  /**
   * 大雨情報設定が有効な場合はそのレベル、無効な場合0を返却します.
   *
   * @return 大雨情報設定のレベル
   */
  fun rain(): Int {
    return if (andDisasterEnabled(data.isRainEnabled)) {
      data.rainLevel
    } else {
      0
    }
  }

  /**
   * セレクション設定が有効な場合1、無効な場合0を返却します.
   *
   * @return セレクション設定
   */
  fun selection(): Int = toInt(
      data.isPushEnabled && data.isSelectionEnabled,
  )

  /**
   * 津波情報設定が有効な場合1、無効な場合0を返却します.
   *
   * @return 津波情報設定
   */
  fun tsunami(): Int = toInt(
      andDisasterEnabled(data.isEmg2Enabled),
  )

  /**
   * 火山情報設定が有効な場合1、無効な場合0を返却します.
   *
   * @return 火山情報設定
   */
  fun volcano(): Int = toInt(
      andDisasterEnabled(data.isVolcEnabled),
  )

  /**
   * 気象警報情報設定が有効な場合1、無効な場合0を返却します.
   *
   * @return 気象警報情報設定
   */
  fun weatherWarn(): Int = toInt(
      andDisasterEnabled(data.isWarnEnabled),
  )

  /**
   * ログイン中かつプッシュ全体設定が有効な場合1、それ以外は0を返却します.
   *
   * @return Yahoo! ID全体設定
   */
  fun yidAll(): Int = toInt(isLogin && data.isPushEnabled)

  /**
   * ログイン中かつプッシュ全体設定が有効で、extraレベルが1の場合1、それ以外は0を返却します.
   *
   * @return Yahoo! IDテーマ設定
   */
  fun yidTheme(): Int = toInt(isLogin && data.isPushEnabled && extraLevel() == 1)

  /**
   * NO_SETTING_JIS is the fallback both for a missing area code in the constructor defaults and
   * for prefecture2Jis when logged out.
   */
  companion object {

    /** 地域JISコード未設定時表記 */
    private const val NO_SETTING_JIS = "00000"
  }
}
