/*
 * Connects caller callbacks to login, logout and account-switch events that the CybeVio SDK
 * publishes as a LiveData of maps. observeLoginEvents finds that LiveData by reflection, wraps the
 * three callbacks in an Observer that dispatches on the map's event entry, and attaches it with
 * observeForever, so delivery follows no lifecycle. One registration is held at a time, and
 * calling again replaces it.
 */
package acookie

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.YJLoginManagerForReflection

/**
 * A Login Event Observer.
 */
class LoginEventObserver {

    /**
     * Kept so the next observeLoginEvents call can detach the old observer from the LiveData it
     * was attached to.
     */
    private var observer: Observer<Map<String, Any>>? = null
    private var liveData: LiveData<Map<String, Any>>? = null

    /**
     * Creates the observer for login events.
     *
     * @param onLoginSuccess login success callback
     * @param onLogoutSuccess logout success callback
     * @param onSwitchSuccess account switch success callback
     */
    fun observeLoginEvents(
        onLoginSuccess: () -> Unit,
        onLogoutSuccess: () -> Unit,
        onSwitchSuccess: () -> Unit
    ) {
        val loginSuccessCopy = onLoginSuccess
        val logoutSuccessCopy = onLogoutSuccess
        val switchSuccessCopy = onSwitchSuccess

        // Any previous observer is detached before the new one is attached to the SDK LiveData.
        observer?.let { liveData?.removeObserver(it) }
        observer = Observer<Map<String, Any>> { data: Map<String, Any> ->
            dispatchLoginEvent(
                loginSuccessCopy,
                logoutSuccessCopy,
                switchSuccessCopy,
                data
            )
        }
        // If no LiveData is found, this is null and the new observer is never attached, so no
        // callbacks fire, while the old observer has already been detached.
        liveData = findLiveData() as? LiveData<Map<String, Any>>
        // LiveData requires observeForever to be called on the main thread, and the observer stays
        // attached until a later observeLoginEvents call removes it.
        observer?.let { liveData?.observeForever(it) }
    }

    companion object {

        /**
         * Gets the login event data from CybeVio SDK.
         *
         * @return [LiveData<*>]
         */
        fun findLiveData(): LiveData<*>? {
            // A missing liveData field falls back to the legacy getInstance().getLiveData() route;
            // a field holding something other than LiveData gives null without the fallback.
            return try {
                val yLoginManagerClass = YJLoginManagerForReflection::class.java
                val liveDataField = yLoginManagerClass.getDeclaredField("liveData")
                liveDataField.isAccessible = true
                liveDataField.get(null) as? LiveData<*>
            } catch (e: ReflectiveOperationException) {
                findLiveDataLegacy()
            }
        }

        private fun dispatchLoginEvent(
            onLoginSuccess: () -> Unit,
            onLogoutSuccess: () -> Unit,
            onSwitchSuccess: () -> Unit,
            data: Map<String, Any>
        ) {
            // Only the three success names call anything; failure events, unknown names and a
            // missing event key are ignored.
            when (data["event"]) {
                "onLoginSuccess" -> onLoginSuccess()
                "onLoginFailure" -> {
                } // no-op
                "onLogoutSuccess" -> onLogoutSuccess()
                "onLogoutFailure" -> {
                } // no-op
                "onSwitchSuccess" -> onSwitchSuccess()
                "onSwitchFailure" -> {
                } // no-op
            }
        }

        private fun findLiveDataLegacy(): LiveData<*>? {
            return try {
                val yLoginManagerClass = YJLoginManager::class.java
                val getInstanceMethod = yLoginManagerClass.getMethod("getInstance")
                val yLoginManagerInstance = getInstanceMethod.invoke(null)
                val getLiveDataMethod = yLoginManagerInstance.javaClass.getMethod("getLiveData")
                val event = getLiveDataMethod.invoke(yLoginManagerInstance)
                event as? LiveData<*>
            } catch (e: ReflectiveOperationException) {
                null
            }
        }
    }
}
