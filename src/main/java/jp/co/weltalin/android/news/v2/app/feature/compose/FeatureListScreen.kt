/*
 * Builds a news feature list screen in Jetpack Compose. FeatureListScreen waits for the view
 * model's LiveData state, then wraps a Scaffold in NewsTheme and hands the same enter-always
 * scroll behavior to the Scaffold, FeatureListScreenTopBar and FeatureListScreenBody, so scrolling
 * the list moves the top bar. FeatureListScreenContent lays the items out in a LazyColumn and
 * always appends a footer button after them. The article, header and footer composables report
 * taps through an onClick callback, and the previews drive the screen with sample and error view
 * models.
 */
package jp.co.weltalin.android.news.v2.app.feature.compose

import android.graphics.Typeface
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.compose.NewsImage
import jp.co.weltalin.android.news.v2.app.compose.NewsSpacing
import jp.co.weltalin.android.news.v2.app.compose.NewsText
import jp.co.weltalin.android.news.v2.app.compose.NewsTheme
import jp.co.weltalin.android.news.v2.app.compose.NewsThemeColors
import jp.co.weltalin.android.news.v2.app.compose.Theme
import jp.co.weltalin.android.news.v2.app.feature.ArticleItem
import jp.co.weltalin.android.news.v2.app.feature.FeatureListItem
import jp.co.weltalin.android.news.v2.app.feature.FeatureListViewModel
import jp.co.weltalin.android.news.v2.app.feature.FooterItem
import jp.co.weltalin.android.news.v2.app.feature.HeaderItem

@Composable
fun ArticleNoImageSection(
    item: ArticleItem.PlainArticleItem,
    onClick: (FeatureListItem) -> Unit,
) {
    // Row for a plain article, with no image: the date and the title sit above a thin divider, and
    // a tap passes the item to onClick.
    val newsTheme = NewsThemeColors.colors
    // The divider color is read here, in composition, because the drawBehind lambda below runs at
    // draw time.
    val strokeColor = newsTheme.border.color
    // Modifier order sets the layout. Because clickable comes first, the ripple covers the full
    // width. The first padding insets the divider by smallSpacing on each side, and the second
    // padding then adds the inner space around the text.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = true, color = newsTheme.ripple.color)
            ) { onClick(item) }
            .padding(horizontal = NewsSpacing.smallSpacing)
            .drawBehind {
                // One pixel wide, not one dp, so the divider stays a hairline on every screen
                // density.
                val strokeWidth = 1f
                // The line is centred half a stroke above the bottom edge so it stays inside the
                // bounds. For example, a height of 100 gives y = 99.5, and the stroke covers 99 to
                // 100.
                val y = size.height - strokeWidth / 2
                drawLine(
                    color = strokeColor,
                    start = Offset(0f, y),
                    end = Offset(size.width, y),
                    strokeWidth = strokeWidth,
                )
            }
            .padding(
                horizontal = NewsSpacing.smallSpacing,
                vertical = NewsSpacing.mediumSpacing
            ),
        verticalArrangement =  Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NewsText(
            text = item.publishedDate,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            color = newsTheme.text.primary,
            fontSize = 10.sp,
            maxLines = 1,
            overflow = TextUtils.TruncateAt.END,
        )
        // The title gets at most two lines and is cut off with an ellipsis after that.
        NewsText(
            text = item.title,
            modifier = Modifier
                .padding(top = NewsSpacing.tinySpacing)
                .fillMaxWidth()
                .wrapContentHeight(),
            color = newsTheme.text.primary,
            fontSize = 17.sp,
            fonteWeight = Typeface.DEFAULT_BOLD,
            maxLines = 2,
            overflow = TextUtils.TruncateAt.END,
        )
    }
}

/**
 * Card for an article with an image: a 200dp image with a gradient overlay, and the date and title
 * drawn over its lower part.
 */
