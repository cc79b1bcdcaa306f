package lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Observes the whole process through ProcessLifecycleOwner: the app is in the foreground from
 * ON_START (first activity started) to ON_STOP (last activity stopped, after a short delay).
 */
class ProcessLifecycleObserver : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        isInForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        isInForeground = false
    }

    companion object {
        /** True while any activity of the app is started. */
        @JvmStatic
        @Volatile
        var isInForeground: Boolean = false
            private set
    }
}
