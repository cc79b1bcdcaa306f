package network

/** [api.ClientConfig] under the name that some clients use. */
typealias RequestHeaders = api.ClientConfig
