/*
 * Shows a comment count whose text, visibility, weight and color follow the comment and buzz
 * flags.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import app.context.ContextUtils
import jp.co.weltalin.android.news.R

class CommentCountTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    fun bindComment(commentCount: String?, hasComment: Boolean, isBuzzing: Boolean) {
        // A null count leaves the current text unchanged.
        commentCount?.let {
            text = it
        }
        visibility = if (hasComment) VISIBLE else GONE
        // Buzzing counts are bold; setColor must be called separately to get the matching yellow.
        typeface = if (isBuzzing) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    fun setColor(isBuzzing: Boolean) {
        setTextColor(
            if (isBuzzing) ContextUtils.getColorById(R.color.bright_yellow)
            else ContextUtils.getColorById(R.color.purple_grey)
        )
    }
}
