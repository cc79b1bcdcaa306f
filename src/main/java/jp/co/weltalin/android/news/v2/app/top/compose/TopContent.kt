/*
 * Draws one topic row for the top screen: a thumbnail on the left and, beside it, a bold title
 * above a smaller date, with a divider pinned to the bottom of the text area. TopicsCell takes its
 * image, texts and font size as parameters whose defaults are mock resources, so the preview can
 * call it with no arguments. The row's height comes from intrinsic measurement, so the text box
 * can fill that height and place the divider along the row's bottom edge.
 */
package jp.co.weltalin.android.news.v2.app.top.compose

import android.graphics.Typeface
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.compose.NewsSpacing
import jp.co.weltalin.android.news.v2.app.compose.NewsText
import jp.co.weltalin.android.news.v2.app.compose.NewsThemeColors
import jp.co.weltalin.android.news.v2.app.compose.getColors
import jp.co.weltalin.android.news.v2.app.compose.component.YNewsListUnderDivider
import jp.co.weltalin.android.news.v2.domain.settings.FontSize

@Preview
@Composable
fun PreviewTopicsCell() {
    TopicsCell()
}

/**
 * The same updatedFontSize goes to both texts, alongside each one's own base textSize of 16.sp or
 * 10.sp.
 */
@Composable
fun TopicsCell(
    painter: Painter = painterResource(id = R.drawable.mock_thumbnail_c),
    title: String = stringResource(id = R.string.topic_pickup_mock_title),
    date: String = stringResource(id = R.string.topic_pickup_mock_pubdate),
    updatedFontSize: FontSize = FontSize.MEDIUM
) {
    // IntrinsicSize.Min fixes the row's height to the taller of the thumbnail and the text column,
    // giving the Box's fillMaxHeight a bounded height to fill.
    val rowHeight = Modifier.height(IntrinsicSize.Min)
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = rowHeight,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Padding comes after size, so it is taken from inside the fixed dimension and shrinks the
        // drawn image rather than enlarging the cell.
        Image(
            painter,
            contentDescription = "thumbnail",
            modifier = Modifier
                .size(dimensionResource(R.dimen.top_small_thumbnail_image_size))
                .padding(
                    start = NewsSpacing.smallSpacing,
                    top = 2.dp,
                    bottom = 2.dp
                )
        )

        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .fillMaxHeight()
                .padding(
                    start = NewsSpacing.smallSpacing,
                    end = NewsSpacing.smallSpacing
                )
        ) {
            // align(CenterStart) overrides the Box's TopStart default, so the texts sit vertically
            // centered while the divider stays at the bottom.
            Column(
                modifier = Modifier.align(Alignment.CenterStart),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                NewsText(
                    text = title,
                    color = NewsThemeColors.getColors().text.primary,
                    textSize = 16.sp,
                    typeface = Typeface.DEFAULT_BOLD,
                    ellipsize = TextUtils.TruncateAt.END,
                    fontSize = updatedFontSize
                )

                // Unlike the title, the date text sets no ellipsize.
                NewsText(
                    text = date,
                    color = NewsThemeColors.getColors().text.secondary,
                    textSize = 10.sp,
                    fontSize = updatedFontSize
                )
            }

            YNewsListUnderDivider(
                modifier = Modifier.align(Alignment.BottomStart)
            )
        }
    }
}
