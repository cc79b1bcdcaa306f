/*
 * Shows the comment bubble icon, tinting it by buzz state and hiding it when there are no
 * comments.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import app.context.ContextUtils
import jp.co.weltalin.android.news.R

/**
 * コメント数表示バブルアイコン
 */
class CommentCountImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    init {
        // The default icon is set only when the layout supplied no drawable.
        if (drawable == null) {
            ResourcesCompat.getDrawable(resources, R.drawable.v2_ic_comment, null).also {
                setImageDrawable(it)
            }
        }
    }

    /**
     * Yellow when buzzing, purple grey otherwise, applied as a color filter.
     */
    fun setColor(isBuzzing: Boolean) {
        setColorFilter(
            if (isBuzzing) ContextUtils.getColorById(R.color.bright_yellow)
            else ContextUtils.getColorById(R.color.purple_grey)
        )
    }

    /**
     * GONE, so the hidden icon takes no layout space.
     */
    fun setVisibility(hasComment: Boolean) {
        visibility = if (hasComment) VISIBLE else GONE
    }
}
