package network

import api.ServiceFactory
import okhttp3.OkHttpClient

/** [ServiceFactory] under the name that some clients use. */
object ColorPalette {
    @JvmStatic
    fun <T> create(service: Class<T>, client: OkHttpClient?): T = ServiceFactory.createService(service, client)

    @JvmStatic
    fun <T> createService(service: Class<T>, client: OkHttpClient?): T = ServiceFactory.createService(service, client)
}
