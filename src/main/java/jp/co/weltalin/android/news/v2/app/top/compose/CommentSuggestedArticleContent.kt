/*
 * Draws one tappable article card: a comment suggestion above a row with an optional thumbnail,
 * the bold title, a comment count badge and the cpName label. The public composable works out the
 * size values once from isLargeThumbnail and passes them down through Article to ArticleText,
 * which calls CommentCount. Colors are read from NewsThemeColors.getColors() at each place they
 * are used, so every part follows the active NewsTheme. The previews cover each
 * CommentCountUiType, the read state, an empty suggestion and the large layout, all without an
 * image.
 */
package jp.co.weltalin.android.news.v2.app.top.compose

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.graphics.Typeface
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.datasource.LoremIpsum
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.app.compose.CommentSuggestion
import jp.co.weltalin.android.news.v2.app.compose.NewsImage
import jp.co.weltalin.android.news.v2.app.compose.NewsText
import jp.co.weltalin.android.news.v2.app.compose.NewsTheme
import jp.co.weltalin.android.news.v2.app.compose.NewsThemeColors
import jp.co.weltalin.android.news.v2.app.compose.getColors
import jp.co.weltalin.android.news.v2.app.top.CommentCountUiType

/**
 * The whole card, suggestion included, is a single click target that calls onClick.
 * isLargeThumbnail sets three values together: true gives an 8dp gap, an 88dp image and 3 title
 * lines, and false gives a 12dp gap, a 52dp image and 2 title lines.
 */
@Suppress("ktlint:standard:function-naming", "ktlint:standard:function-signature")
@Composable
fun CommentSuggestedArticleContent(
    title: String,
    cpName: String,
    imageData: ImageData?,
    commentCount: Int,
    commentCountUiType: CommentCountUiType,
    suggestedText: String?,
    isRead: Boolean,
    isLargeThumbnail: Boolean,
    onClick: () -> Unit,
) {
    val verticalSpacing = if (isLargeThumbnail) 8.dp else 12.dp
    val imageSize = if (isLargeThumbnail) {
        88.dp
    } else {
        52.dp
    }
    val maxLines = if (isLargeThumbnail) {
        3
    } else {
        2
    }
    // Supplies the theme's ripple configuration only to this card, so the clickable below takes
    // its ripple from the theme.
    CompositionLocalProvider(LocalRippleConfiguration provides NewsThemeColors.getColors().ripple.configuration) {
        // Modifier order matters here. The background comes before clickable, so the ripple draws
        // over the surface color. Padding comes after clickable, so the 8dp margin is inside the
        // touch area and also responds to taps.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(NewsThemeColors.getColors().background.surface)
                .clickable(onClick = onClick)
                .focusable()
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(verticalSpacing, Alignment.CenterVertically),
            horizontalAlignment = Alignment.Start,

        ) {
            // The suggestion is always the first child of the column, followed by the article row.
            // Its nullable text is passed on unchanged.
            CommentSuggestion(suggestedText = suggestedText)
            // The image size goes down as a plain Float and becomes dp again in Article. For
            // example, 52.dp is passed as 52f and drawn as 52.dp.
            Article(
                title = title,
                commentCount = commentCount,
                commentCountUiType = commentCountUiType,
                cpName = cpName,
                imageData = imageData,
                isRead = isRead,
                imageSize = imageSize.value,
                maxLines = maxLines,
            )
        }
    }
}

/**
 * Draws the comment icon and count in the color and weight for the given type. For NONE it emits
 * nothing.
 */
