/*
 * Wraps a loaded PublisherAdView for AdContainerViewHolder to place in a row.
 */
package jp.co.weltalin.android.news.v2.app.ad

internal class AdViewData(val adView: com.google.android.gms.ads.doubleclick.PublisherAdView)
