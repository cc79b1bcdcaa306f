/*
 * Renders a full-width rounded row that shows either an AI-suggested comment or, when there is
 * none, a fixed bold prompt. CommentSuggestion picks the branch, and CommentSuggestionWithAi draws
 * a gradient-tinted icon beside the suggestion and a smaller label. Colors come from
 * NewsThemeColors, and the previews wrap everything in NewsTheme.
 */
package jp.co.weltalin.android.news.v2.app.compose

import android.content.res.Configuration
import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jp.co.weltalin.android.news.R

@Composable
fun CommentSuggestion(suggestedText: String?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(NewsThemeColors.colors.background.primary, RoundedCornerShape(4.dp))
            .padding(horizontal = 4.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.Start),
        verticalAlignment = Alignment.Top,
    ) {
        // Null and empty both fall through to the fixed prompt, so "" shows the prompt and "Sample
        // Text" shows the AI variant; the check also smart-casts the value to a non-null String.
        if (!suggestedText.isNullOrEmpty()) {
            CommentSuggestionWithAi(suggestedText = suggestedText)
        } else {
            NewsText(
                text = "ヤフコメ急増中。あなたの意見を聞かせてください",
                color = NewsThemeColors.colors.text.primary,
                fontSize = 15.sp,
                typeface = Typeface.DEFAULT_BOLD
            )
        }
    }
}

@Composable
private fun CommentSuggestionWithAi(suggestedText: String) {
    // Both colors are read during composition and captured by the draw lambda below.
    val gradientStart = NewsThemeColors.colors.aiGradient.startColor
    val gradientEnd = NewsThemeColors.colors.aiGradient.endColor
    val aiIcon = ImageVector.vectorResource(id = R.drawable.ic_comment_suggestion_ai_60)

    // The alpha of 0.99 puts the icon in its own offscreen layer, so the SrcAtop blend below mixes
    // only with the icon's pixels and not with the row background.
    Icon(
        imageVector = aiIcon,
        contentDescription = null,
        modifier = Modifier
            .size(36.dp)
            .graphicsLayer(alpha = 0.99f) // for gradient texture
            .drawWithCache {
                onDrawWithContent {
                    // The icon is drawn first so that the gradient rectangle drawn after it has
                    // icon pixels to blend onto.
                    drawContent()
                    // The gradient runs diagonally from the top-left corner to 36dp square in
                    // pixels; at density 2 the end is (72, 72). It matches size(36.dp), so both
                    // values must change together.
                    val gradient = Brush.linearGradient(
                        listOf(gradientStart, gradientEnd),
                        start = Offset(0f, 0f),
                        end = Offset(
                            36.dp.toPx(),
                            36.dp.toPx()
                        )
                    )

                    // SrcAtop keeps the gradient only where the icon already has pixels, tinting
                    // the icon's shape.
                    drawRect(
                        brush = gradient,
                        blendMode = BlendMode.SrcAtop
                    )
                }
            }
    )
    // Sits to the right of the icon in the parent Row, which adds the 4dp gap between them.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp, alignment = Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start
    ) {
        NewsText(
            text = suggestedText,
            color = NewsThemeColors.colors.text.primary,
            fontSize = 15.sp,
            typeface = Typeface.DEFAULT_BOLD
        )
        NewsText(
            text = stringResource(R.string.msg_ai_type_comment_suggestion),
            color = NewsThemeColors.colors.text.secondary,
            fontSize = 12.sp
        )
    }
}

/**
 * Renders the AI variant in light, night and 200% font scale.
 */
@Preview(name = "Light", showBackground = true)
@Preview(name = "Night", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "FontScale 200%", fontScale = 2f, showBackground = true)
@Composable
private fun DefaultPreview() {
    NewsTheme {
        CommentSuggestion(suggestedText = "Sample Text")
    }
}

/**
 * Covers the empty-string branch, which shows the fixed prompt.
 */
@Preview(name = "Light", showBackground = true)
@Preview(name = "Night", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "FontScale 200%", fontScale = 2f, showBackground = true)
@Composable
private fun NoSuggestedTextPreview() {
    NewsTheme {
        CommentSuggestion(suggestedText = "")
    }
}
