package jp.co.weltalin.android.news.config

import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.ad.data.AdUnitIdData

/**
 * The infeed ad units of the lists. Each unit's id is a string resource of the build; the
 * positions start empty, and a list sets them when its response gives them.
 */
object AdUnitIds {

    /** The flash list. */
    val adUnitFirst = AdUnitIdData(ContextUtils.getStringById(R.string.ad_unit_id_flash))

    /** The byline list. */
    val bylineAF = AdUnitIdData(ContextUtils.getStringById(R.string.ad_unit_id_byline))

    /** The first and the second prefecture tab. */
    val TIMELINE_PREFECTURE1 = AdUnitIdData(ContextUtils.getStringById(R.string.ad_unit_id_timeline_prefecture1))
    val TIMELINE_PREFECTURE2 = AdUnitIdData(ContextUtils.getStringById(R.string.ad_unit_id_timeline_prefecture2))
}
