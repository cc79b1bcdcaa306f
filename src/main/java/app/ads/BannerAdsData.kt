package app.ads

/**
 * Holds the fields BannerAdsParser reads for one banner; exImpsUrlList is null when the key is
 * absent and otherwise holds only non-blank strings.
 */
internal data class BannerAdsData(val adhtml: String?,
                                  val bannerHeight: Int?,
                                  val bannerWidth: Int?,
                                  val impsUrl: String?,
                                  val exImpsUrlList: List<String>?,
                                  val templateCode: String?,
                                  val adId: String?)
