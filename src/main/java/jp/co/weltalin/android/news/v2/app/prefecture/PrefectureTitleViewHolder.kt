/*
 * Binds the prefecture title row, whose title and divider can be hidden per holder at
 * construction. Its two buttons report PrefectureTitleClick and a bottom-position
 * LocalSettingClick.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import jp.co.weltalin.android.news.R

class PrefectureTitleViewHolder(view: View, isShowPrefectureTitle: Boolean) : RecyclerView.ViewHolder(view) {
    private val prefectureButton: TextView? = view.findViewById(R.id.button_prefecture)
    private val settingButton: TextView? = view.findViewById(R.id.button_setting)
    private val titleText: TextView? = view.findViewById(R.id.text_prefecture_title)
    private val titleDivider: View? = view.findViewById(R.id.divider)

    constructor(inflater: LayoutInflater, parent: ViewGroup, isShowPrefectureTitle: Boolean) : this(
        inflater.inflate(R.layout.list_item_prefecture_title, parent, false), isShowPrefectureTitle)

    /**
     * When the title is hidden, the row's own height is switched to MATCH_PARENT; this relies on
     * the inflated view already carrying layout params, which inflating against a parent without
     * attaching supplies.
     */
    init {
        if (!isShowPrefectureTitle) {
            view.layoutParams = view.layoutParams.apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        titleDivider?.visibility = if (isShowPrefectureTitle) View.VISIBLE else View.GONE
        titleText?.visibility = if (isShowPrefectureTitle) View.VISIBLE else View.GONE
    }

    fun bind(prefecture: String, onClick: (PrefectureEvent) -> Unit) {
        // The prefecture name is substituted into the pref_top_title format string; the text is
        // set even when the title view was hidden in init.
        titleText?.text = String.format(ContextUtils.getStringById(R.string.pref_top_title), prefecture)
        prefectureButton?.setOnClickListener { onClick(PrefectureEvent.PrefectureTitleClick) }
        settingButton?.setOnClickListener { onClick(PrefectureEvent.LocalSettingClick(PrefectureEvent.LocalSettingClick.LocalSettingPosition.BottomPosition)) }
    }
}
