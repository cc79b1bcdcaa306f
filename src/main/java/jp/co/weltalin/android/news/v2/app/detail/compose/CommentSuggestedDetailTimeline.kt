/*
 * Renders a detail-timeline block that shows a suggested comment above one line of AI information
 * text with two tappable links. CommentSuggestedDetailTimeline stacks CommentSuggestion and
 * AiInformationLinks in a centered column and passes both callbacks straight through.
 * AiInformationLinks builds one annotated string from five string resources, and addClickableLink
 * turns each link segment into an underlined, clickable span. The disclaimer link fires
 * onDisclaimerClick and the report link fires onReportClick.
 */
package jp.co.weltalin.android.news.v2.app.detail.compose

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.compose.CommentSuggestion
import jp.co.weltalin.android.news.v2.app.compose.NewsTheme
import jp.co.weltalin.android.news.v2.app.compose.NewsThemeColors

@Composable
fun CommentSuggestedDetailTimeline(
    suggestedText: String,
    onReportClick: () -> Unit,
    onDisclaimerClick: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp, end = 8.dp, start = 8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.Top),
    ) {
        CommentSuggestion(suggestedText)
        AiInformationLinks(onReportClick, onDisclaimerClick)
    }
}

@Preview(name = "Light", showBackground = true)
@Preview(name = "Night", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "FontScale 200%", fontScale = 2f, showBackground = true)
@Composable
private fun CommentSuggestedDetailTimelinePreview() {
    // NewsTheme must wrap the preview because AiInformationLinks reads its colors from
    // NewsThemeColors.
    NewsTheme {
        CommentSuggestedDetailTimeline("プレビュー用テスト文言", {}, {})
    }
}

@Composable
private fun AiInformationLinks(
    onReportClick: () -> Unit,
    onDisclaimerClick: () -> Unit,
) {
    val aiInformationMessagePre = stringResource(R.string.compose_ai_information_messages_pre)
    val aiInformationMessageMid = stringResource(R.string.compose_ai_information_messages_mid)
    val aiInformationMessagePost = stringResource(R.string.compose_ai_information_messages_post)
    val aiInformationDisclaimerLink = stringResource(R.string.compose_ai_information_disclaimer_link)
    val aiInformationReportLink = stringResource(R.string.compose_ai_information_report_link)
    val colors = NewsThemeColors.colors
    // The append order fixes the reading order: pre text, disclaimer link, mid text, report link,
    // post text; reordering these calls moves the links within the sentence.
    val textAnnotated = buildAnnotatedString {
        append(aiInformationMessagePre)
        addClickableLink(LinkDisclaimer, aiInformationDisclaimerLink, colors.text.value, onDisclaimerClick)
        append(aiInformationMessageMid)
        addClickableLink(LinkReport, aiInformationReportLink, colors.text.value, onReportClick,)
        append(aiInformationMessagePost)
    }
    Text(
        text = textAnnotated,
        style = TextStyle(
            color = colors.text.value,
            fontSize = with(LocalDensity.current) { 10.dp.toSp() },
            lineHeight = 1.3.em,
        ),
        modifier = Modifier.fillMaxWidth(),
    )
}

// Appends underlined text that invokes the callback when tapped
private fun AnnotatedString.Builder.addClickableLink(
    tag: String,
    messageText: String,
    color: Color,
    onLinkClick: () -> Unit,
) {
    // The tag only labels the annotation; the click is handled by this lambda, so each link calls
    // its own callback whatever its tag.
    val linkAnnotation = LinkAnnotation.Clickable(tag) {
        onLinkClick()
    }
    withLink(linkAnnotation) {
        // The style sits inside the link so that only the link text is recolored and underlined,
        // while the surrounding text keeps the Text style.
        withStyle(style = SpanStyle(color = color, textDecoration = TextDecoration.Underline)) {
            append(messageText)
        }
    }
}

/**
 * Distinct tags keep the two link annotations apart within the same annotated string.
 */
private const val LinkDisclaimer = "NOTICE"
private const val LinkReport = "REPORT"
