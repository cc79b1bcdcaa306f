/*
 * Shows an error row, inline or full-screen; the constructor's fullScreen flag only picks which
 * layout is inflated. bind takes the icon, the title and an optional description from the item's
 * error. It shows the retry group only when the error is retryable. The retry button always gets a
 * listener that returns the whole ErrorItem to the caller.
 */
package jp.co.weltalin.android.news.v2.app.video.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.app.video.ErrorItem

class ErrorViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    constructor(
        inflater: LayoutInflater,
        parent: ViewGroup,
        fullScreen: Boolean = false
    ) : this(inflater.inflate(
        if (fullScreen) R.layout.list_item_full_error
        else R.layout.list_item_error,
        parent,
        false
    ))

    private val iconView: ImageView = view.findViewById(R.id.image)
    private val titleView: NewsTextView = view.findViewById(R.id.text_title)
    private val descriptionView: NewsTextView = view.findViewById(R.id.text_description)
    private val retryButton: TextView = view.findViewById(R.id.text_retry)
    /**
     * This is nullable because a layout may lack this id; when it is absent, retry visibility is
     * left as laid out.
     */
    private val retryGroup: Group? = view.findViewById(R.id.group_button)

    fun bind(errorItem: ErrorItem, onClick: (ErrorItem) -> Unit) {
        val error = errorItem.error

        // bind icon
        iconView.setImageResource(error.smallImage)

        // bind title
        titleView.setText(error.title)

        // bind description
        descriptionView.isVisible = error.description > 0
        // description is a resource id in which a positive value means present; zero or less hides
        // the view and skips setText, so no id of 0 is looked up.
        if (error.description > 0) {
            descriptionView.setText(error.description)
        }

        // bind retry
        retryGroup?.isVisible = error.retryable
        // The listener is attached even when the error is not retryable; it only takes effect if
        // the button is visible.
        retryButton.setOnClickListener {
            onClick(errorItem)
        }
    }
}
