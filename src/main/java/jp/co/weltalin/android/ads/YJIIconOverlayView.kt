/*
 * An overlay variant of the i-icon view. It holds the theme, position, spacing and click handling
 * for a label, an icon and a close area. A tap opens YJFeedbackPopupActivity when the feedback
 * data has an enquete, and otherwise passes the opt-out url to the IconViewListener. Its popup
 * listener re-enables the view and unregisters itself on a mute text, and does not report to any
 * outer callback. setupLayoutTouchDelegate sends touches on the wrapper to the inner container.
 */
package jp.co.weltalin.android.ads

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.TouchDelegate
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import jp.co.weltalin.android.ads.data.FeedbackData
import jp.co.weltalin.android.ads.feedback.popup.PopupListenerRegistry
import jp.co.weltalin.android.ads.feedback.popup.YJFeedbackPopupActivity

class YJIIconOverlayView : FrameLayout {

    private var optoutUrl: String? = null
    private lateinit var container: LinearLayout
    private lateinit var containerWrapper: FrameLayout
    private var isLogin: Boolean? = null
    private var listener: IconViewListener? = null
    private var feedbackData: FeedbackData? = null
    private var isDarkTheme: Boolean = false

    /**
     * The default position is TOP_RIGHT.
     */
    private var position: YJIIconOverlayPosition = YJIIconOverlayPosition.TOP_RIGHT

    @ColorInt
    private var highlightColor = Color.parseColor("#401987E5")

    private val spaceLeftToText: Space by lazy {
        Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(resources.getDimension(R.dimen.o).toInt(), 0)
        }
    }
    private val spaceTextToIIcon: Space by lazy {
        Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(resources.getDimension(R.dimen.q).toInt(), 0)
        }
    }
    private val spaceIIconToClose: Space by lazy {
        Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(resources.getDimension(R.dimen.n).toInt(), 0)
        }
    }
    private val spaceRight: Space by lazy {
        Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(resources.getDimension(R.dimen.p).toInt(), 0)
        }
    }

    /**
     * This returns a colour resource ID, not a colour value, so it has to be resolved through
     * resources before it is used.
     */
    @get:ColorRes
    private val resBackgroundColor: Int
        get() = if (isDarkTheme) R.color.e else R.color.f

    @get:DrawableRes
    private val resCloseIcon: Int
        get() = if (isDarkTheme) R.drawable.i else R.drawable.j

    @get:DrawableRes
    private val resIIcon: Int
        get() = if (isDarkTheme) R.drawable.g else R.drawable.h

    @get:ColorInt
    private val resTextColor: Int
        get() = if (isDarkTheme) Color.WHITE else Color.BLACK

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    private val iconClickListener = OnClickListener {
        onIconClick(it)
    }
    private fun onIconClick(view: View) {
        listener?.onClick(optoutUrl)
    }

    private val feedbackClickListener = OnClickListener {
        onFeedbackClick(it)
    }
    private val emptyFeedbackClickListener = OnClickListener {
        onEmptyFeedbackClick(it)
    }
    /**
     * This acts only when feedback data exists and its enquete is empty. With null data or a
     * non-empty enquete, the tap does nothing.
     */
    private fun onEmptyFeedbackClick(view: View) {
        feedbackData?.let {
            if (it.enquete.isEmpty()) {
                listener?.onClick(optoutUrl)
            }
        }
    }
    private fun onFeedbackClick(view: View) {
        feedbackData?.let {
            if (it.enquete.isNotEmpty()) {
                // Disabling the view blocks further taps until onMuteText enables it again; the
                // key is the feedback object's hashCode, as in the inline view.
                isEnabled = false
                val key: String = it.hashCode().toString()
                val listener = object: jp.co.weltalin.android.ads.feedback.popup.FeedbackPopupListener {
                    // This only restores the view and removes the registry entry, so no outer
                    // listener hears about the mute text.
                    override fun onMuteText(muteText: String?) {
                        isEnabled = true
                        PopupListenerRegistry.removeListener(key)
                    }

                    override fun onOptOutUrl(optoutUrl: String?) {
                        // nothing to do on opt-out here
                    }
                }
                PopupListenerRegistry.putListener(key, listener)

                val intent = Intent(context, YJFeedbackPopupActivity::class.java)
                intent.putExtra("FEEDBACK_DATA", it)
                intent.putExtra("IS_LOGIN", isLogin)
                intent.putExtra("IS_DARK_THEME", isDarkTheme)
                context.startActivity(intent)
            } else {
                this.listener?.onClick(optoutUrl)
            }
        }
    }

    /**
     * Both container and containerWrapper must be assigned before this is called, or accessing the
     * lateinit properties throws UninitializedPropertyAccessException. getHitRect gives the
     * wrapper's bounds in its parent's coordinates, and touches inside that rect are handed to
     * container.
     */
    private fun setupLayoutTouchDelegate() {
        val hitRect = Rect()
        containerWrapper.getHitRect(hitRect)
        containerWrapper.touchDelegate = TouchDelegate(hitRect, container)
    }

    companion object
}
