/*
 * Wraps an inflated layout with no binding logic and only hands its root view to RecyclerView.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FrameContentBinding

@StabilityInferred(parameters = 0)
class LoadingViewHolder(private val binding: FrameContentBinding) : RecyclerView.ViewHolder(binding.root) {
}
