/*
 * Supplies a fixed, ordered list of eight ranking categories, each pairing a category code with a
 * hard-coded numeric value; load returns that same shared list on every call.
 */
package jp.co.weltalin.android.news.v2.domain

class CategoryList {

    fun load(): List<RankingCategory> = categoryList

    companion object {

        // 各カテゴリの表示名の文字列リソースID
        private val categoryList = listOf(
            RankingCategory("top", 2131951785),
            RankingCategory("entertainment", 2131951776),
            RankingCategory("sports", 2131951781),
            RankingCategory("domestic", 2131951774),
            RankingCategory("economy", 2131951775),
            RankingCategory("world", 2131951783),
            RankingCategory("local", 2131951778),
            RankingCategory("computer", 2131951784)
        )

    }
}
