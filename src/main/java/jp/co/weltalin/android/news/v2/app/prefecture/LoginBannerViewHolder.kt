/*
 * Drives a banner whose controls switch between two states picked by the StateItem subtype: a
 * LoadingItem shows only the login button with its description text, and an ErrorItem shows the
 * settings buttons and label with a settings description. Each branch wires only the buttons it
 * makes visible, each to a different PrefectureEvent.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsTextView

class LoginBannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val loginButton: NewsTextView? = view.findViewById(R.id.button_login)
    private val settingsButton: NewsTextView? = view.findViewById(R.id.button_prefecture)
    private val logoutButton: NewsTextView? = view.findViewById(R.id.button_setting)
    private val loginLabel: NewsTextView? = view.findViewById(R.id.label_login)
    private val messageText: NewsTextView? = view.findViewById(R.id.text_message)

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.list_item_login_banner, parent, false))

    /**
     * True shows only the login button; false hides it and shows the other three, so exactly one
     * group is visible at a time. The message text is not touched here and is set by each branch
     * of bind.
     */
    private fun setLoginVisibility(isNotLogin: Boolean) {
        loginButton?.visibility = if (isNotLogin) View.VISIBLE else View.GONE
        settingsButton?.visibility = if (isNotLogin) View.GONE else View.VISIBLE
        logoutButton?.visibility = if (isNotLogin) View.GONE else View.VISIBLE
        loginLabel?.visibility = if (isNotLogin) View.GONE else View.VISIBLE
    }

    fun bind(data: PrefectureListItem.StateItem, onClick: (PrefectureEvent) -> Unit) {
        when (data) {
            is PrefectureListItem.StateItem.LoadingItem -> {
                setLoginVisibility(true)
                messageText?.text = ContextUtils.getStringById(R.string.pref_top_login_button_description)
                loginButton?.setOnClickListener { onClick(PrefectureEvent.LoginRequest) }
            }
            is PrefectureListItem.StateItem.ErrorItem -> {
                setLoginVisibility(false)
                messageText?.text = ContextUtils.getStringById(R.string.pref_top_settings_description)
                settingsButton?.setOnClickListener { onClick(PrefectureEvent.PrefectureTitleClick) }
                // This button and the one above send different events: a bottom-position
                // LocalSettingClick here versus a PrefectureTitleClick above.
                logoutButton?.setOnClickListener { onClick(PrefectureEvent.LocalSettingClick(PrefectureEvent.LocalSettingClick.LocalSettingPosition.BottomPosition)) }
            }
        }
    }
}
