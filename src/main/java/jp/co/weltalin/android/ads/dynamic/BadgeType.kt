package jp.co.weltalin.android.ads.dynamic

/**
 * Badge type of the recommended item.
 */
enum class BadgeType(val value: String) {

    /**
     * Each constant carries its lowercase string form in value.
     */
    DISCOUNT("discount"),
    OTHER("other")
}
