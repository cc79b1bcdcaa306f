/*
 * Draws a full-screen, vertically centred error column from an Error value: an image, a title, an
 * optional description and an optional reload button. Whether the description and the button
 * appear is decided by error.hasDescription() and error.retryable. Colours are read from
 * NewsThemeColors at each use. The preview renders NetworkError for each value from
 * ErrorPreviewParameterProvider, with no padding and a reload action that does nothing.
 */
package jp.co.weltalin.android.news.v2.app.compose

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.compose.component.RippleButton
import jp.co.weltalin.android.news.v2.domain.Error

@Composable
fun NetworkError(
    error: Error,
    paddingValues: PaddingValues,
    onReloadClick: () -> Unit
) {
    // The background comes before padding(paddingValues) in the chain, so the colour also fills
    // the padded area while the content stays inside it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NewsThemeColors.getColors().background.primary)
            .padding(paddingValues),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Padding on an empty Spacer applies to both sides, so 42.dp gives an 84dp gap above the
        // image.
        Spacer(modifier = Modifier.padding(42.dp))

        // イメージ: error.largeImage
        Image(
            painter = painterResource(id = error.largeImage),
            contentDescription = ""
        )

        // 20.dp on each side leaves a 40dp gap between the image and the title.
        Spacer(modifier = Modifier.padding(20.dp))

        // テキスト（見出し）: error.title
        NewsText(
            text = stringResource(error.title),
            fontSize = 14.sp,
            textColor = NewsThemeColors.getColors().text.tertiary,
            typeface = Typeface.DEFAULT_BOLD,
            lines = 1,
        )

        // This gives a 16dp gap. With no description, this gap is all that separates the title
        // from the button.
        Spacer(modifier = Modifier.padding(8.dp))

        // The description and its 48dp spacer (24.dp on each side) are either both shown or both
        // skipped.
        if (error.hasDescription()) {
            // テキスト（説明）: error.description
            NewsText(
                text = stringResource(error.description),
                fontSize = 14.sp,
                textColor = NewsThemeColors.getColors().text.secondary,
                lines = 1,
            )

            Spacer(modifier = Modifier.padding(24.dp))
        }

        // 再読み込みボタン: error.retryable = true
        if (error.retryable) {
            // size comes before background, so the rounded fill covers exactly the 210x44dp area.
            // onReloadClick is passed through unchanged.
            RippleButton(
                onClick = onReloadClick,
                rippleColor = NewsThemeColors.getColors().ripple.button,
                modifier = Modifier
                    .size(width = 210.dp, height = 44.dp)
                    .background(
                        color = NewsThemeColors.getColors().button.background,
                        shape = RoundedCornerShape(NewsSpacing.microSpacing)
                    ),
                content = {
                    NewsText(
                        text = stringResource(R.string.retry),
                        fontSize = 14.sp,
                        typeface = Typeface.DEFAULT_BOLD,
                        textColor = NewsThemeColors.getColors().text.primary,
                    )
                }
            )

            // This bottom spacer is shown only with the button, so a non-retryable error ends at
            // the last spacer above it.
            Spacer(modifier = Modifier.padding(42.dp))
        }
    }
}

@Preview(device = "id:pixel_4", heightDp = 700, name = "pixel4")
@Composable
fun PreviewNetworkError(
    @PreviewParameter(ErrorPreviewParameterProvider::class) error: Error,
) {
    // The trailing empty lambda is the onReloadClick argument, so tapping retry in the preview
    // does nothing.
    NetworkError(
        error = error,
        paddingValues = PaddingValues()
    ) {}
}
