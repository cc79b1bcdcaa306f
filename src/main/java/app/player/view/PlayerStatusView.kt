/*
 * Inflates a small status layout into the parent and switches its content, loading and action
 * views, along with the message text size, between loading, content and hidden states. Each state
 * method takes a Context only to read the text size from a dimension resource. The loading and
 * content states use one size and the hidden state uses another. restart and clear delegate to
 * showSpinner and hideAll.
 */
package app.player.view

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import jp.co.weltalin.android.ymlv.R

/**
 * Lightweight status overlay showing loading / info messages.
 */
open class PlayerStatusView(context: Context, parent: ViewGroup) {

    var actionView: View
    private val loadingView: View
    private val contentView: View
    private val messageText: android.widget.TextView

    init {
        View.inflate(context, R.layout.c, parent)

        messageText = parent.findViewById(R.id.b)
        loadingView = parent.findViewById(R.id.w)
        contentView = parent.findViewById(R.id.j)
        actionView = parent.findViewById(R.id.e)
    }

    open fun showLoading(context: Context) {
        contentView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        actionView.visibility = View.GONE
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.a))
    }

    /**
     * The only state that shows both the content and the action view.
     */
    open fun showContent(context: Context) {
        contentView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        actionView.visibility = View.VISIBLE
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.a))
    }

    /**
     * Delegates to showSpinner, which performs the same view changes as showLoading.
     */
    open fun restart(context: Context) {
        showSpinner(context)
    }

    /**
     * Hides all three views and switches the message to the second dimension size.
     */
    open fun hideAll(context: Context) {
        contentView.visibility = View.GONE
        loadingView.visibility = View.GONE
        actionView.visibility = View.GONE
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.b))
    }

    open fun clear(context: Context) {
        hideAll(context)
    }

    open fun showSpinner(context: Context) {
        contentView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        actionView.visibility = View.GONE
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.a))
    }

    open fun setRetryListener(listener: View.OnClickListener?) {
        // The action view is the only view that receives a listener here. Passing null replaces
        // the previous listener with none.
        actionView.setOnClickListener(listener)
    }
}
