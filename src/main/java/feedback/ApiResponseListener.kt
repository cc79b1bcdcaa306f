/*
 * Callback contract for a raw HTTP outcome: a timeout, an error, or a success carrying the status
 * and body.
 */
package feedback

interface ApiResponseListener {
  fun onTimeout()
  fun onError(errorCode: Int?)
  fun onSuccess(statusCode: Int?, responseBody: String?)
}
