/*
 * Holds one prebuilt composable lambda that draws the retry label in 14sp bold primary text, the
 * same label NetworkError puts inside its reload button.
 */
package jp.co.weltalin.android.news.v2.app.compose

import android.graphics.Typeface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import jp.co.weltalin.android.news.R

internal object ComposableSingletonsErrorScreen {

    val errorLambda: @Composable () -> Unit = {
        NewsText(
            text = stringResource(R.string.retry),
            fontSize = 14.sp,
            typeface = Typeface.DEFAULT_BOLD,
            textColor = NewsThemeColors.getColors().text.primary,
        )
    }
}
