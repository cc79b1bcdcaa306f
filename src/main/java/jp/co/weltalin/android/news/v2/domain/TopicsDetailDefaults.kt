/*
 * A shared TopicsDetail value built from empty strings, lists, images and params, zero counts and
 * false flags; only the photo link type and the "sports" argument are non-empty.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.libs.base.data.ImageData
import app.analytics.ual.UALParams

val emptyTopicsDetail = TopicsDetail(
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    emptyList(),
    TopicsDetail.Share("", "", "", ""),
    0,
    false,
    false,
    ImageData.emptyImage(),
    ImageData.emptyImage(),
    "",
    false,
    "",
    "",
    "",
    "",
    TopicsDetail.PhotoLinkType.PHOTO,
    emptyList(),
    "sports",
    UALParams("", ""),
    TopicsDetail.SnsModule("", 0, 0)
)
