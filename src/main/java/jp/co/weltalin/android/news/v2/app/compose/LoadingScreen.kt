/*
 * Shows a full-screen box filled with the theme's page background and a circular progress spinner
 * centered in it, tinted by the given color or, by default, by the theme's main accent color.
 */
package jp.co.weltalin.android.news.v2.app.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun LoadingScreen(
    color: Color = NewsThemeColors.getColors().accent.main,
    paddingValues: PaddingValues
) {
    // Background comes before padding in the modifier chain, so the page color also fills the
    // padded margin while the spinner centers within the inset area.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = NewsThemeColors.getColors().background.page)
            .padding(paddingValues),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            color = color
        )
    }
}
