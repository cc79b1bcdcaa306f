package app.notification.settings

/** Notification OS Setting Status Interface */
interface NotificationOSSettings {
  /** all Channel Enabled, return Boolean */
  fun allChannelEnabled(): Boolean

  /** all Disaster Channel Enabled, return Boolean */
  fun allDisasterChannelEnabled(): Boolean

  /** Earthquake Enabled, return Boolean */
  fun earthquakeEnabled(): Boolean

  /**
   * チャネルID情報チェック
   *
   * @param channelId NotificationChannel ID
   * @return 有効/無効
   */
  fun enabled(channelId: String): Boolean

  /** Evacuation Enabled, return Boolean */
  fun evacuationEnabled(): Boolean

  /** Extra Enabled, return Boolean */
  fun extraEnabled(): Boolean

  /** Flood Enabled, return Boolean */
  fun floodEnabled(): Boolean

  /** HeavyRainRisk Enabled, return Boolean */
  fun heavyRainRiskEnabled(): Boolean

  /** J_Alert Enabled, return Boolean */
  fun jAlertEnabled(): Boolean

  /** Landslide Enabled, return Boolean */
  fun landslideEnabled(): Boolean

  /** NewsPaper Evening Enabled, return Boolean */
  fun newsPaperEveningEnabled(): Boolean

  /** NewsPaper Morning Enabled, return Boolean */
  fun newsPaperMorningEnabled(): Boolean

  /** NewsPaper Noon Enabled, return Boolean */
  fun newsPaperNoonEnabled(): Boolean

  /** Notification Enabled, return Boolean */
  fun notificationEnabled(): Boolean

  /** Rain Enabled, return Boolean */
  fun rainEnabled(): Boolean

  /** Selection Enabled, return Boolean */
  fun selectionEnabled(): Boolean

  /** Tsunami Enabled, return Boolean */
  fun tsunamiEnabled(): Boolean

  /** Volcano Enabled, return Boolean */
  fun volcanoEnabled(): Boolean

  /** Weather Enabled, return Boolean */
  fun weatherEnabled(): Boolean
}
