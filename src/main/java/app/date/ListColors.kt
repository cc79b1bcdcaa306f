package app.date

import androidx.core.content.ContextCompat
import app.context.ContextUtils
import jp.co.weltalin.android.news.R

fun listTitleColor(isRead: Boolean): Int {
    val id = if (isRead) {
        R.color.list_item_read
    } else {
        R.color.list_item
    }
    // Returns the resolved color int rather than the resource id.
    return ContextCompat.getColor(ContextUtils.getAppContext(), id)
}

/**
 * The function above under the name that its callers use, `ListColors.listTitleColor()`.
 */
object ListColors {
    @JvmStatic fun listTitleColor(isRead: Boolean): Int = app.date.listTitleColor(isRead)
}
