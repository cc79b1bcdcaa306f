package network

import api.ClientFactory
import okhttp3.OkHttpClient

/** [ClientFactory] under the name that some clients use. */
object ImageRequester {
    @JvmStatic
    fun createClient(): OkHttpClient = ClientFactory.createClient()
}
