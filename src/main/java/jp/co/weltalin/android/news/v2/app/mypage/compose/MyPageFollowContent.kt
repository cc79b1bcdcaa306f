/*
 * Renders a full-width, tappable my-page row with a follow icon beside a settings message, and
 * calls the caller's onClick when the row is tapped. The ripple, background and text colors all
 * come from the theme colors. A private preview draws the row in light mode, night mode and at
 * 200% font scale.
 */
package jp.co.weltalin.android.news.v2.app.mypage.compose

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.compose.NewsTheme
import jp.co.weltalin.android.news.v2.app.compose.NewsText
import jp.co.weltalin.android.news.v2.app.compose.NewsThemeColors
import jp.co.weltalin.android.news.v2.app.compose.getColors

@Preview(name = "Light", showBackground = true)
@Preview(name = "Night", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "FontScale 200%", showBackground = true, fontScale = 2.0f)
@Composable
private fun DefaultPreview() {
    NewsTheme {
        // An empty click handler is passed because the preview does not react to taps.
        MyPageFollowContent {

        }
    }
}

// クリックリスナーは @param onClick で受け取る
@Composable
fun MyPageFollowContent(
    onClick: () -> Unit
) {
    // Providing the theme's ripple configuration around the Row makes the clickable inside use it
    // for press feedback instead of the default ripple.
    CompositionLocalProvider(
        LocalRippleConfiguration provides NewsThemeColors.getColors().ripple.configuration
    ) {
        // The modifier order matters: clip comes before background and clickable, so both the fill
        // and the ripple stay inside the 4dp rounded corners. Padding comes after clickable, so
        // the 8dp margins also respond to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(4.dp))
                .background(NewsThemeColors.getColors().background.primary)
                .clickable(onClick = onClick)
                .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(
                space = 8.dp,
                alignment = Alignment.Start
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // A null contentDescription marks the icon as decorative, leaving the text to carry
            // the meaning.
            Image(
                painter = painterResource(id = R.drawable.ic_l_follow_m),
                contentDescription = null,
                modifier = Modifier.size(28.dp)
            )
            // The 12.sp size grows with the user's font scale, which the 200% preview checks.
            NewsText(
                text = stringResource(id = R.string.mypage_follow_setting_message),
                color = NewsThemeColors.getColors().text.primary,
                fontSize = 12.sp
            )
        }
    }
}
