/*
 * Draws the display-settings screen in Jetpack Compose from the uiState LiveData of a
 * DisplaySettingActions object. Once that LiveData holds a value, it is laid out as a scrolling
 * column of sections: tab, font size, orientation (only when isTable is set), auto play, image and
 * comment. The sections keep no state of their own. Each one shows the values it is given and
 * reports every tap through the single onClick callback as a DisplaySettingEvent, so a change
 * shows on screen only after the caller publishes new uiState. The two radio sections share
 * SettingRadioButtonList, which maps Int ids to labels, and every section starts with a
 * SettingListTitle header.
 */
package jp.co.weltalin.android.news.v2.app.settings.display.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.compose.NewsRadioButton
import jp.co.weltalin.android.news.v2.app.compose.NewsSpacing
import jp.co.weltalin.android.news.v2.app.compose.NewsTheme
import jp.co.weltalin.android.news.v2.app.compose.NewsThemeColors
import jp.co.weltalin.android.news.v2.app.compose.getColors
import jp.co.weltalin.android.news.v2.app.compose.Theme
import jp.co.weltalin.android.news.v2.app.compose.component.NewsSwitch
import jp.co.weltalin.android.news.v2.app.settings.display.DisplaySettingActions
import jp.co.weltalin.android.news.v2.app.top.compose.TopicsCell
import jp.co.weltalin.android.news.v2.domain.settings.FontSize

@Composable
fun DisplaySettingScreen(
    viewModel: DisplaySettingActions,
    onClick: (DisplaySettingEvent) -> Unit,
    theme: Theme = Theme.SYSTEM,
) {
    // observeAsState starts from the LiveData's current value, so this State is null until uiState
    // has been set at least once.
    val settings = viewModel.uiState.observeAsState()
    NewsTheme(theme = theme) {
        // While the state is null the theme wrapper draws nothing, so the screen stays blank
        // rather than showing default values.
        settings.value?.let { data -> DisplaySettingContent(data, onClick) }
    }
}

@Composable
fun DisplaySettingContent(
    settings: DisplaySettingData,
    onClick: (DisplaySettingEvent) -> Unit,
) {
    val color = NewsThemeColors.getColors()
    // verticalScroll is needed because the sections together can be taller than small screens,
    // such as the 320x534 preview below.
    Column(
        Modifier
            .background(color = color.background.primary)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        // The tab section takes no data from settings; it only forwards a tap.
        TabSettingSection(onClick = onClick)
        FontSizeSettingSection(fontSize = settings.fontSize, onClick = onClick)
        // The orientation section is left out entirely when isTable is false, so no orientation
        // event can come from this screen then.
        if (settings.isTable) {
            OrientationSettingSection(selectedItem = settings.orientation, onClick = onClick)
        }
        AutoPlaySettingSection(selectedItem = settings.autoPlay, onClick = onClick)
        ImageSettingSection(showImage = settings.shouldImageShown, onClick = onClick)
        CommentSettingSection(showComment = settings.shouldCommentShown, onClick = onClick)
    }
}

/**
 * A single tappable text row under a header; a tap sends DisplaySettingEvent.Empty, which carries
 * no value.
 */
@Composable
fun TabSettingSection(
    onClick: (DisplaySettingEvent) -> Unit = {},
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        SettingListTitle(title = stringResource(R.string.display_setting_tab_setting))
        val color = NewsThemeColors.getColors()
        // Remembering the interaction source keeps the same instance across recompositions, so the
        // ripple state is not reset on each redraw.
        val source = remember { MutableInteractionSource() }
        Text(
            text = stringResource(R.string.display_setting_tab_setting_button),
            color = color.text.primary,
            fontSize = 16.sp,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = source,
                    indication = ripple(
                        bounded = true,
                        color = NewsThemeColors.getColors().ripple.main,
                    ),
                ) { onClick(DisplaySettingEvent.Empty) }
                .padding(NewsSpacing.largeSpacing),
        )
    }
}

/**
 * Shows a TopicsCell preview drawn at the given fontSize, then a row with a trailing label. A tap
 * sends Font with the size currently shown, not a different one.
 */
