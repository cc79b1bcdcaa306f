package jp.co.weltalin.android.news.v2.app.ad

internal sealed class AdAction(val url: String) {
    class OptOutEvent(url: String) : AdAction(url)
    class ItemClickEvent(url: String) : AdAction(url)
    /**
     * Here url holds data.advertiser, not a link.
     */
    class AdClickEvent(data: AdItem) : AdAction(data.advertiser)
}
