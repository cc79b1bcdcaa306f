/*
 * Registers a back-invoked callback on API 33 and later, and does nothing on older releases.
 * Api33BackCallback looks up the dispatcher from the view on each call, and does nothing when the
 * view yields none. One callback instance is kept, so unregister removes exactly what register
 * added.
 */
package app.ui.view

import android.os.Build
import android.view.View
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.annotation.RequiresApi

class BackCallbackHandler(view: View, onBackInvoked: () -> Unit) {

    private val callback: BackCallback =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Api33BackCallback(view, onBackInvoked)
        } else {
            NoOpBackCallback()
        }

    fun register() {
        callback.register()
    }

    fun unregisterCallback() {
        callback.unregister()
    }

    private interface BackCallback {
        fun register()
        fun unregister()
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private class Api33BackCallback(
        private val view: View,
        private val onBackInvoked: () -> Unit
    ) : BackCallback {

        private val callback = OnBackInvokedCallback {
            onBackInvoked()
        }

        override fun register() {
            // PRIORITY_OVERLAY places this callback ahead of callbacks registered with default
            // priority.
            view.findOnBackInvokedDispatcher()?.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_OVERLAY,
                callback
            )
        }

        override fun unregister() {
            view.findOnBackInvokedDispatcher()?.unregisterOnBackInvokedCallback(callback)
        }
    }

    private class NoOpBackCallback : BackCallback {
        override fun register() = Unit
        override fun unregister() = Unit
    }
}
