package jp.co.weltalin.android.news.v2.app.ranking

import jp.co.weltalin.android.news.R

sealed class RankingItem {
    abstract val id: String
    abstract val serviceCode: String
    abstract val url: String
    abstract val readId: String
    abstract val rank: Int

    // Icon resource picked by how many digits the rank has
    fun getRankIconRes(): Int {
        // Ranks 0 to 9 use the one-digit icon and 10 to 99 the two-digit icon; negatives and 100
        // or more get the three-digit icon.
        return when (rank) {
            in 0 until 10 -> R.drawable.icon_ranking_1num
            in 10 until 100 -> R.drawable.icon_ranking_2num
            else -> R.drawable.icon_ranking_3num
        }
    }

    // Text size (dimension resource) of the rank label, picked by how many digits the rank has,
    // in the same steps as the rank icon
    val rankTextSize: Int
        get() = when (rank) {
            in 0 until 10 -> R.dimen.ranking_rank_text_size_1num
            in 10 until 100 -> R.dimen.ranking_rank_text_size_2num
            else -> R.dimen.ranking_rank_text_size_3num
        }
}
