package jp.co.weltalin.android.ads.sharedlib.omsdk

/**
 * Why a view laid over an ad may cover it without counting against its viewability.
 */
enum class YJFriendlyObstructionType {
    /** Controls of a video ad, such as play, pause or mute buttons. */
    VIDEO_CONTROLS,

    /** A view that is not visible to the user. */
    NOT_VISIBLE,

    /** Any other reason. */
    OTHER
}
