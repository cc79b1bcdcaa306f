/*
 * Adapts a Kotlin function to a lifecycle Observer. Equality and hash code follow the wrapped
 * function, so separate wrappers of the same function instance compare equal.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit): Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<Unit> {
        return function
    }

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Any Observer that also implements FunctionAdapter is compared by its delegate, not only
        // a FunctionObserver.
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        } else {
            return false
        }
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
