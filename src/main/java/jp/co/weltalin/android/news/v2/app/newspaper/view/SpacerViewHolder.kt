/*
 * Wraps an inflated frame layout with no bind logic and only passes its root view to RecyclerView.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FrameBinding

@StabilityInferred(parameters = 1)
class SpacerViewHolder(binding: FrameBinding) : RecyclerView.ViewHolder(binding.root) {
}
