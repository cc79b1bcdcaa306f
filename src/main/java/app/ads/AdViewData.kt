/*
 * Holds nine nullable values for one ad view; as a data class it compares by value and gets copy
 * and component functions, and exImpsUrlList may itself contain null entries.
 */
package app.ads

internal data class AdViewData(val omsdkJs: String?,
                               val aCookie: String?,
                               val adhtml: String?,
                               val bannerHeight: Int?,
                               val bannerWidth: Int?,
                               val impsUrl: String?,
                               val exImpsUrlList: List<String?>?,
                               val templateCode: String?,
                               val adID: String?)
