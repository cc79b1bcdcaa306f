/*
 * Caller callbacks for the block request, all optional no-ops by default.
 */
package feedback

interface BlockResultListener {
  fun onTimeout() {}
  fun onError(errorCode: Int?) {}
  fun onSuccess(statusCode: Int?) {}
}
