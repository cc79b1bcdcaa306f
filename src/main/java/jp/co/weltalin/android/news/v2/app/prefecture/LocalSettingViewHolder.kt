/*
 * Binds the local-setting section header, whose button reports a LocalSettingClick tagged with the
 * top position to the supplied handler; the listener is replaced on each bind, so only the latest
 * handler receives taps.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class LocalSettingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val localSettingButton: TextView? = view.findViewById(R.id.button_local_setting)

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.section_header_local_setting, parent, false)
    )

    fun bind(onClick: (PrefectureEvent) -> Unit) {
        localSettingButton?.setOnClickListener { onClick(PrefectureEvent.LocalSettingClick(PrefectureEvent.LocalSettingClick.LocalSettingPosition.TopPosition)) }
    }
}
