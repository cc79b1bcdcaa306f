/*
 * Checks on every call which of the two content providers can be reached. A write is inserted into
 * each reachable provider. A read queries them in order, primary first, and returns the first
 * non-null value. Security and other exceptions become error responses instead of propagating.
 */
package storageclient

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import jp.co.zalrorex.lysharedstorage.GetSharedDataResponse
import jp.co.zalrorex.lysharedstorage.ShareDataResponse
import jp.co.zalrorex.lysharedstorage.provider.SharedDataProvider.Companion.readValueBytes
import sharedstorage.PrimarySharedDataProvider
import sharedstorage.SecondarySharedDataProvider
import sharedstorage.SharedData
import sharedstorage.SharedDataClient

/**
 * Reads and writes shared data through the primary and secondary shared-data content providers.
 * A write goes to every provider that is installed; a read returns the first value found.
 */
class DefaultSharedDataClient(context: Context) : SharedDataClient {

    /**
     * Uses the application context's resolver, so the client does not keep a shorter-lived
     * context.
     */
    private val resolver = context.applicationContext.contentResolver

    private val uris: List<Uri> = listOf(
        PrimarySharedDataProvider.contentUri,
        SecondarySharedDataProvider.contentUri
    )

    /**
     * A provider counts as available when a client can be acquired for it. The client is closed at
     * once, since it is only a probe.
     */
    private fun availableUris(): List<Uri> = uris.filter { uri ->
        resolver.acquireContentProviderClient(uri)?.also { it.close() } != null
    }

    override fun share(key: String, value: ByteArray): ShareDataResponse {
        val targets = availableUris()
        // With neither provider reachable, nothing is written.
        if (targets.isEmpty()) return ShareDataResponse.Error.NO_CONTENT_PROVIDERS
        val values = ContentValues().apply {
            put("key", key)
            put("value", value)
        }
        return try {
            // If an insert throws after an earlier provider was already written, that write stays
            // and an error is returned.
            targets.forEach { resolver.insert(it, values) }
            ShareDataResponse.Success
        } catch (e: SecurityException) {
            ShareDataResponse.Error.NOT_PERMITTED
        } catch (e: Exception) {
            ShareDataResponse.Error.UNKNOWN
        }
    }

    override fun get(key: String): GetSharedDataResponse {
        val targets = availableUris()
        if (targets.isEmpty()) return GetSharedDataResponse.Error.NO_CONTENT_PROVIDERS
        return try {
            for (uri in targets) {
                // use closes the cursor. A null cursor or null bytes moves on to the next
                // provider.
                val bytes = resolver.query(uri, null, "key = ?", arrayOf(key), null)?.use { it.readValueBytes() }
                if (bytes != null) return GetSharedDataResponse.Success(SharedData(key, bytes))
            }
            // Every reachable provider was queried and none had the key.
            GetSharedDataResponse.Error.NO_DATA_AVAILABLE
        } catch (e: SecurityException) {
            GetSharedDataResponse.Error.NOT_PERMITTED
        } catch (e: Exception) {
            GetSharedDataResponse.Error.UNKNOWN
        }
    }
}
