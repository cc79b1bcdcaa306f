/*
 * Runs a suspend block at once on the calling thread, with no dispatching, and routes its outcome
 * to a completion. The first two functions install the completion's thread context around the
 * first run and resume the completion directly when the block finishes without suspending. The
 * runScoped pair instead use the ScopeCoroutine itself as the completion. They return the value,
 * throw the failure, or return COROUTINE_SUSPENDED so the caller suspends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine.start

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

internal fun <T> (suspend () -> T).callUndispatched(completion: Continuation<T>) {
    // The probed completion is used both for starting and for resuming, so debug probes observe
    // the whole run.
    val probeCompletion = probeCoroutineCreated(completion)
    val result = try {
        val oldContext = completion.context
        val newValue = updateThreadContext(oldContext, null)
        try {
            startCoroutineUninterceptedOrReturn(probeCompletion)
        } finally {
            // Because this runs in finally, the caller's thread context is back in place before
            // the completion is resumed, even when the block throws.
            restoreThreadContext(oldContext, newValue)
        }
    } catch (e: Throwable) {
        probeCompletion.resumeWithException(e)
        return
    }
    // When the block suspended, it resumes probeCompletion itself later, so nothing is done here.
    @Suppress("UNCHECKED_CAST")
    if (result !== COROUTINE_SUSPENDED) probeCompletion.resume(result as T)
}

internal fun <R, T> (suspend R.() -> T).callUndispatchedWithReceiver(
    receiver: R,
    completion: Continuation<T>
) {
    val probeCompletion = probeCoroutineCreated(completion)
    val result = try {
        val oldContext = completion.context
        val newValue = updateThreadContext(oldContext, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, probeCompletion)
        } finally {
            restoreThreadContext(oldContext, newValue)
        }
    } catch (e: Throwable) {
        probeCompletion.resumeWithException(e)
        return
    }
    @Suppress("UNCHECKED_CAST")
    if (result !== COROUTINE_SUSPENDED) probeCompletion.resume(result as T)
}

internal fun <T, R> ScopeCoroutine<T>.runScoped(receiver: R, block: suspend R.() -> T): Any? {
    // A synchronous throw becomes CompletedExceptionally, so it takes the same completion path as
    // a returned value.
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // makeCompletingOnce hands the result to the coroutine; if children are still running, the
    // state is COMPLETING_WAITING_CHILDREN and the caller suspends until they finish.
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    return if (state is CompletedExceptionally) throw state.cause
    else state.unboxState()
}

internal fun <T, R> ScopeCoroutine<T>.runScopedTimeoutAware(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    return if (state is CompletedExceptionally) {
        val cause = state.cause
        // Example: if this coroutine's own timeout fired but the block caught it and returned 5,
        // the call returns 5; a timeout that belongs to another coroutine is rethrown.
        if (!(cause is TimeoutCancellationException && cause.coroutine === this)) {
            throw cause
        }
        // Timed out by this very coroutine: report the block's own outcome instead.
        if (result is CompletedExceptionally) throw result.cause
        result
    } else {
        state.unboxState()
    }
}
