/*
 * Builds a RelativeLayout that owns a PlayerStatusView, created with this layout as its parent
 * argument, and exposes that view's action view as the back button. The create factory also makes
 * the layout merge its children's drawable states into its own.
 */
package jp.co.weltalin.android.ymlv.player.content.yvp

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import app.player.view.PlayerStatusView

internal open class YvpContainer(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs) {
    var statusView: PlayerStatusView

    init {
        statusView = PlayerStatusView(context, this)
    }

    val backButton: View
        get() = statusView.actionView

    fun clearRetryListener() {
        statusView.setRetryListener(null)
    }

    companion object {
        fun create(context: Context, attrs: AttributeSet?): YvpContainer {
            val playerView = YvpContainer(context, attrs)
            playerView.setAddStatesFromChildren(true)
            return playerView
        }
    }
}
