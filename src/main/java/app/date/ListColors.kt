package app.date

import androidx.core.content.ContextCompat
import app.context.ContextUtils

fun listTitleColor(isRead: Boolean): Int {
    val id = if (isRead) {
        R.color.list_item_read
    } else {
        R.color.list_item
    }
    // Returns the resolved color int rather than the resource id.
    return ContextCompat.getColor(ContextUtils.getAppContext(), id)
}
