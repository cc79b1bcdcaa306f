/*
 * Keeps one process-wide activation flag and applies session state changes and events directly to
 * OmSdkSession objects. startSession yields a session only after activate has succeeded. Every
 * other call first checks isSessionValid, so a null or finished session makes it return false and
 * change nothing.
 */
package omsdk

import android.content.Context
import android.view.View
import measurement.FriendlyObstruction
import measurement.VerificationScript

/**
 * Session calls for native ads. Stands in for the OM SDK (none is linked into this build): it
 * keeps the sessions and records the reported events.
 */
object OmSdkWrapper {

    /** True once [activate] has been given a context. */
    var isActive = false
        /**
         * Set only by activate and never reset, so one successful activation lasts for the rest of
         * the process.
         */
        private set

    @JvmStatic
    fun activate(context: Context?): Boolean {
        // A null context fails without clearing an earlier activation.
        if (context == null) {
            return false
        }
        isActive = true
        return true
    }

    /** A session is valid while it has been neither finished nor left null. */
    @JvmStatic
    fun isSessionValid(session: OmSdkSession?): Boolean {
        return session != null && !session.isFinished
    }

    @JvmStatic
    fun startSession(
        adView: View,
        withoutId: Boolean,
        isVideo: Boolean,
        adsdkVersionName: String,
        verificationScripts: List<VerificationScript>,
        contentUrl: String?,
        vendorKey: String?,
        omsdkJs: String?,
        vararg friendlyObstructions: FriendlyObstruction
    ): OmSdkSession? {
        // No session without activation or without a non-blank script, so callers must handle
        // null.
        if (!isActive || omsdkJs.isNullOrBlank()) {
            return null
        }
        val session = OmSdkSession(adView, isVideo, adsdkVersionName, verificationScripts, contentUrl, vendorKey, omsdkJs)
        session.friendlyObstructions.addAll(friendlyObstructions)
        // Unless withoutId is set, the first event names the measured view by its identity hash,
        // for example "start:123456".
        session.record(if (withoutId) "start" else "start:${System.identityHashCode(adView)}")
        return session
    }

    @JvmStatic
    fun pause(session: OmSdkSession?, context: Context?): Boolean {
        if (!isSessionValid(session) || context == null) {
            return false
        }
        session!!.isPaused = true
        session.record("pause")
        return true
    }

    @JvmStatic
    fun resume(session: OmSdkSession?, adView: View, vararg friendlyObstructions: FriendlyObstruction): Boolean {
        if (!isSessionValid(session)) {
            return false
        }
        session!!.adView = adView
        // Resume replaces the obstruction set instead of adding to it, so obstructions from
        // earlier calls are dropped.
        session.friendlyObstructions.clear()
        session.friendlyObstructions.addAll(friendlyObstructions)
        session.isPaused = false
        session.record("resume")
        return true
    }

    @JvmStatic
    fun finish(session: OmSdkSession?): Boolean {
        if (!isSessionValid(session)) {
            return false
        }
        // Once finished, isSessionValid is false, so a second finish returns false and records no
        // second "finish".
        session!!.isFinished = true
        session.record("finish")
        return true
    }

    /** An impression is reported at most once per session. */
    @JvmStatic
    fun reportImpression(session: OmSdkSession?, isVideo: Boolean): Boolean {
        // The first call records "impression" or "impression:video" and returns true. Any later
        // call returns false and records nothing.
        if (!isSessionValid(session) || session!!.impressionReported) {
            return false
        }
        session.impressionReported = true
        session.record(if (isVideo) "impression:video" else "impression")
        return true
    }

    @JvmStatic
    fun sendVideoClickEvent(session: OmSdkSession?): Boolean {
        return recordEvent(session, "click")
    }

    @JvmStatic
    fun recordEvent(session: OmSdkSession?, event: String): Boolean {
        if (!isSessionValid(session)) {
            return false
        }
        session!!.record(event)
        return true
    }
}
