package jp.co.weltalin.android.news.v2.app.compose

import android.graphics.Typeface
import android.text.TextUtils
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.domain.settings.FontSize

@Composable
fun NewsText(
  text: String,
  modifier: Modifier = Modifier,
  color: Color = Color.Unspecified,
  textSize: TextUnit = TextUnit.Unspecified,
  typeface: Typeface = Typeface.DEFAULT,
  type: Int = 0,
  maxLines: Int? = null,
  ellipsize: TextUtils.TruncateAt? = null,
  gravity: Int? = null,
  fontSize: FontSize? = null
) {
  val fontSizeState = remember { mutableStateOf(fontSize) }
  // Only the number is kept and it is always read as sp, so 12.sp at density 3 and font scale 1
  // gives 36 px.
  val textSizePx = with(LocalDensity.current) {
    if (textSize == TextUnit.Unspecified) null else textSize.value.sp.toPx()
  }

  // factory builds the NewsTextView once, and update reapplies the arguments on recomposition. A
  // null maxLines, ellipsize or gravity, or an unspecified textSize, leaves the view's current value
  // in place.
  AndroidView(
    factory = { context ->
      NewsTextView(context)
    },
    modifier = modifier,
    update = { newsTextView ->
      fontSizeState.value = fontSize
      newsTextView.text = text
      newsTextView.typeface = typeface
      newsTextView.setTextColor(color.toArgb())
      if (textSizePx != null) newsTextView.applyFontStyle(newsTextView.context, textSizePx, type)
      if (maxLines != null) newsTextView.maxLines = maxLines
      if (ellipsize != null) newsTextView.ellipsize = ellipsize
      if (gravity != null) newsTextView.gravity = gravity
    }
  )
}

/**
 * The form for callers that give the size as fontSize (a TextUnit, read as sp like textSize) and
 * name color, typeface, maxLines and ellipsize textColor, fonteWeight, lines and overflow. A call
 * that passes fontSize as a FontSize setting goes to the form above.
 */
@Composable
fun NewsText(
  text: String,
  fontSize: TextUnit,
  modifier: Modifier = Modifier,
  color: Color = Color.Unspecified,
  textColor: Color = color,
  typeface: Typeface = Typeface.DEFAULT,
  fonteWeight: Typeface = typeface,
  maxLines: Int? = null,
  lines: Int? = maxLines,
  ellipsize: TextUtils.TruncateAt? = null,
  overflow: TextUtils.TruncateAt? = ellipsize,
) {
  NewsText(
    text = text,
    modifier = modifier,
    color = textColor,
    textSize = fontSize,
    typeface = fonteWeight,
    maxLines = lines,
    ellipsize = overflow
  )
}

@Preview
@Composable
fun PreviewNewsTextView() {
  NewsText(
    text = "偉大な先輩の足跡を追って「ドイツで勝負」 女子サッカー猶本光、25歳のいま",
    color = Color.White,
    textSize = 12.sp
  )
}

@Preview(name = "MaxLinesとEllipsizeを設定")
@Composable
fun PreviewNewsTextViewSetMaxLinesAndEllipsize() {
  NewsText(
    text = "偉大な先輩の足跡を追って「ドイツで勝負」 女子サッカー猶本光、25歳のいま",
    color = Color.White,
    textSize = 12.sp,
    maxLines = 1,
    ellipsize = TextUtils.TruncateAt.END
  )
}
