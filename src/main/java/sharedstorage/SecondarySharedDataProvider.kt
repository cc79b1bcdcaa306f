/*
 * A SharedDataProvider base for the secondary store, exposing the content URI that clients use to
 * reach its shared data.
 */
package sharedstorage

import android.net.Uri
import jp.co.zalrorex.lysharedstorage.provider.SharedDataProvider

abstract class SecondarySharedDataProvider : SharedDataProvider() {
    companion object {
        val contentUri: Uri = Uri.parse("content://jp.co.zalrorex.lysharedstorage.provider.secondary/sharedData")
    }
}
