/*
 * Pairs each ad SDK failure with a numeric code and a message; codes run from 101 to 122 but skip
 * 107 and 115 to 117.
 */
package jp.co.weltalin.android.ads.data

/**
 * Codes are not contiguous, so a code cannot be worked out from the ordinal: ADS_IS_NOT_FOUND has
 * ordinal 12 but code 114.
 */
internal enum class YJAdErrorCode(val code: Int, val message: String) {
    MISSING_PERMISSION_INTERNET(101, "missing permission: INTERNET"),
    AD_UNITID_IS_NULL(102, "AdUnitId is null"),
    NO_SUPPORT_ADTYPE(103, "does not support AdType"),
    FAILED_TO_PARSE_AD_JSON(104, "failed to parse ad JSON"),
    FAILED_TO_BASE64_DECODE(105, "failed to decode to BASE64"),
    AD_UNITID_RETURNED_BY_AD_SERVER_IS_NULL(106, "AdUnitID returned by ad server is null"),
    ACCESSTOKEN_AUTHENTICATION_ERROR(108, "AccessToken authentication error"),
    AD_DATA_ERROR(109, "invalid ad data"),
    AD_REQUEST_ERROR(110, "invalid response data"),
    AD_SERVER_ERROR(111, "ad server error"),
    UNEXPECTED_HTTP_STATUS(112, "unexpected HTTP status"),
    NOT_IN_FOREGROUND(113, "Failed to load AD. The application was not detected as foreground mode."),
    ADS_IS_NOT_FOUND(114, "Ads is not found"),
    /**
     * The VAST entries resume at 118, after the unused 115 to 117.
     */
    VAST_LIST_IS_EMPTY(118, ""),
    VAST_DATA_IS_NULL(119, ""),
    VAST_STRING_IS_EMPTY(120, ""),
    DEVICE_INFO_IS_NULL(121, ""),
    AUCTION_CAROUSEL_WINDOW_SIZE_IS_NULL(122, "failed to create AuctionCarouselView because window size is null")
}
