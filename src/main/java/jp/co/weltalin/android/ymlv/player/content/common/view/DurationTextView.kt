/*
 * Shows its text with one leading minus sign removed, so a value such as -0:42 appears as 0:42. It
 * also makes itself visible whenever text is set.
 */
package jp.co.weltalin.android.ymlv.player.content.common.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

internal class DurationTextView(
    context: Context,
    attrs: AttributeSet?
) : TextView(context, attrs) {

    override fun setText(text: CharSequence?, type: BufferType) {
        var seq = text
        // Shown without a leading minus sign
        if (!TextUtils.isEmpty(text) && TextUtils.equals(text?.subSequence(0, 1), "-")) {
            seq = text?.subSequence(1, text.length)
        }
        super.setText(seq, type)
        if (visibility != VISIBLE) {
            visibility = VISIBLE
        }
    }
}
