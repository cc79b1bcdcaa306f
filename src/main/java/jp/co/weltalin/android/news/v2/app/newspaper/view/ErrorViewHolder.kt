/*
 * Renders a NewspaperErrorItem's Error as an icon, a title, an optional subtitle and a retry view
 * that is shown only for retryable errors and reports taps back to the caller.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ConstraintTextBinding
import jp.co.weltalin.android.news.v2.domain.Error

@StabilityInferred(parameters = 0)
class ErrorViewHolder(private val binding: ConstraintTextBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: NewspaperErrorItem, onClick: (NewspaperErrorItem) -> Unit) {
        val error: Error = item.error
        with (binding) {
            iconImageView.setImageResource(error.smallImage)

            titleTextView.setText(error.title)
            // A description id of 0 or less counts as absent and hides the subtitle.
            subtitleTextView.isVisible = error.description > 0

            // setText is skipped for ids of 0 or less, which it could not resolve as resources.
            if (error.description > 0) {
                subtitleTextView.setText(error.description)
            }

            detailTextView.isVisible = error.retryable
            // The whole item is passed rather than the error, so the handler can tell Topics from
            // Full.
            detailTextView.setOnClickListener { onClick(item) }
        }
    }
}
