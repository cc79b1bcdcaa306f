/*
 * Draws one category row: its name, its selected state and a click listener that passes the
 * Category back to the adapter's callback.
 */
package jp.co.weltalin.android.news.v2.app.ranking.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.ranking.CategoryItem

class RankingCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val titleText: TextView = view.findViewById(R.id.title)

    private fun onClickItem(onClick: (CategoryItem.Category) -> Unit, item: CategoryItem.Category, view: View) {
        onClick(item)
    }

    fun bind(item: CategoryItem.Category, onClick: (CategoryItem.Category) -> Unit) {
        titleText.setText(item.nameResource)
        // Sets the row's selected state from the item, so selection-based styling on the row
        // follows the current category.
        itemView.isSelected = item.isSelected

        // Replaced on every bind, so a recycled row reports the category it now shows.
        itemView.setOnClickListener {
            onClickItem(onClick, item, it)
        }
    }

    constructor(inflater: LayoutInflater, parent: ViewGroup) :
            this(inflater.inflate(R.layout.viewholder_ranking_category, parent, false))
}
