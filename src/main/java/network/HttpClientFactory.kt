package network

import api.ClientConfig
import api.ClientFactory
import okhttp3.OkHttpClient

/** [ClientFactory] under the name that some clients use. */
object HttpClientFactory {
    @JvmStatic
    fun create(config: ClientConfig): OkHttpClient = ClientFactory.build(config)
}