@Suppress("ktlint:standard:function-naming")
@Composable
private fun CommentCount(
    commentCount: Int,
    commentCountUiType: CommentCountUiType,
) {
    // NONE returns before any layout is emitted, so the parent Row holds only cpName and adds no
    // 8dp gap. DEFAULT leaves the weight null so Text uses its default weight, while BUZZING
    // switches to the buzzing color and bold.
    val (color, weight) = when (commentCountUiType) {
        CommentCountUiType.NONE -> return
        CommentCountUiType.DEFAULT -> Pair(
            NewsThemeColors.getColors().commentCountDefault.color,
            null,
        )
        CommentCountUiType.BUZZING -> Pair(
            NewsThemeColors.getColors().commentCountBuzzing.color,
            FontWeight.Bold,
        )
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The icon has no content description because it is decorative, so accessibility reads
        // only the number. The icon and the number share the same tint.
        Icon(
            painter = painterResource(R.drawable.ic_comment),
            contentDescription = null,
            tint = color,
        )
        // The count is shown as given with no formatting or abbreviation, so 99 is displayed as
        // "99".
        Text(
            text = commentCount.toString(),
            color = color,
            fontSize = 10.sp,
            fontWeight = weight,
        )
    }
}

/**
 * Lays out the optional thumbnail and the text block side by side, with 8dp between them when both
 * are present.
 */
@Suppress("ktlint:standard:function-naming")
@Composable
private fun Article(
    title: String,
    commentCount: Int,
    commentCountUiType: CommentCountUiType,
    cpName: String,
    imageData: ImageData?,
    isRead: Boolean,
    imageSize: Float,
    maxLines: Int,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
        verticalAlignment = Alignment.Top,
    ) {
        // When imageData is null, no image and no spacing are emitted, so the text starts at the
        // card's left padding.
        imageData?.let {
            NewsImage(
                image = it,
                modifier = Modifier
                    .size(imageSize.dp),
            )
        }
        // The row aligns its children to the top, but this overrides that for the text only,
        // centering it against the thumbnail. With no image, the row is exactly as tall as the
        // text.
        ArticleText(
            modifier = Modifier.align(Alignment.CenterVertically),
            title = title,
            commentCount = commentCount,
            commentCountUiType = commentCountUiType,
            cpName = cpName,
            isRead = isRead,
            maxLines = maxLines,
        )
    }
}

/**
 * Stacks the title over a line holding the comment count and cpName, 2dp apart. maxLines comes
 * from the caller's thumbnail choice.
 */
@Suppress("ktlint:standard:function-naming")
@Composable
private fun ArticleText(
    modifier: Modifier = Modifier,
    title: String,
    commentCount: Int,
    commentCountUiType: CommentCountUiType,
    cpName: String,
    isRead: Boolean,
    maxLines: Int,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterVertically)) {
        NewsText(
            text = title,
            color = if (isRead) {
                NewsThemeColors.getColors().text.secondary
            } else {
                NewsThemeColors.getColors().text.primary
            },
            fontSize = 16.sp,
            typeface = Typeface.DEFAULT_BOLD,
            maxLines = maxLines,
            ellipsize = TextUtils.TruncateAt.END,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CommentCount(commentCount, commentCountUiType)
            // cpName is forced to a single line with the tertiary color at 10sp. It has no
            // ellipsize setting.
            NewsText(
                text = cpName,
                color = NewsThemeColors.getColors().text.tertiary,
                fontSize = 10.sp,
                lines = 1,
            )
        }
    }
}

/**
 * Each preview renders in light mode, night mode and, for most, 200% font scale. The title and
 * suggestion are 20 words of LoremIpsum text. This one uses DEFAULT, so it shows the icon and "99"
 * in the default color.
 */
@Preview(name = "Light", showBackground = true)
@Preview(name = "Night", uiMode = UI_MODE_NIGHT_YES)
@Preview(name = "FontScale 200%", fontScale = 2f, showBackground = true)
@Composable
private fun DefaultPreview() {
    NewsTheme {
        CommentSuggestedArticleContent(
            title = LoremIpsum(20).values.first(),
            cpName = "cpName",
            imageData = null,
            commentCount = 99,
            commentCountUiType = CommentCountUiType.DEFAULT,
            suggestedText = LoremIpsum(20).values.first(),
            isRead = false,
            isLargeThumbnail = false,
            onClick = { },
        )
    }
}

