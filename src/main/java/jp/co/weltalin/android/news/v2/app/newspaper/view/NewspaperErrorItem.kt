/*
 * Error row for the newspaper list, either a topics-section or a full variant, each carrying an
 * Error.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

import jp.co.weltalin.android.news.v2.domain.Error

sealed class NewspaperErrorItem {
    abstract val error: Error

    data class Topics(override val error: Error) : NewspaperErrorItem()
    data class Full(override val error: Error) : NewspaperErrorItem()
}
