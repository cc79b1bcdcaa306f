/*
 * Draws a one-pixel rule in the disabled color across a full-width spacer. The spacer sits inside
 * a box that the caller's modifier sizes and positions.
 */
package jp.co.weltalin.android.news.v2.app.compose.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import app.theme.colors.DisabledColors

@Composable
fun YNewsListUnderDivider(
    modifier: Modifier
) {
    val disabledColor = DisabledColors.disabled

    Box(
        modifier = modifier
    ) {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .drawBehind {
                    // Draws a 1px line along the bottom edge.
                    val strokeWidthPx = 1f
                    // Half the stroke is subtracted because a stroke is centered on its path. For
                    // a 48px-tall area y is 47.5, so the line covers 47 to 48 and stays inside the
                    // bottom edge.
                    val y = size.height - strokeWidthPx / 2
                    drawLine(
                        color = disabledColor,
                        start = Offset(0f, y),
                        end = Offset(size.width, y),
                        strokeWidth = strokeWidthPx,
                    )
                }
        )
    }
}
