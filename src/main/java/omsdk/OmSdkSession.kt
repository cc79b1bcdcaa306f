package omsdk

import android.view.View
import measurement.FriendlyObstruction
import measurement.VerificationScript

/**
 * One viewability measurement session of an ad view. No OM SDK is linked into this build, so a
 * session only records its state and, in order, the events reported for it.
 */
class OmSdkSession(
    adView: View,
    val isVideo: Boolean,
    val adsdkVersionName: String,
    val verificationScripts: List<VerificationScript>,
    val contentUrl: String?,
    val vendorKey: String?,
    val omsdkJs: String?
) {
    /** The view measured; replaced when the session is resumed on another view. */
    var adView: View = adView
        internal set

    val friendlyObstructions: MutableSet<FriendlyObstruction> = LinkedHashSet()

    /** Events reported for this session, oldest first. */
    val events: MutableList<String> = ArrayList()

    var isPaused = false
        internal set

    var isFinished = false
        internal set

    var impressionReported = false
        internal set

    internal fun record(event: String) {
        events.add(event)
    }
}
