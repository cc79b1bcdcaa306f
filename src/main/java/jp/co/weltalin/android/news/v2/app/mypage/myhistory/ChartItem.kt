/*
 * Holds the data for the reading report chart, built from a ReadingReport. Each category becomes
 * one point: its count is the y value, and the number of categories is xSize. labelAt truncates x
 * to an index and returns an empty string when the index is out of range, so labelAt(1.7f) reads
 * label 1. The companion object holds eight category color resources.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory

import androidx.annotation.ColorRes
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.ReadingReport

data class ChartItem(
    val totalCountText: String,
    val hasReport: Boolean,
    val xSize: Float,
    val yList: List<Float>,
    private val labelList: List<String>
) : MyHistoryItem() {
    /**
     * カテゴリの色
     */
    companion object {
        @ColorRes
        private val colorResIds = intArrayOf(
            R.color.chart_category_1,
            R.color.chart_category_2,
            R.color.chart_category_3,
            R.color.chart_category_4,
            R.color.chart_category_5,
            R.color.chart_category_6,
            R.color.chart_category_7,
            R.color.chart_category_8,
        )

        fun getColorResIds(): IntArray = colorResIds
    }

    /**
     * All three lists come from the same categoryList in the same order, so y value i and label i
     * belong to the same category; an empty categoryList gives xSize 0 and only empty labels.
     */
    constructor(data: ReadingReport) : this(
        data.totalCount.toString(),
        data.hasReport,
        data.categoryList.size.toFloat(),
        data.categoryList.map { it.count.toFloat() },
        data.categoryList.map { it.label }
    )

    /**
     * x軸の位置にあるラベルを返します。
     */
    fun labelAt(x: Float) = labelList.getOrElse(x.toInt()) { "" }
}
