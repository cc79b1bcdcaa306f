/*
 * Shows an ImageData picture through Coil, requesting its URL at the data's own width and height,
 * with an optional error drawable and crossfade; in inspection mode a local drawable is painted
 * instead, and outside it an empty URL emits nothing.
 */
package jp.co.weltalin.android.news.v2.app.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.base.data.ImageData

/**
 * 画像表示
 */
@Composable
fun NewsImage(
    image: ImageData,
    modifier: Modifier,
    fadeTime: Int? = null,
    @DrawableRes errorResId: Int? = null,
    @DrawableRes previewResId: Int = R.drawable.news_header_logo,
    isPreview: Boolean = LocalInspectionMode.current
) {
    // Returning early leaves no Image in the layout, so the modifier's size is not reserved.
    if (image.url.isNullOrEmpty() && !isPreview) {
        return
    }
    // isPreview defaults to the inspection flag, so tooling never builds a network request.
    val painter = if (isPreview) {
        painterResource(id = previewResId)
    } else {
        val imageLoader = LocalImageLoader.current
        val builder = ImageRequest.Builder(LocalContext.current)
            .data(image.url)
        builder.size(image.width, image.height)
        // Error drawable and crossfade are only set when given; otherwise Coil's defaults apply.
        errorResId?.let {
            builder.error(it)
        }
        fadeTime?.let {
            builder.crossfade(it)
        }
        rememberImagePainter(
            request = builder.build(),
            imageLoader = imageLoader
        )
    }

    // FillWidth scales the picture to the modifier's width, keeping its aspect ratio.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.FillWidth
    )
}

@Preview()
@Composable
fun PreviewNewsImage() {
    // The preview drawable is shown here whatever the URL holds, since isPreview is true under
    // tooling.
    NewsImage(ImageData.emptyImage(), Modifier.size(550.dp))
}
