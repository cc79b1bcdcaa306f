/*
 * Data class holding only an application Context, compared by value.
 */
package init

import android.content.Context

data class InitInput(
    val applicationContext: Context
)
