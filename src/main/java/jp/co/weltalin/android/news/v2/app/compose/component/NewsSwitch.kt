/*
 * Renders a Material switch colored from the theme. When checked it shows a hint-primary thumb on
 * a 30% alpha track; when unchecked, a content-secondary thumb on a content-primary track at 50%
 * alpha.
 */
package jp.co.weltalin.android.news.v2.app.compose.component

import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import jp.co.weltalin.android.news.v2.app.compose.NewsThemeColors

@Preview(showBackground = true)
@Composable
fun NewsSwitch(
	checked: Boolean = true,
	onClick: (() -> Unit)? = null,
	modifier: Modifier = Modifier,
) {
	Switch(
		checked = checked,
		onCheckedChange = { onClick?.invoke() },
		modifier = modifier,
		colors = SwitchDefaults.colors(
			checkedThumbColor = NewsThemeColors.colors.hint.primary(),
			checkedTrackAlpha = 0.3f,
			uncheckedThumbColor = NewsThemeColors.colors.content.secondary(),
			uncheckedTrackColor = NewsThemeColors.colors.content.primary(),
			uncheckedTrackAlpha = 0.5f,
		),
	)
}