@Composable
fun FontSizeSettingSection(
    fontSize: FontSize = FontSize.MEDIUM,
    onClick: (DisplaySettingEvent) -> Unit = {},
) {
    // fontSize.label is the already resolved label text, used for the trailing text.
    val label = fontSize.label
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        SettingListTitle(
            title = stringResource(R.string.display_setting_font_size_label),
        )
        Box(
            modifier = Modifier.padding(
                start = NewsSpacing.smallSpacing,
                end = NewsSpacing.smallSpacing
            ),
            contentAlignment = Alignment.TopStart
        ) {
            TopicsCell(
                title = stringResource(R.string.display_setting_font_size_preview_content),
                date = stringResource(R.string.display_setting_font_size_preview_media),
                updatedFontSize = fontSize
            )
        }
        val color = NewsThemeColors.getColors()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick(DisplaySettingEvent.Font(fontSize = fontSize)) }
                .padding(NewsSpacing.largeSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.display_setting_font_size_button),
                color = color.text.primary,
                fontSize = 16.sp,
                modifier = Modifier.weight(1f),
            )
            Text(
                text = label,
                color = color.accent.main,
                fontSize = 14.sp,
                modifier = Modifier.padding(
                    start = NewsSpacing.largeSpacing,
                    end = NewsSpacing.largeSpacing,
                )
            )
        }
    }
}

/**
 * Maps the ids 0 to portrait, 1 to landscape and 2 to auto. The value passed to onClick is the map
 * key, so an event's orientation is always 0, 1 or 2. A selectedItem outside that range leaves no
 * button selected.
 */
@Composable
fun OrientationSettingSection(
    selectedItem: Int = 0,
    onClick: (DisplaySettingEvent) -> Unit = {},
) {
    // mapOf keeps insertion order, so rows appear as 0, 1, 2 and key 2 is the last row, the one
    // without a divider.
    val item = mapOf(
        0 to stringResource(R.string.display_setting_orientation_portrait_button),
        1 to stringResource(R.string.display_setting_orientation_landscape_button),
        2 to stringResource(R.string.display_setting_orientation_auto_button),
    )
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        SettingListTitle(
            title = stringResource(R.string.display_setting_orientation_label),
        )
        Column {
            SettingRadioButtonList(items = item, selectedItem = selectedItem) { index ->
                onClick(DisplaySettingEvent.Orientation(orientation = index))
            }
        }
    }
}

/**
 * Same pattern as orientation. Id 0 is wifi and mobile network, 1 is wifi only and 2 is always
 * off; the tapped key is sent as AutoPlay's autoPlay.
 */
@Composable
fun AutoPlaySettingSection(
    selectedItem: Int = 0,
    onClick: (DisplaySettingEvent) -> Unit = {},
) {
    val item = mapOf(
        0 to stringResource(R.string.display_setting_auto_play_wifi_and_mobile_network_label),
        1 to stringResource(R.string.display_setting_auto_play_wifi_label),
        2 to stringResource(R.string.display_setting_auto_play_always_off_label),
    )
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        SettingListTitle(title = stringResource(R.string.display_setting_auto_play_label))
        Column {
            SettingRadioButtonList(items = item, selectedItem = selectedItem) { position ->
                onClick(DisplaySettingEvent.AutoPlay(autoPlay = position))
            }
        }
    }
}

/**
 * Both the whole row and the switch send the negation of the current value. For example, showImage
 * false sends Image(shouldImageShown = true). The switch stays unchecked until the caller passes
 * true back in.
 */
@Composable
fun ImageSettingSection(showImage: Boolean = false, onClick: (DisplaySettingEvent) -> Unit = {}) {
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        SettingListTitle(title = stringResource(R.string.display_setting_show_image_title))
        val source = remember { MutableInteractionSource() }
        val color = NewsThemeColors.getColors()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = source,
                    indication = ripple(
                        bounded = true,
                        color = color.ripple.main,
                    ),
                ) { onClick(DisplaySettingEvent.Image(shouldImageShown = showImage.not())) }
                .padding(NewsSpacing.largeSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.display_setting_show_image_label),
                color = color.text.primary,
                fontSize = 16.sp,
                modifier = Modifier
                    .weight(1f)
            )
            // The 5 dp end padding here, plus the switch's own 5 dp on each side, sets the
            // switch's inset from the row's edge.
            Box(
                modifier = Modifier.padding(end = 5.dp),
                contentAlignment = Alignment.TopStart
            ) {
                NewsSwitch(
                    checked = showImage,
                    onClick = { onClick(DisplaySettingEvent.Image(shouldImageShown = showImage.not())) },
                    modifier = Modifier.padding(start = 5.dp, end = 5.dp)
                )
            }
        }
    }
}

/**
 * Mirrors the image section. Row and switch both send Comment with the negation of showComment,
 * and the switch shows whatever value is passed in.
 */