@Composable
fun ArticleSection(
    data: ArticleItem.ImageArticleItem,
    titleMaxLines: Int = 2,
    onClick: (FeatureListItem) -> Unit,
) {
    val newsTheme = NewsThemeColors.colors
    // The 2dp bottom padding comes after the surface background, so a strip of surface color shows
    // below the image as a separator. Because clickable comes after the padding, that strip does
    // not respond to taps.
    Box(
        modifier = Modifier
            .background(newsTheme.background.surface)
            .padding(bottom = 2.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = true, color = newsTheme.ripple.color)
            ) { onClick(data) },
        contentAlignment = Alignment.TopStart
    ) {
        NewsImage(
            image = data.image,
            modifier = Modifier.fillMaxWidth()
                .height(200.dp),
            previewResId = R.drawable.image_placeholder,
            errorResId = R.drawable.feature_list_image_error,
        )
        // This box has the same 200dp height and bottom alignment as the image, so the gradient
        // covers the whole image. It fades from transparent at the top to the scrim color at the
        // bottom, where the text sits.
        Box(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            newsTheme.background.scrim,
                        )
                    )
                )
                .height(200.dp)
                .fillMaxWidth()
                .align(Alignment.BottomStart),
        ) {
            // The text is anchored to the bottom with 20dp of padding, so a longer title grows
            // upward rather than past the image.
            Column(
                modifier = Modifier
                    .padding(
                        start = NewsSpacing.largeSpacing,
                        end = NewsSpacing.largeSpacing,
                        bottom = 20.dp
                    )
                    .fillMaxWidth()
                    .align(Alignment.BottomStart),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                NewsText(
                    text = data.publishedDate,
                    color = newsTheme.text.primary,
                    fontSize = 10.sp,
                    maxLines = 1,
                    overflow = TextUtils.TruncateAt.END,
                )
                // The line limit comes from titleMaxLines, which defaults to 2.
                NewsText(
                    text = data.title,
                    color = newsTheme.text.primary,
                    fontSize = 17.sp,
                    fonteWeight = Typeface.DEFAULT_BOLD,
                    maxLines = titleMaxLines,
                    overflow = TextUtils.TruncateAt.END
                )
            }
        }
    }
}

/**
 * Entry point for the screen; theme defaults to the system setting.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FeatureListScreen(
    viewModel: FeatureListViewModel,
    onClick: (Any) -> Unit,
    theme: Theme = Theme.SYSTEM,
) {
    // The same scroll behavior goes to the Scaffold's nestedScroll, the top bar and the body, so
    // list scroll events collapse and restore the bar.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    // observeAsState() without an initial value yields null until the LiveData first emits.
    val state: FeatureListViewModel.ViewState? = viewModel.state.observeAsState().value
    // Nothing is drawn while the state is null; once it arrives, the whole Scaffold is composed.
    state?.let {
        NewsTheme(theme) {
            Scaffold(
                modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
                topBar = { FeatureListScreenTopBar(scrollBehavior, onClick).Content() },
                content = { paddingValues ->
                    FeatureListScreenBody(state, onClick, scrollBehavior).Content(paddingValues)
                },
            )
        }
    }
}

/**
 * The list body. Its items are followed by one footer entry.
 */
@Composable
fun FeatureListScreenContent(
    items: List<FeatureListItem>,
    onClick: (Any) -> Unit,
    nestedScrollConnection: NestedScrollConnection,
    paddingValues: PaddingValues,
) {
    // contentPadding uses the Scaffold's padding, so the first item starts below the top bar, and
    // nestedScroll feeds the list's scroll deltas to the shared connection.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .nestedScroll(nestedScrollConnection)
            .background(NewsThemeColors.colors.background.page),
        contentPadding = paddingValues
    ) {
        // For each index, FeatureListItemContent is built with the full list and called with this
        // LazyItemScope and the index.
        items(items.size) { index ->
            FeatureListItemContent(
                items = items,
                onClick = onClick
            )(this, index)
        }
        // The footer is added even when items is empty, so the list always has at least one entry.
        item {
            // The value FooterSection passes back is ignored; onClick always receives FooterItem.
            FooterSection(
                onClick = { onClick(FooterItem) }
            )
        }
    }
}

