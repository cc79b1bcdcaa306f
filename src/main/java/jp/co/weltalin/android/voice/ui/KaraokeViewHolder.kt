/*
 * Looks up the karaoke hint line and checkmark inside the given root view once, at construction.
 */
package jp.co.weltalin.android.voice.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

internal class KaraokeViewHolder(
    val rootView: View
) {
    private val karaokeHintLine: LinearLayout = rootView.findViewById(R.id.i)
    private val karaokeCheckmark: ImageView = rootView.findViewById(R.id.g)
}
