/*
 * Holds the request-side values written to the measurement payload's request columns.
 */
package measurement

internal data class RequestInfoData(val adUnitId: String?, val urlHost: String?, val isTest: Boolean)