/**
 * A rounded "read more news" button that reports FooterItem when tapped.
 */
@Composable
fun FooterSection(onClick: (FooterItem) -> Unit) {
    val newsTheme = NewsThemeColors.colors
    // The vertical padding is applied first, so the border, background and tap area sit inside it.
    // The border and background share one rounded shape, and the box is at least 343 by 44 dp.
    Box(
        modifier = Modifier
            .padding(vertical = NewsSpacing.largeSpacing)
            .defaultMinSize(
                minWidth = 343.dp,
                minHeight = 44.dp
            )
            .border(
                width = 1.dp,
                color = newsTheme.border.color,
                shape = RoundedCornerShape(NewsSpacing.microSpacing)
            )
            .background(
                color = newsTheme.background.page,
                shape = RoundedCornerShape(NewsSpacing.microSpacing)
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = true, color = newsTheme.ripple.color)
            ) { onClick(FooterItem) },
        contentAlignment = Alignment.Center,
    ) {
        NewsText(
            text = LocalContext.current.getString(R.string.more_news_read),
            fontSize = 14.sp,
            fonteWeight = Typeface.DEFAULT_BOLD,
            color = Color.White,
        )
    }
}

/**
 * Header row with a localized title on the left and the item count text on the right.
 */
@Composable
fun HeaderSection(totalCount: HeaderItem) {
    Row(
        modifier = Modifier
            .padding(horizontal = NewsSpacing.mediumSpacing)
            .fillMaxWidth()
            .height(48.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each of the two texts takes weight 1f, so each gets half the row. wrapContentWidth then
        // pushes this one to the start of its half and the count text to the end of its half.
        NewsText(
            text = LocalContext.current.getString(R.string.homefeed_title),
            modifier = Modifier
                .weight(1f)
                .wrapContentWidth(Alignment.Start),
            color = Color.White,
            fontSize = 15.sp,
            fonteWeight = Typeface.DEFAULT_BOLD,
        )
        NewsText(
            text = totalCount.countText,
            modifier = Modifier
                .weight(1f)
                .wrapContentWidth(Alignment.End),
            color = Color.White,
            fontSize = 13.sp,
        )
    }
}

/**
 * Renders the screen with sample data and the light theme at several device sizes. Taps print the
 * clicked item.
 */
@Composable
@Preview(heightDp = 1200, name = "Overall Display")
@Preview(device = "id:pixel_4", name = "pixel4")
@Preview(device = "id:Nexus 7", name = "nexus7")
@Preview(heightDp = 534, widthDp = 320, name = "nexusS")
internal fun PreviewFeatureListScreen() {
    FeatureListScreen(
        SampleFeatureListViewModel(),
        {
            // Each item type prints its own field. Any other value prints a fallback message.
            when (it) {
                is ArticleItem.ImageArticleItem -> println(it.title)
                is ArticleItem.PlainArticleItem -> println(it.title)
                // FooterItem is matched by equality, with no type check, because it is passed
                // around as a single value.
                FooterItem -> println("FooterItem")
                is HeaderItem -> println(it.countText)
                else -> println("Unknown item")
            }
        },
        Theme.LIGHT
    )
}

/**
 * Renders the screen from an error view model on one device size, with the same printing tap
 * handler.
 */
@Composable
@Preview(device = "id:pixel_4", name = "pixel4")
internal fun PreviewErrorScreen() {
    FeatureListScreen(
        ErrorFeatureListViewModel(),
        {
            when (it) {
                is ArticleItem.ImageArticleItem -> println(it.title)
                is ArticleItem.PlainArticleItem -> println(it.title)
                FooterItem -> println("FooterItem")
                is HeaderItem -> println(it.countText)
                else -> println("Unknown error item")
            }
        },
        Theme.LIGHT
    )
}
