/*
 * A SharedDataProvider base for the primary store, exposing the content URI that clients use to
 * reach its shared data.
 */
package sharedstorage

import android.net.Uri
import jp.co.zalrorex.lysharedstorage.provider.SharedDataProvider

abstract class PrimarySharedDataProvider : SharedDataProvider() {
    companion object {
        val contentUri: Uri = Uri.parse("content://jp.co.zalrorex.lysharedstorage.provider.primary/sharedData")
    }
}
