package jp.co.weltalin.android.news.v2.app.ad

sealed class AdAction(val url: String) {
    class OptOutEvent(url: String) : AdAction(url)
    class ItemClickEvent(url: String) : AdAction(url)
    /**
     * Here url holds data.getAdvertiser(), which is the landing-page URL (lpUrl).
     */
    class AdClickEvent(data: AdItem) : AdAction(data.getAdvertiser())
}
