/*
 * Shows a string resource in which one stretch of characters is clickable and runs the caller's
 * callback. bind builds a fresh SpannableString each time, attaches a ClickableSpan subclass at
 * fixed offsets, and sets LinkMovementMethod so taps on the span reach onClick. The link color
 * comes from a color resource.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import jp.co.weltalin.android.news.R
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.context.ContextUtils

class LinkTextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val textView: TextView = view.findViewById(R.id.link_text)

    companion object {
        fun getLayoutId(): Int {
            return R.layout.module_comment_link_text
        }

        fun getAltLayoutId(): Int {
            return R.layout.module_comment_link_text_bold
        }
    }

    fun bind(clickCallback: () -> Unit) {
        val totalText = ContextUtils.getStringById(R.string.yahoo_comment_new_policy_grant_enthusiasts)
        val sstr = SpannableString(totalText)
        val clickableSpan = CallbackClickableSpan(clickCallback)
        // Offsets 43 to 46, end exclusive, cover three characters of this resource's text. setSpan
        // throws if the string is shorter than 46, and any edit to the wording shifts which
        // characters are clickable.
        sstr.setSpan(clickableSpan, 43, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView.text = sstr
        // Without a LinkMovementMethod, taps never reach the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setLinkTextColor(ContextUtils.getColorById(R.color.red_25))
    }

    private class CallbackClickableSpan(private val clickCallback: () -> Unit) : ClickableSpan() {
        override fun onClick(textView: View) {
            clickCallback()
        }
    }
}
