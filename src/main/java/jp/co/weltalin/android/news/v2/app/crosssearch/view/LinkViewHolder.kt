/*
 * Binds a WebLink row by making its text view clickable; the text itself is not set here.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.view

import android.view.View
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LinearTextBinding
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.WebLink

@StabilityInferred(parameters = 0)
class LinkViewHolder(binding: LinearTextBinding) : RecyclerView.ViewHolder(binding.root) {
    private val link: TextView = binding.textView

    fun bind(data: WebLink, callback: (Any) -> Unit) {
        // The WebLink itself is passed up, and the fragment opens its linkUrl in the browser.
        link.setOnClickListener { onLinkClick(callback, data, it) }
    }

    /**
     * The clicked view is not used, which the suppression acknowledges.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onLinkClick(callback: (Any) -> Unit,
                            data: WebLink,
                            view: View) {
        callback(data)
    }
}
