/*
 * Turns one page of a flash timeline into list rows for the top screen. The factory on
 * FlashViewItem drops articles already shown, builds one FlashItem per remaining article and
 * numbers those rows after the ones already in the list. FlashItem's own factory picks a text-only
 * row or an image row from the display setting. Each row then answers the list adapter's
 * questions, such as title, link, image and read state. It works out its age text and colour from
 * the article's update time in seconds against a current time the caller passes in.
 */
package jp.co.weltalin.android.news.v2.app.top

import androidx.annotation.ColorRes
import app.date.DateFormatUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.adapter.ListViewItemData
import jp.co.weltalin.android.news.libs.base.data.DeepLinkData
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.ReadHistory
import jp.co.weltalin.android.news.v2.domain.top.FlashArticle
import jp.co.weltalin.android.news.v2.domain.top.FlashTimelineContent
import app.notification.settings.DisplayOptions

data class FlashViewItem(
    val hasNext: Boolean,
    val createdTime: Long,
    val itemList: List<FlashItem>
) {
    companion object FlashViewItemFactory {

        /**
         * Indexes are given after filtering, so new rows stay contiguous with the list: with
         * totalListSize 20 and five contents, two of whose ids are already in articleIdList, the
         * three kept rows get indexes 20, 21 and 22. The showOnlyText default is read from
         * DisplayOptions on each call unless a value is passed in.
         */
        fun create(
            timelineContent: FlashTimelineContent,
            totalListSize: Int,
            articleIdList: List<String>,
            showOnlyText: Boolean = DisplayOptions.showOnlyText()
        ): FlashViewItem {
            return FlashViewItem(
                hasNext = timelineContent.hasNext,
                createdTime = timelineContent.createdTime,
                itemList = timelineContent.contents.filterNot {
                    articleIdList.contains(it.id)
                }.mapIndexed { index, flash ->
                    FlashItem.create(flash, showOnlyText).apply {
                        setIndex(index + totalListSize)
                    }
                }
            )
        }
    }

    /**
     * The private constructor lets only the nested NoImage and Normal subclasses extend it, so
     * every row is one of those two. Each subclass keeps its own copies of the fields it passes
     * up, and its data-class equality and copy work on those copies.
     */
    abstract class FlashItem private constructor(
        private val flashId: String,
        private val flashUpdateTime: Long, // seconds
        private val deepLinkServiceCode: String,
        private val deepLinkId: String,
        private val flashCpName: String,
        private val flashTitle: String,
        private val url: String
    ) : ListViewItemData() {
        companion object FlashItemFactory {

            /**
             * A text-only row drops the image URL, image size and video duration, so the row later
             * reports an empty image.
             */
            fun create(flash: FlashArticle, showOnlyText: Boolean): FlashItem {
                return if (showOnlyText) {
                    NoImage(
                        flashId = flash.id,
                        deepLinkServiceCode = flash.serviceCode,
                        deepLinkId = flash.deepLinkId,
                        flashCpName = flash.cpName,
                        flashTitle = flash.title,
                        url = flash.url,
                        updateTime = flash.updateTime
                    )
                } else {
                    Normal(
                        flashId = flash.id,
                        deepLinkServiceCode = flash.serviceCode,
                        deepLinkId = flash.deepLinkId,
                        flashCpName = flash.cpName,
                        flashTitle = flash.title,
                        imageUrl = flash.imageUrl,
                        imageWidth = flash.imageWidth,
                        imageHeight = flash.imageHeight,
                        url = flash.url,
                        updateTime = flash.updateTime,
                        flashVideoDuration = flash.videoDuration
                    )
                }
            }
        }

        /**
         * Both subclasses return this same view type, so text-only and image rows differ only by
         * subclass, not by type.
         */
        override fun getViewType(): Int = 4

        fun toDeepLinkData(): DeepLinkData = DeepLinkData().apply {
            setServiceCode(deepLinkServiceCode)
            setArticleId(deepLinkId)
        }

        override fun getArticleId(): String = flashId
        override fun getReadId(): String = flashId

        override fun getDateTime(): String? {
            return null
        }

        override fun getTitle(): String? = flashTitle

        override fun getCpName(): String? = flashCpName

        override fun getLinkUrl(): String? = url

        override fun getLinkType(): Int = 0

        /**
         * Queries a new ReadHistory on every call, so the answer follows history written
         * elsewhere.
         */
        override fun isRead(): Boolean = ReadHistory().isRead(readId)

        /** Set when the row is tapped, so it shows as read before its history is written. */
        @get:JvmName("isMarkedRead")
        var isRead: Boolean = false
            get() = field || isRead()

        /**
         * This method and getDateAgoSuffix each run DateFormatUtils.dateAgoFormat on the stored
         * update time and keep one half of the pair, so showing both the text and the suffix
         * formats twice. hasDateAgo treats an empty text as no age to show.
         */
        fun getDateAgoText(currentTime: Long): String = DateFormatUtils.dateAgoFormat(
            flashUpdateTime,
            currentTime
        ).first

        fun hasDateAgo(currentTime: Long): Boolean = getDateAgoText(currentTime).isNotEmpty()

        @ColorRes
        fun getAgeColorRes(currentTime: Long): Int {
            // The update time is stored in seconds, and currentTime is treated as milliseconds.
            // For example, 300 s old gives a diff of 300000, under 360000, so the colour is fresh.
            // 1200 s old gives 1200000, under 1860000, so it is recent. 1900 s old falls to the
            // plain colour. A time ahead of currentTime gives a negative diff and counts as fresh.
            val updateTimeInMillis = flashUpdateTime * 1000
            val diff = currentTime - updateTimeInMillis
            // under 6 minutes, under 31 minutes, older
            return when {
                diff < 6 * 60 * 1000 -> R.color.datetime_fresh
                diff < 31 * 60 * 1000 -> R.color.datetime_recent
                else -> R.color.datetime
            }
        }

        fun getDateAgoSuffix(currentTime: Long): String = DateFormatUtils.dateAgoFormat(
            flashUpdateTime,
            currentTime
        ).second

        data class NoImage(
            private val flashId: String,
            private val deepLinkServiceCode: String,
            private val deepLinkId: String,
            private val flashCpName: String,
            private val flashTitle: String,
            private val url: String,
            private val updateTime: Long
        ) : FlashItem(
            flashId = flashId,
            flashUpdateTime = updateTime,
            deepLinkServiceCode = deepLinkServiceCode,
            deepLinkId = deepLinkId,
            flashCpName = flashCpName,
            flashTitle = flashTitle,
            url = url
        ) {
            /**
             * Text-only rows carry no image fields, so they always hand back an empty image.
             */
            override fun getImage(): ImageData = ImageData.emptyImage()
        }

        data class Normal(
            private val flashId: String,
            private val deepLinkServiceCode: String,
            private val deepLinkId: String,
            private val flashCpName: String,
            private val flashTitle: String,
            private val imageUrl: String,
            private val imageWidth: Int,
            private val imageHeight: Int,
            private val url: String,
            private val updateTime: Long,
            private val flashVideoDuration: Int
        ) : FlashItem(
            flashId = flashId,
            flashUpdateTime = updateTime,
            deepLinkServiceCode = deepLinkServiceCode,
            deepLinkId = deepLinkId,
            flashCpName = flashCpName,
            flashTitle = flashTitle,
            url = url
        ) {

            fun getDurationText(): String = DateFormatUtils.durationText(flashVideoDuration)

            /**
             * An empty URL means no image, though getImage still passes on the width and height.
             */
            fun hasImage(): Boolean = imageUrl.isNotEmpty()

            /**
             * A duration of zero means no video; any other value, negative included, counts as
             * one.
             */
            fun hasVideo(): Boolean = flashVideoDuration != 0

            override fun getImage(): ImageData = ImageData().apply {
                setUrl(imageUrl)
                setWidth(imageWidth)
                setHeight(imageHeight)
            }
        }
    }
}
