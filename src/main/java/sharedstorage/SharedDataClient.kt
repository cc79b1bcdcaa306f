/*
 * Defines storing and reading byte values by key in shared storage. The companion's create returns
 * a DefaultSharedDataClient built on the given context.
 */
package sharedstorage

import android.content.Context
import jp.co.zalrorex.lysharedstorage.GetSharedDataResponse
import jp.co.zalrorex.lysharedstorage.ShareDataResponse
import storageclient.DefaultSharedDataClient

interface SharedDataClient {

    companion object factory {
        fun create(context: Context): SharedDataClient {
            return DefaultSharedDataClient(context)
        }
    }

    fun share(key: String, value: ByteArray): ShareDataResponse

    fun get(key: String): GetSharedDataResponse
}
