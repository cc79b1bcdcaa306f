/*
 * Closes a possibly-null resource, and on an existing failure it attaches close errors to that
 * failure.
 */
package util

internal fun AutoCloseable?.closeFinally(cause: Throwable?) = when {
  this == null -> {}
  // With no pending cause, an exception thrown by close propagates to the caller.
  cause == null -> close()
  else ->
    try {
      close()
    } catch (closeException: Throwable) {
      // The close failure is recorded on cause and swallowed, so the original exception stays
      // primary.
      cause.addSuppressed(closeException)
    }
}
