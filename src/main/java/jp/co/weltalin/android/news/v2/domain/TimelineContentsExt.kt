package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.libs.base.data.ImageData

/**
 * Property-style access to [Timeline.Contents] images, the way the timeline items read them.
 */
val Timeline.Contents.image: Timeline.Contents.Image
    get() = getImage()

val Timeline.Contents.Image.thumb: ImageData
    get() = getThumb()

val Timeline.Contents.Image.thumbWide: ImageData
    get() = getThumbWide()

val Timeline.Contents.Image.duration: Int
    get() = getDuration()
