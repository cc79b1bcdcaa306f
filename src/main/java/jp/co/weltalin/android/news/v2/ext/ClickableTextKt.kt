/*
 * Builds styled text for a TextView from pieces whose given ranges become tappable links, or wraps
 * one substring of the view's current text in a link. Both paths attach a ClickableSpan without an
 * underline, install LinkMovementMethod so taps reach the spans, and apply the same link color.
 */
package jp.co.weltalin.android.news.v2.ext

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.context.ContextUtils
import jp.co.weltalin.android.news.R

/**
 * Each piece's ranges index into that piece's own text, so offsets restart at zero for every
 * piece; the styled pieces are then appended in argument order.
 */
fun TextView.setClickableSpans(vararg clickableTexts: ClickableText) {
    val spannableStringBuilder = SpannableStringBuilder()
    clickableTexts.forEach {
        val spannableString = SpannableString(it.text)
        it.clickableParts.forEach { clickable ->
            if (clickable.start < 0) {
                // 位置が不正な場合はリンクなしのテキストだけを表示する
                this.text = clickableTexts.fold("") { str, obj -> str + obj.text }
                return
            }
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = clickable.onClick()

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, clickable.start, clickable.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        spannableStringBuilder.append(spannableString)
    }
    text = spannableStringBuilder
    movementMethod = LinkMovementMethod.getInstance()
    setLinkTextColor(ContextUtils.getColorById(R.color.all_ass_text_link))
}

fun TextView.setCallbackSpan(callbackString: String, onClick: (View) -> Unit) {
    // Only the first occurrence is linked, and when the substring is absent the view is left as it
    // was.
    val callbackIndex = text.indexOf(callbackString)
    if (callbackIndex < 0) {
        return
    }
    SpannableString(this.text).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick(widget)

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, callbackIndex, callbackIndex + callbackString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = this
        movementMethod = LinkMovementMethod.getInstance()
        setLinkTextColor(ContextUtils.getColorById(R.color.all_ass_text_link))
    }
}
