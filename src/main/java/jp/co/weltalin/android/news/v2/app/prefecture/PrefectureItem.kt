/*
 * Defines the closed set of row kinds a prefecture news list can hold: a header for the selected
 * area, spot entries, in-feed ads, article rows, a loading row and an error footer. Each
 * data-carrying kind except the article rows wraps one value and bases its equality, hash and text
 * form on that value alone, so two rows built from equal data compare equal. Article rows come as
 * a text-only or an image variant, and one factory flag chooses between them.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData

sealed class PrefectureItem {
    class SpotItem(val spot: jp.co.weltalin.android.news.v2.domain.SpotItem):PrefectureItem(){
        override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpotItem) return false
        if (this.spot != other.spot) return false
                return true
        }
        override fun hashCode(): Int {
            return this.spot.hashCode() 
        }
        override fun toString(): String {
            return "SpotItem(spot=${this.spot})" 
        }
    }

    /**
     * Wraps the ad data whose index decides where the list builder places this row among the
     * articles.
     */
    class AdItem(val infeedAdItem: jp.co.weltalin.android.news.v2.app.ad.AdItem):PrefectureItem(){
        override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdItem) return false
        if (this.infeedAdItem != other.infeedAdItem) return false
                return true
        }
        override fun hashCode(): Int {
            return this.infeedAdItem.hashCode() 
        }
        override fun toString(): String {
            return "AdItem(infeedAdItem=${this.infeedAdItem})" 
        }
    }

    /**
     * Wraps a TimelineFooterItem, which the list builder fills with a TimelineFooterError built
     * from the failure.
     */
    class FooterErrorItem(val timelineFooterErrorItem: jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterItem):PrefectureItem(){
        override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FooterErrorItem) return false
        if (this.timelineFooterErrorItem != other.timelineFooterErrorItem) return false
                return true
        }
        override fun hashCode(): Int {
            return this.timelineFooterErrorItem.hashCode() 
        }
        override fun toString(): String {
            return "FooterErrorItem(timelineFooterErrorItem=${this.timelineFooterErrorItem})" 
        }
    }

    /**
     * A single shared instance, so every loading row is the same object and equal to every other.
     */
    object LoadingItem :PrefectureItem()
    //region 記事
    sealed class PrefectureArticleItem(val article: jp.co.weltalin.android.news.v2.domain.top.PrefectureArticleItem) :PrefectureItem() {
        /**
         * Neither variant overrides equals, so two article rows compare by identity even when they
         * wrap the same article; the variant alone carries the display mode.
         */
        class TextOnlyArticleItem(data: jp.co.weltalin.android.news.v2.domain.top.PrefectureArticleItem) : PrefectureArticleItem(data)
        class ImageArticleItem(data: jp.co.weltalin.android.news.v2.domain.top.PrefectureArticleItem) : PrefectureArticleItem(data)

        companion object Factory {
            /**
             * A true showOnlyText gives a TextOnlyArticleItem and a false one gives an
             * ImageArticleItem, both holding the given data as their article.
             */
            fun create(showOnlyText: Boolean, data: jp.co.weltalin.android.news.v2.domain.top.PrefectureArticleItem): PrefectureArticleItem {
                return if (showOnlyText) TextOnlyArticleItem(data) else ImageArticleItem(data)
            }
        }
    }
    //endregion

    class HeaderItem(val areaData: AreaSettingData) :PrefectureItem(){
        override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderItem) return false
            if (this.areaData != other.areaData) return false
                return true
        }
        override fun hashCode(): Int {
            return this.areaData.hashCode() 
        }
        override fun toString(): String {
            return "HeaderItem(areaData=${this.areaData})" 
        }
    }
}
