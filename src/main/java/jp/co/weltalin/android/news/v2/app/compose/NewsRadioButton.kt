/*
 * Draws a radio indicator by picking one of two drawables from the selected flag; it handles no
 * clicks, so selection changes must come from the caller's state.
 */
package jp.co.weltalin.android.news.v2.app.compose

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import jp.co.weltalin.android.news.R

@Composable
fun NewsRadioButton(selected: Boolean, modifier: Modifier = Modifier) {
    val imageRes = if (selected) {
        R.drawable.ic_radio_on
    } else {
        R.drawable.ic_radio_off
    }
    Image(
        painter = painterResource(imageRes),
        contentDescription = null,
        modifier = modifier
    )
}
