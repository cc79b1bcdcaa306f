/*
 * Renders a comment-trend block in Compose: a header with an icon, a title and a clickable link,
 * above a horizontally scrolling carousel of trend keywords stacked in columns of up to three.
 * CommentTrendModule sets the ripple configuration and background, then stacks Header over
 * TrendRankingCarousel. The carousel splits the list into columns, lays out one lazy item per
 * column, and builds each entry from a rank badge, a title and a category label. Clicks go
 * straight back through the caller's callbacks. A LaunchedEffect watches which columns are laid
 * out and reports each rank at most once per item list.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
package jp.co.weltalin.android.news.v2.app.top.compose

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.settings.model.TextViewFont
import jp.co.weltalin.android.news.v2.app.compose.NewsText
import jp.co.weltalin.android.news.v2.app.compose.NewsTheme
import jp.co.weltalin.android.news.v2.app.compose.NewsThemeColors
import jp.co.weltalin.android.news.v2.app.compose.getColors
import kotlinx.coroutines.flow.distinctUntilChanged
import news.state.TrendState.AllTrends.TrendKeyword

/**
 * コメントトレンドモジュール
 *
 * ヘッダー（アイコン・タイトル・おすすめコメントへのリンク）と、
 * トレンドキーワードのランキングを縦3つずつ横に並べたカルーセルで構成する。
 */
@Composable
internal fun CommentTrendModule(
    commentTrendItems: List<TrendKeyword>,
    onCommentTrendItemClick: (TrendKeyword) -> Unit,
    onRecommendCommentClick: () -> Unit,
    onVisibleCommentTrendWordItems: (List<TrendKeyword>) -> Unit
) {
    // Supplies the theme's ripple configuration to everything composed inside, including the
    // clickable header link and each keyword row.
    CompositionLocalProvider(
        LocalRippleConfiguration provides NewsThemeColors.getColors().ripple.configuration
    ) {
        // Background comes before padding, so the 16dp bottom gap is painted with the base color
        // too.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(NewsThemeColors.getColors().background.base)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header is placed above the carousel. Each gets only the callbacks it uses.
            Header(onRecommendCommentClick)
            TrendRankingCarousel(
                commentTrendItems = commentTrendItems,
                onItemClick = onCommentTrendItemClick,
                onVisibleCommentTrendWordItems = onVisibleCommentTrendWordItems
            )
        }
    }

}

@Composable
private fun Header(
    onRecommendCommentClick: () -> Unit
) {
    // With SpaceBetween, the title group sits at the start and the link at the end when both fit
    // on one line. When they don't fit, FlowRow moves the link to a new line.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 12.dp,
                bottom = 12.dp,
                start = 5.dp,
                end = 8.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalArrangement = Arrangement.Center
    ) {
        // 左：アイコン + テキスト
        Row(
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription marks the icon as decorative. The title text next to it
            // carries the meaning.
            Icon(
                painter = painterResource(id = R.drawable.ico_highlighter),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = NewsThemeColors.getColors().accent.main,
            )
            NewsText(
                text = stringResource(R.string.v2screen_comment_trend_module_title),
                color = NewsThemeColors.getColors().text.secondary,
                fontSize = 14.sp,
                typeface = Typeface.DEFAULT_BOLD,
                modifier = Modifier.align(Alignment.CenterVertically),
            )
        }

        // 右：おすすめコメントのリンクテキスト
        NewsText(
            modifier = Modifier
                .weight(1f, fill = false)
                .wrapContentWidth(Alignment.End)
                .clickable(onClick = onRecommendCommentClick)
                .align(Alignment.CenterVertically),
            text = stringResource(R.string.v2screen_comment_trend_recommend_comment_link),
            color = NewsThemeColors.getColors().accent.main,
            fontSize = 12.sp
        )
    }
}

/**
 * Groups the keywords into columns of three and shows them in a LazyRow. It reports newly laid-out
 * keywords to onVisibleCommentTrendWordItems and forwards item clicks to onItemClick.
 */
