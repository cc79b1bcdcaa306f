package measurement

/**
 * The device facts a measurement record carries: the network type the request went out on, or
 * null until it is known.
 */
internal class DeviceInfoData {
    private var networkType: String? = null

    val network: String?
        get() = networkType

    fun setNetwork(network: String?) {
        networkType = network
    }
}
