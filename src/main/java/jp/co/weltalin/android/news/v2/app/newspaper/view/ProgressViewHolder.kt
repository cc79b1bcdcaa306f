/*
 * Wraps an inflated progress layout with no bind logic and only passes its root view to
 * RecyclerView.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ProgressBinding

@StabilityInferred(parameters = 1)
class ProgressViewHolder(binding: ProgressBinding) : RecyclerView.ViewHolder(binding.root) {
}
