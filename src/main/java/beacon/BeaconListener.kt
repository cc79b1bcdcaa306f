package beacon

/**
 * Told how a beacon request ended: success is HTTP 200; anything else, or no response, is a failure.
 */
internal interface BeaconListener {
    fun onBeaconResponseSuccess(response: HttpResponseData)

    fun onBeaconResponseFailed(response: HttpResponseData?)
}
