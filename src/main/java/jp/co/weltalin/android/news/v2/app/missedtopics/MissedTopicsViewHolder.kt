/*
 * Base holder for header rows. Its helper adds read topic IDs to the caller's set and redraws the
 * missed count, status text and check mark from that set.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import jp.co.weltalin.android.news.R

abstract class MissedTopicsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    // Marks the topics up to position as read and refreshes the missed-count header views.
    protected fun countDownReadArticle(position: Int = -1,
                             topicsIdList: List<String> = emptyList(),
                             topicsSum: Int,
                             readTopicsList:MutableSet<String>,
                             missedCountText: TextView?,
                             noMissedCheckMark: ImageView?,
                             missedCountDimen: TextView?,
                             onScroll:(Any) ->Unit = {}) {
        // With the default position of -1 nothing is added. Otherwise IDs 0..position are added:
        // position 1 over ["a","b","c"] adds "a" and "b", and the set ignores repeats.
        if(position != -1) {
            for (topicsId in topicsIdList.take(position+1)) {
                readTopicsList.add(topicsId)
            }
        }
        // Example: topicsSum 5 with 2 read IDs shows 3.
        val missedCount = topicsSum-readTopicsList.size
        missedCountText?.text = missedCount.toString()
        noMissedCheckMark?.run {
            // At zero or below, the finished text shows, onScroll receives MissedTopicsSingleton
            // and the mark appears. Otherwise the target text shows and the mark hides. Both
            // branches run only when the check mark view exists.
            if(missedCount <= 0) {
                missedCountDimen?.text = ContextUtils.getStringById(R.string.missed_topics_label_dimen_text_finished)
                onScroll(MissedTopicsSingleton)
                visibility = View.VISIBLE
            }else{
                missedCountDimen?.text = ContextUtils.getStringById(R.string.missed_topics_label_dimen_text_target)
                visibility = View.GONE
            }
        }
    }
}