@Preview(name = "Light", showBackground = true)
@Preview(name = "Night", uiMode = UI_MODE_NIGHT_YES)
@Preview(name = "FontScale 200%", fontScale = 2f, showBackground = true)
@Composable
private fun NoCommentPreview() {
    NewsTheme {
        CommentSuggestedArticleContent(
            title = LoremIpsum(20).values.first(),
            cpName = "cpName",
            imageData = null,
            commentCount = 99,
            commentCountUiType = CommentCountUiType.NONE,
            suggestedText = LoremIpsum(20).values.first(),
            isRead = false,
            isLargeThumbnail = false,
            onClick = { },
        )
    }
}

@Preview(name = "Light", showBackground = true)
@Preview(name = "Night", uiMode = UI_MODE_NIGHT_YES)
@Preview(name = "FontScale 200%", fontScale = 2f, showBackground = true)
@Composable
private fun CommentBuzzingPreview() {
    NewsTheme {
        CommentSuggestedArticleContent(
            title = LoremIpsum(20).values.first(),
            cpName = "cpName",
            imageData = null,
            commentCount = 99,
            commentCountUiType = CommentCountUiType.BUZZING,
            suggestedText = LoremIpsum(20).values.first(),
            isRead = false,
            isLargeThumbnail = false,
            onClick = { },
        )
    }
}

@Preview(name = "Light", showBackground = true)
@Preview(name = "Night", uiMode = UI_MODE_NIGHT_YES)
@Composable
private fun AlreadyReadPreview() {
    NewsTheme {
        CommentSuggestedArticleContent(
            title = LoremIpsum(20).values.first(),
            cpName = "cpName",
            imageData = null,
            commentCount = 99,
            commentCountUiType = CommentCountUiType.NONE,
            suggestedText = LoremIpsum(20).values.first(),
            isRead = true,
            isLargeThumbnail = false,
            onClick = { },
        )
    }
}

@Preview(name = "Light", showBackground = true)
@Preview(name = "Night", uiMode = UI_MODE_NIGHT_YES)
@Preview(name = "FontScale 200%", fontScale = 2f, showBackground = true)
@Composable
private fun NoSuggestedTextPreview() {
    NewsTheme {
        CommentSuggestedArticleContent(
            title = LoremIpsum(20).values.first(),
            cpName = "cpName",
            imageData = null,
            commentCount = 99,
            commentCountUiType = CommentCountUiType.NONE,
            suggestedText = "",
            isRead = false,
            isLargeThumbnail = false,
            onClick = { },
        )
    }
}

@Preview(name = "Light", showBackground = true)
@Preview(name = "Night", uiMode = UI_MODE_NIGHT_YES)
@Preview(name = "FontScale 200%", fontScale = 2f, showBackground = true)
@Composable
private fun NoImagePreview() {
    NewsTheme {
        CommentSuggestedArticleContent(
            title = LoremIpsum(20).values.first(),
            cpName = "cpName",
            imageData = null,
            commentCount = 99,
            commentCountUiType = CommentCountUiType.NONE,
            suggestedText = LoremIpsum(20).values.first(),
            isRead = false,
            isLargeThumbnail = false,
            onClick = { },
        )
    }
}

@Preview(name = "Light", showBackground = true)
@Preview(name = "Night", uiMode = UI_MODE_NIGHT_YES)
@Preview(name = "FontScale 200%", fontScale = 2f, showBackground = true)
@Composable
private fun LargeThumbnailImagePreview() {
    NewsTheme {
        CommentSuggestedArticleContent(
            title = LoremIpsum(20).values.first(),
            cpName = "cpName",
            imageData = null,
            commentCount = 99,
            commentCountUiType = CommentCountUiType.NONE,
            suggestedText = LoremIpsum(20).values.first(),
            isRead = false,
            isLargeThumbnail = true,
            onClick = { },
        )
    }
}