@Composable
private fun TrendRankingCarousel(
    commentTrendItems: List<TrendKeyword>,
    onItemClick: (TrendKeyword) -> Unit,
    onVisibleCommentTrendWordItems: (List<TrendKeyword>) -> Unit
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Keyed on context and density, so the badge metrics are computed again when either one
    // changes, such as after a font-scale change.
    val (rankingBadgeFontSp: TextUnit, rankingBadgeDp: Dp) = remember(context, density) {
        with(density) {
            // 15sp is converted to whole pixels and passed through TextViewFont.getTextSize. The
            // pixel size it returns becomes both the badge font in sp and the badge edge in dp
            // plus 5dp. For example, at density 2 and fontScale 2, 15sp becomes 60px. If that came
            // back unchanged, the font would be 15sp and the badge 30dp + 5dp = 35dp, so the badge
            // grows with the font scale.
            val badgeFontSizePx = TextViewFont.getTextSize(context, 15.sp.toPx().toInt())
            Pair(
                badgeFontSizePx.toSp(),
                badgeFontSizePx.toDp() + 5.dp
            )
        }
    }

    // トレンドキーワードを 縦3つごとにグループ化（1列あたり最大3要素）
    val columnChunks = remember(commentTrendItems) {
        // chunked never yields an empty chunk. Ten items become columns of 3, 3, 3 and 1, and an
        // empty list gives no columns, so the LazyRow shows nothing.
        commentTrendItems.chunked(3)
    }

    // The set of ranks that were already sent is recreated whenever commentTrendItems changes, so
    // a new list is reported from scratch.
    val listState = rememberLazyListState()
    // 既に送信済みの rank を保持 ※commentTrendItems が変わるときは再生成する
    val alreadySent = remember(commentTrendItems) { mutableSetOf<Int>() }

    // LazyRow のスクロール状態が変わるたびに、実際に表示されている列の index を取得
    LaunchedEffect(columnChunks) {
        // snapshotFlow re-reads the layout info after every layout pass. distinctUntilChanged
        // drops passes where the same column indices are still laid out, such as small scrolls
        // inside the same columns. These indices include partly shown columns. getOrNull skips any
        // index that has no matching chunk. The effect is keyed on columnChunks, so a new list
        // restarts collection against the new chunks.
        snapshotFlow {
            listState.layoutInfo.visibleItemsInfo.map { it.index }
        }
            .distinctUntilChanged()
            .collect { visibleIndices ->
                // 表示された列から含まれる各キーワードを収集
                val allVisibleItems = visibleIndices.flatMap { index ->
                    columnChunks.getOrNull(index) ?: emptyList()
                }
                // 未送信のものだけを抽出して、送信済みに追加
                val unsent = allVisibleItems.filter { alreadySent.add(it.rank) }
                // A rank already in alreadySent makes add return false. The filter therefore picks
                // out new keywords and records them in one pass, and the callback fires only when
                // something new appeared. Scrolling back to columns that were already reported
                // sends nothing.
                if (unsent.isNotEmpty()) {
                    // 新たに表示された分のみ親に通知
                    onVisibleCommentTrendWordItems(unsent)
                }
            }
    }

    LazyRow(
        state = listState,
        contentPadding = PaddingValues(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Each column is keyed by the rank of its first keyword. Ranks need to be distinct,
        // because a lazy list does not accept duplicate keys.
        items(
            items = columnChunks,
            key = { column -> column.first().rank },
        ) { column ->
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // key(item.rank) ties each entry's composition to its rank, not to its position in
                // the column.
                column.forEach { item ->
                    key(item.rank) {
                        CommentTrendItem(
                            item = item,
                            badgeSize = rankingBadgeDp,
                            badgeFontSize = rankingBadgeFontSp,
                            onClick = onItemClick
                        )
                    }
                }
            }
        }
    }
}

/**
 * One keyword row. The whole row is clickable and passes its own item to onClick.
 */
@Composable
private fun CommentTrendItem(
    item: TrendKeyword,
    badgeSize: Dp,
    badgeFontSize: TextUnit,
    onClick: (TrendKeyword) -> Unit
) {
    // Spacing between badge and text stays at 6dp whatever the rank.
    Row(
        modifier = Modifier.clickable { onClick(item) },
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RankingBadge(
            rank = item.rank,
            badgeSize = badgeSize,
            fontSize = badgeFontSize
        )
        // Hot items use 4dp between the title and the category label, because the up-rank icon
        // already adds width after the title. Other items use 8dp.
        Row(
            horizontalArrangement = Arrangement.spacedBy(if (item.isHot) 4.dp else 8.dp, Alignment.Start),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Title(
                title = item.text,
                isUpRank = item.isHot
            )
            NewsText(
                text = item.categoryName,
                color = NewsThemeColors.getColors().text.secondary,
                fontSize = 10.sp
            )
        }
    }
}

/**
 * Draws the rank number on a rounded square whose colors depend on the rank.
 */
