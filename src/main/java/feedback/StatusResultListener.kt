/*
 * Caller callbacks for the status request, all optional no-ops by default.
 */
package feedback

interface StatusResultListener {
  fun onTimeout() {}
  fun onError(errorCode: Int?) {}
  fun onSuccess(statusCode: Int?, responseData: StatusResponseData?) {}
}
