/*
 * Shows the caller's content centered in a Box that runs onClick on tap and draws a ripple in the
 * given color while pressed.
 */
package jp.co.weltalin.android.news.v2.app.compose.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * リップルエフェクトが付いたボタン
 *
 * @param onClick ボタン押下時の処理
 * @param rippleColor Rippleエフェクトの色
 * @param modifier ボタンのスタイル設定
 * @param content ボタンの見た目
 */
@Composable
fun RippleButton(onClick: () -> Unit, rippleColor: Color, modifier: Modifier, content: @Composable () -> Unit) {
    // Clickable is chained after the caller's modifier, so padding passed in shrinks the tap and
    // ripple area. The remembered interaction source keeps press state across recompositions, and
    // enabled is fixed to true.
    Box(
        modifier = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(color = rippleColor),
            enabled = true,
            onClick = onClick,
        ),
        contentAlignment = Alignment.Center,
    ) {
        // Content draws underneath the ripple and fills no more than its own size unless its
        // modifiers say so.
        content()
    }
}
