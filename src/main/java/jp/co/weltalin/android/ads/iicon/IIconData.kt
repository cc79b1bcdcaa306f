package jp.co.weltalin.android.ads.iicon

import android.content.Context
import jp.co.weltalin.android.ads.OptOutCallback

/** The data to create icon view */
internal data class IIconData(
  val context: Context,
  val text: String?,
  val url: String?,
  val listener: OptOutCallback?,
  val position: IIconViewBuilder.Position,
  var isDarkTheme: Boolean
)