@Composable
private fun RankingBadge(
    rank: Int,
    badgeSize: Dp,
    fontSize: TextUnit
) {
    // 背景色とテキスト色のペアを事前に定義
    val (backgroundColor, textColor) = when (rank) {
        // Ranks 1 to 3 each get their own ranking color with inverse text. Any other value,
        // including 0 or a negative number, falls to the shared "other" color with secondary text.
        1 -> Pair(
            NewsThemeColors.getColors().ranking.first,
            NewsThemeColors.getColors().text.inverse
        )

        2 -> Pair(
            NewsThemeColors.getColors().ranking.second,
            NewsThemeColors.getColors().text.inverse
        )

        3 -> Pair(
            NewsThemeColors.getColors().ranking.third,
            NewsThemeColors.getColors().text.inverse
        )

        else -> Pair(
            NewsThemeColors.getColors().ranking.other,
            NewsThemeColors.getColors().text.secondary
        )
    }

    // defaultMinSize keeps the badge at least badgeSize on each side but lets it widen for longer
    // numbers such as "10".
    Box(
        modifier = Modifier
            .defaultMinSize(
                minWidth = badgeSize,
                minHeight = badgeSize
            )
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(3.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Modifier.align(Center) on the text overrides the box's TopStart content alignment, so
        // the number is centered.
        Text(
            text = rank.toString(),
            color = textColor,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

/**
 * The keyword title in bold 15sp, optionally followed by the up-rank icon.
 */
@Composable
private fun Title(
    title: String,
    isUpRank: Boolean
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NewsText(
            text = title,
            color = NewsThemeColors.getColors().text.primary,
            fontSize = 15.sp,
            typeface = Typeface.DEFAULT_BOLD
        )

        // The icon is shown only when isUpRank is true, which the caller passes from item.isHot.
        if (isUpRank) {
            Icon(
                painter = painterResource(id = R.drawable.ico_up_rank_line),
                contentDescription = null,
                tint = NewsThemeColors.getColors().highlight.main,
                modifier = Modifier.size(18.dp)
            )
        }
    }
}

/**
 * Light, night, 200% and 85% font-scale previews show how the badge size derived from font size
 * behaves.
 */
@Preview(name = "Light", showBackground = true)
@Preview(name = "Night", uiMode = UI_MODE_NIGHT_YES)
@Preview(name = "FontScale 200%", fontScale = 2f, showBackground = true)
@Preview(name = "FontScale 85%", fontScale = 0.85f, showBackground = true)
@Composable
private fun CommentTrendScreenPreview() {
    // Ten sample keywords make four columns, with rank 10 alone in the last column. Hot and
    // non-hot entries alternate, so both spacings appear.
    val fakeItems = listOf(
        TrendKeyword(
            rank = 1,
            text = "ホームラン",
            categoryName = "スポーツ/野球",
            isHot = true,
            url = ""
        ),
        TrendKeyword(
            rank = 2,
            text = "期日前投票",
            categoryName = "国内/政治",
            isHot = false,
            url = ""
        ),
        TrendKeyword(
            rank = 3,
            text = "AI",
            categoryName = "IT/IT総合",
            isHot = true,
            url = ""
        ),
        TrendKeyword(
            rank = 4,
            text = "フェーン現象",
            categoryName = "国際",
            isHot = false,
            url = ""
        ),
        TrendKeyword(
            rank = 5,
            text = "コンビニ",
            categoryName = "国内/社会",
            isHot = true,
            url = ""
        ),
        TrendKeyword(
            rank = 6,
            text = "実写化",
            categoryName = "エンタメ/映画",
            isHot = false,
            url = ""
        ),
        TrendKeyword(
            rank = 7,
            text = "テスト1",
            categoryName = "テスト1",
            isHot = true,
            url = ""
        ),
        TrendKeyword(
            rank = 8,
            text = "テスト2",
            categoryName = "テスト2",
            isHot = false,
            url = ""
        ),
        TrendKeyword(
            rank = 9,
            text = "テスト3",
            categoryName = "テスト3",
            isHot = true,
            url = ""
        ),
        TrendKeyword(
            rank = 10,
            text = "テスト4",
            categoryName = "テスト4",
            isHot = false,
            url = ""
        )
    )

    // The module is previewed inside NewsTheme with no-op callbacks.
    NewsTheme {
        CommentTrendModule(
            commentTrendItems = fakeItems,
            onCommentTrendItemClick = {},
            onRecommendCommentClick = {},
            onVisibleCommentTrendWordItems = {}
        )
    }
}
