/*
 * Turns banner and video ad calls into calls on OmSdkWrapper, so the wrapper's validity rule
 * applies to every session method here: a null or finished session returns false and records
 * nothing. Sessions come from createSession, which activates the wrapper before starting one. The
 * video callbacks encode each event as text, with its arguments joined by colons, and discard the
 * wrapper's result. For example, videoStart(s, 30.0f, 0.5f) records "videoStart:30.0:0.5".
 */
package omsdk

import android.content.Context
import android.view.View
import measurement.FriendlyObstruction
import measurement.VerificationScript

/**
 * Session calls for HTML banners and video ads, on top of [OmSdkWrapper]. No OM SDK is linked
 * into this build: sessions only record what is reported to them.
 */
object OmSdkHelper {

    /**
     * Puts the OM SDK script into the ad HTML, at the start of its head (or of the document when
     * it has none), so it runs before the ad's own scripts.
     */
    @JvmStatic
    fun injectOmSdkJs(omsdkJs: String, html: String): String {
        val script = "<script type=\"text/javascript\">$omsdkJs</script>"
        // Finds the first opening head tag, in any letter case and with or without attributes. For
        // example, in "<HTML><Head id=x><title>" it matches "<Head id=x>".
        val head = Regex("<head[^>]*>", RegexOption.IGNORE_CASE).find(html)
            ?: return script + html
        // range.last is the inclusive index of the tag's closing '>', so adding 1 splits the HTML
        // just after the tag and puts the script first inside the head.
        return html.substring(0, head.range.last + 1) + script + html.substring(head.range.last + 1)
    }

    /**
     * Activation has to come first, because startSession returns null while the wrapper is
     * inactive. The session is always started as non-video here. withoutUrl drops contentUrl. The
     * result is still null when omsdkJs is blank.
     */
    @JvmStatic
    fun createSession(
        wv: View,
        withoutId: Boolean,
        withoutUrl: Boolean,
        adsdkVersionName: String,
        verificationScriptUrls: List<VerificationScript>,
        contentUrl: String?,
        vendorKey: String?,
        omsdkJs: String,
        vararg friendlyObstructions: FriendlyObstruction
    ): OmSdkSession? {
        OmSdkWrapper.activate(wv.context)
        return OmSdkWrapper.startSession(
            wv, withoutId, false, adsdkVersionName, verificationScriptUrls,
            if (withoutUrl) null else contentUrl, vendorKey, omsdkJs, *friendlyObstructions
        )
    }

    /**
     * Adds to the session's LinkedHashSet, so an obstruction equal to one already held is ignored
     * and insertion order is kept.
     */
    @JvmStatic
    fun addFriendlyObstructions(session: OmSdkSession?, vararg friendlyObstructions: FriendlyObstruction): Boolean {
        if (!OmSdkWrapper.isSessionValid(session)) {
            return false
        }
        session!!.friendlyObstructions.addAll(friendlyObstructions)
        return true
    }

    @JvmStatic
    fun removeAllFriendlyObstructions(session: OmSdkSession?): Boolean {
        if (!OmSdkWrapper.isSessionValid(session)) {
            return false
        }
        session!!.friendlyObstructions.clear()
        return true
    }

    /**
     * Same as resumeSession: the session's whole obstruction set is replaced by the given array,
     * not added to, and the session is unpaused.
     */
    @JvmStatic
    fun registerAdView(session: OmSdkSession?, adView: View, friendlyObstructions: Array<FriendlyObstruction>): Boolean {
        return OmSdkWrapper.resume(session, adView, *friendlyObstructions)
    }

    @JvmStatic
    fun resumeSession(session: OmSdkSession?, adView: View, vararg friendlyObstructions: FriendlyObstruction): Boolean {
        return OmSdkWrapper.resume(session, adView, *friendlyObstructions)
    }

    /**
     * Also returns false when context is null, leaving the session unpaused.
     */
    @JvmStatic
    fun pauseSession(session: OmSdkSession?, context: Context?): Boolean {
        return OmSdkWrapper.pause(session, context)
    }

    /**
     * After this the session is invalid, so every later call on it here returns false or records
     * nothing.
     */
    @JvmStatic
    fun finishSession(session: OmSdkSession?): Boolean {
        return OmSdkWrapper.finish(session)
    }

    /**
     * A null message is rendered by the string template, so it records "error:null".
     */
    @JvmStatic
    fun reportError(session: OmSdkSession?, message: String?): Boolean {
        return OmSdkWrapper.recordEvent(session, "error:$message")
    }

    /**
     * Records, for example, "loaded:true:preroll" for isAutoPlay true and position "preroll".
     */
    @JvmStatic
    fun videoLoaded(session: OmSdkSession?, isAutoPlay: Boolean, position: String) {
        OmSdkWrapper.recordEvent(session, "loaded:$isAutoPlay:$position")
    }

    @JvmStatic
    fun videoStart(session: OmSdkSession?, duration: Float, volume: Float) {
        OmSdkWrapper.recordEvent(session, "videoStart:$duration:$volume")
    }

    @JvmStatic
    fun videoFirstQuartile(session: OmSdkSession?) {
        OmSdkWrapper.recordEvent(session, "firstQuartile")
    }

    @JvmStatic
    fun videoMidPoint(session: OmSdkSession?) {
        OmSdkWrapper.recordEvent(session, "midpoint")
    }

    @JvmStatic
    fun videoThirdQuartile(session: OmSdkSession?) {
        OmSdkWrapper.recordEvent(session, "thirdQuartile")
    }

    @JvmStatic
    fun videoComplete(session: OmSdkSession?) {
        OmSdkWrapper.recordEvent(session, "complete")
    }

    @JvmStatic
    fun videoPause(session: OmSdkSession?) {
        OmSdkWrapper.recordEvent(session, "videoPause")
    }

    @JvmStatic
    fun videoResume(session: OmSdkSession?) {
        OmSdkWrapper.recordEvent(session, "videoResume")
    }

    @JvmStatic
    fun videoBufferStart(session: OmSdkSession?) {
        OmSdkWrapper.recordEvent(session, "bufferStart")
    }

    @JvmStatic
    fun videoBufferFinish(session: OmSdkSession?) {
        OmSdkWrapper.recordEvent(session, "bufferFinish")
    }

    /**
     * Records, for example, "volumeChange:0.0" when the player is muted.
     */
    @JvmStatic
    fun videoVolumeChange(session: OmSdkSession?, volume: Float) {
        OmSdkWrapper.recordEvent(session, "volumeChange:$volume")
    }

    @JvmStatic
    fun videoPlayerStateChange(session: OmSdkSession?, state: String) {
        OmSdkWrapper.recordEvent(session, "playerStateChange:$state")
    }
}