@Composable
fun CommentSettingSection(showComment: Boolean = false, onClick: (DisplaySettingEvent) -> Unit = {}) {
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        SettingListTitle(title = stringResource(R.string.comment_setting_title))
        val source = remember { MutableInteractionSource() }
        val color = NewsThemeColors.getColors()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = source,
                    indication = ripple(
                        bounded = true,
                        color = color.ripple.main,
                    ),
                ) { onClick(DisplaySettingEvent.Comment(shouldCommentShown = showComment.not())) }
                .padding(NewsSpacing.largeSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.comment_setting_label),
                color = color.text.primary,
                fontSize = 16.sp,
                modifier = Modifier.weight(1f)
            )
            Box(modifier = Modifier.padding(end = 5.dp), contentAlignment = Alignment.TopStart) {
                NewsSwitch(
                    checked = showComment,
                    onClick = { onClick(DisplaySettingEvent.Comment(shouldCommentShown = showComment.not())) },
                    modifier = Modifier.padding(start = 5.dp, end = 5.dp)
                )
            }
        }
    }
}

/**
 * Draws one full-width tappable row per map entry, in the map's order. Each row's text is followed
 * by a radio button that is selected only when its key equals selectedItem. A tap reports that
 * row's key, not its list position.
 */
@Composable
fun SettingRadioButtonList(
    items: Map<Int, String>,
    selectedItem: Int,
    onClick: (position: Int) -> Unit = {},
) {
    val color = NewsThemeColors.getColors()
    val strokeColor = color.border.main
    // On an empty map this loop never runs, so nothing is drawn and items.keys.last() is never
    // called.
    items.forEach { (itemId, buttonText) ->
        val source = remember { MutableInteractionSource() }
        // Each remember call is tied to its turn in the loop, so each row keeps its own
        // interaction source while the map's size stays the same.
        val modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = source,
                indication = ripple(
                    bounded = true,
                    color = color.ripple.main,
                ),
            ) { onClick(itemId) }
        // This variant adds a 0.5 px divider along the bottom. The base modifier is kept
        // separately for the row that must not get the divider.
        val lastRowLine = modifier.drawBehind {
            val strokeWidth = 0.5f
            // Offsetting by half the stroke keeps the line inside the row. For a 100 px tall row,
            // y is 99.75, so the stroke covers 99.5 to 100.
            val y = size.height - strokeWidth / 2
            drawLine(
                strokeColor,
                Offset(0f, y),
                Offset(size.width, y),
                strokeWidth,
            )
        }
        val selected = selectedItem == itemId
        // Every row except the last one gets a divider line underneath
        Row(
            modifier = if (itemId == items.keys.last()) modifier else lastRowLine,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = buttonText,
                color = color.text.primary,
                fontSize = 16.sp,
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = NewsSpacing.largeSpacing,
                        top = NewsSpacing.largeSpacing,
                        bottom = NewsSpacing.largeSpacing
                    )

            )
            // Only the selected flag is passed; taps are handled by the row's clickable, so the
            // whole row acts as the button.
            NewsRadioButton(
                selected = selected,
                modifier = Modifier.padding(end = NewsSpacing.largeSpacing),
            )
        }
    }
}

/**
 * Section header in secondary text color with a 1 px underline. The start, end and top padding
 * come before drawBehind, so the line is inset by the side padding. The bottom padding comes after
 * it, so the line sits below that gap rather than touching the text.
 */
@Composable
fun SettingListTitle(title: String) {
    val color = NewsThemeColors.getColors()
    val strokeColor = color.border.main
    Text(
        text = title,
        color = color.text.secondary,
        fontSize = 14.sp,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = NewsSpacing.largeSpacing,
                end = NewsSpacing.largeSpacing,
                top = NewsSpacing.largeSpacing,
            )
            .drawBehind {
                val strokeWidth = 1f
                // For a 40 px tall header, y is 39.5, so the 1 px stroke lies exactly on the
                // bottom pixel row.
                val y = size.height - strokeWidth / 2
                drawLine(
                    strokeColor,
                    Offset(0f, y),
                    Offset(size.width, y),
                    strokeWidth,
                )
            }
            .padding(bottom = NewsSpacing.smallSpacing),
    )
}

/**
 * Each Preview annotation renders the screen once more, at a tall canvas, two device profiles and
 * a small 320x534 size. All use the light theme and an onClick that does nothing.
 */
@Composable
@Preview(name = "Overall Display", heightDp = 1200)
@Preview(name = "pixel4", device = "id:pixel_4")
@Preview(name = "nexus7", device = "id:Nexus 7")
@Preview(name = "nexusS", widthDp = 320, heightDp = 534)
fun PreviewDisplaySettingScreenScreen() {
    // The preview shows content only if this view model's uiState already has a value; otherwise
    // the screen draws nothing.
    val viewModel = DisplaySettingViewModel()
    DisplaySettingScreen(viewModel = viewModel, onClick = {}, theme = Theme.LIGHT)
}
