/*
 * RecyclerView holder that only inflates the action-program placeholder layout and has no binding
 * logic; the secondary constructor passes attachToRoot false so RecyclerView attaches the view
 * itself.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class ActionProgramPlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.view_action_program_placeholder, parent,false)
    )
}
