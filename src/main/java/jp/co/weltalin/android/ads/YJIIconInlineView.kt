/*
 * A FrameLayout that shows a text label and an icon side by side in a horizontal row, with a
 * pressed-state highlight, and sends taps either to a feedback popup activity or to the
 * IconViewListener with the opt-out url. The secondary constructor stores its arguments and then
 * calls setupLayout, which rebuilds every child view; setDarkTheme rebuilds them again.
 * attachAdViewGroup makes a given ancestor forward touches from a taller area to this view, and
 * reapplies that area after every layout change. While a popup is open the view stays disabled
 * until the popup reports a mute text.
 */
package jp.co.weltalin.android.ads

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import jp.co.weltalin.android.ads.data.FeedbackData
import jp.co.weltalin.android.ads.feedback.popup.FeedbackPopupListener
import jp.co.weltalin.android.ads.feedback.popup.PopupListenerRegistry
import jp.co.weltalin.android.ads.feedback.popup.YJFeedbackPopupActivity
import yjad.util.AdLogger

class YJIIconInlineView : FrameLayout {
    private lateinit var container: LinearLayout
    private lateinit var iIconTextView: TextView
    private lateinit var iIconImageView: ImageView

    private var adViewGroup: ViewGroup? = null

    @ColorInt
    private var highlightColor = Color.parseColor("#401987E5")
    /**
     * Each lazy Space is created once and reused by every setupLayout rebuild; it can only be
     * re-added because setupLayout first detaches it from the old container.
     */
    private val spaceTextToIIcon: Space by lazy {
        Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(resources.getDimension(R.dimen.j).toInt(), 0)
        }
    }
    private val spaceIIconToClose: Space by lazy {
        Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(resources.getDimension(R.dimen.h).toInt(), 0)
        }
    }
    private val spaceRight: Space by lazy {
        Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(resources.getDimension(R.dimen.i).toInt(), 0)
        }
    }

    /**
     * These getters read isDarkTheme each time they are called, so a theme change only shows in
     * views created afterwards; setDarkTheme therefore rebuilds the layout.
     */
    @get:DrawableRes
    private val resCloseIcon: Int
        get() = if (isDarkTheme) R.drawable.i else R.drawable.j

    @get:DrawableRes
    private val resIIcon: Int
        get() = if (isDarkTheme) R.drawable.g else R.drawable.h

    @get:ColorInt
    private val resTextColor: Int
        get() = if (isDarkTheme) Color.WHITE else Color.BLACK

    private var feedbackData: FeedbackData? = null
    /**
     * Only the secondary constructor assigns this, so a view inflated through the AttributeSet
     * constructor never has it set; createIIconTextView checks isInitialized for that case.
     */
    private lateinit var iIconText: String
    private var optoutUrl: String? = null
    private var isLogin: Boolean? = null
    private var isDarkTheme = false
    private var listener: IconViewListener? = null
    private var feedbackPopupListener: FeedbackPopupListener? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * インライン i アイコン吹き出し表示のための View 作成
     * @param context Context
     * @param feedbackData 広告フィードバック情報
     * @param iIconText i アイコンの左に出力するテキスト
     * @param optoutUrl リスナーに渡すオプトアウト url
     * @param isLogin ログインしているか
     * @param isDarkTheme ダークテーマかどうか
     * @param highlightColor タップ時のハイライトカラー
     * @param listener [jp.co.weltalin.android.ads.IconViewListener.onClick] されたときのリスナー
     * @param feedbackPopupListener [jp.co.weltalin.android.ads.FeedbackPopupListener] のリスナー
     */
    @JvmOverloads
    constructor(
        context: Context,
        feedbackData: FeedbackData?,
        iIconText: String?,
        optoutUrl: String?,
        isLogin: Boolean,
        isDarkTheme: Boolean?,
        listener: IconViewListener,
        feedbackPopupListener: FeedbackPopupListener? = null,
        feedbackInbannerListener: FeedbackInbannerListener? = null,
        @ColorInt highlightColor: Int = Color.parseColor("#401987E5")
    ) : super(context) {
        this.feedbackData = feedbackData
        // A null text becomes an empty label, and a null theme means the light theme.
        this.iIconText = iIconText ?: ""
        this.optoutUrl = optoutUrl
        this.isLogin = isLogin
        this.isDarkTheme = isDarkTheme ?: false
        this.listener = listener
        this.feedbackPopupListener = feedbackPopupListener
        this.highlightColor = highlightColor
        // Kotlin runs the property initializers, including the click listeners declared below,
        // before this body, so setupLayout can attach them. Every field is assigned first, so the
        // new views get the chosen theme, text and highlight.
        setupLayout()
    }

    private fun createContainer(): LinearLayout {
        return LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    resources.getDimension(R.dimen.m).toInt())
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    private fun createIIconImageView(): ImageView {
        return ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            setImageResource(resIIcon)
        }
    }

    private fun createIIconTextView(): TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            setText(if (this@YJIIconInlineView::iIconText.isInitialized) iIconText else "")
            // getDimension already returns pixels, so the size is applied as PX; an SP unit would
            // scale the value a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.k))
            setTextColor(resTextColor)
            // setFallbackLineSpacing exists only from API 28, so older devices keep their default
            // line spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setFallbackLineSpacing(false)
            }
        }
    }

    private val iconClickListener = OnClickListener {
        onIconClick(it)
    }
    private fun onIconClick(view: View) {
        listener?.onClick(optoutUrl)
    }

    private val popupClickListener = View.OnClickListener {
        onFeedbackClick(it)
    }

    private val inbannerClickListener = OnClickListener {
        onInbannerClick(it)
    }

    private fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        updateTouchArea()
    }

    private fun onInbannerClick(view: View) {
        feedbackData?.let {
            // no action for inbanner feedback
        }
    }

    private fun onFeedbackClick(view: View) {
        feedbackData?.let {
            if (it.enquete.isNotEmpty()) {
                // A disabled view ignores clicks, so repeated taps can't open more popups. Only
                // onMuteText enables it again; onOptOutUrl leaves it disabled.
                isEnabled = false
                // The registry key comes from the feedback object's hashCode and is not passed in
                // the intent; onMuteText removes the entry under this same key.
                val key: String = it.hashCode().toString()
                val listener = object: jp.co.weltalin.android.ads.feedback.popup.FeedbackPopupListener {
                    override fun onMuteText(muteText: String?) {
                        isEnabled = true
                        PopupListenerRegistry.removeListener(key)
                        feedbackPopupListener?.onMuteText(muteText)
                    }

                    override fun onOptOutUrl(optoutUrl: String?) {
                        feedbackPopupListener?.onOptOutUrl(optoutUrl)
                    }
                }
                PopupListenerRegistry.putListener(key, listener)

                val intent = Intent(context, YJFeedbackPopupActivity::class.java)
                intent.putExtra("FEEDBACK_DATA", it)
                intent.putExtra("IS_LOGIN", isLogin)
                intent.putExtra("IS_DARK_THEME", isDarkTheme)
                context.startActivity(intent)
            } else {
                // If there is no enquete, the tap behaves like a plain icon click and passes the
                // opt-out url to the listener.
                this.listener?.onClick(optoutUrl)
            }
        }
    }

    /**
     * ダークテーマかライトテーマかを設定する
     */
    fun setDarkTheme(isDarkTheme: Boolean) {
        this.isDarkTheme = isDarkTheme
        setupLayout()
    }

    /**
     * i アイコン領域をふくらませるためのルート ViewGroup を設定する
     */
    fun attachAdViewGroup(adViewGroup: ViewGroup) {
        this.adViewGroup = adViewGroup

        // The touch area is applied now and then again after each layout change, because the
        // bounds depend on this view's current position and size. Each call to this method adds
        // another layout listener.
        updateTouchArea()
        addOnLayoutChangeListener{ v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    }

    private fun updateTouchArea() {
        if(adViewGroup != null) {
            // The rect grows only vertically. For example, a 100×40 view with an expansion of 10
            // px gives (0, -10, 100, 50) in its own coordinates, which are then converted to the
            // ancestor's coordinates.
            val expandTouchAreaValue = resources.getDimension(R.dimen.l).toInt()
            val bounds = Rect()
            getDrawingRect(bounds)
            bounds.top -= expandTouchAreaValue
            bounds.bottom += expandTouchAreaValue

            try {
                // offsetDescendantRectToMyCoords throws IllegalArgumentException when this view is
                // not a descendant of adViewGroup. The catch only logs it and leaves the
                // ancestor's touch delegate unchanged.
                adViewGroup?.offsetDescendantRectToMyCoords(this, bounds)
                // A ViewGroup holds a single TouchDelegate, so this replaces any delegate already
                // set on adViewGroup.
                adViewGroup?.touchDelegate = TouchDelegate(bounds, this)
            } catch (e: IllegalArgumentException) {
                AdLogger.debug("Failed to expand YJIIconInlineView touchable area. Maybe you've passed the wrong ViewGroup.")
            }
        }
    }

    private fun setupLayout() {
        // The old container must release the reused Space views before they are added to the new
        // one, because addView throws for a child that still has a parent.
        if (::container.isInitialized) {
            container.removeAllViews()
        }
        removeAllViews()

        // The child views are recreated on every call, so the theme-dependent image, text colour
        // and text size are read again.
        container = createContainer()
        iIconTextView = createIIconTextView()
        container.addView(iIconTextView)
        container.addView(spaceTextToIIcon)
        iIconImageView = createIIconImageView()
        container.addView(iIconImageView)

        if (feedbackData?.type == "popup") {
            // popupClickListener is attached below
        } else if (feedbackData?.type == "inbanner") {
            // no type specific listener; iconClickListener is used below
        }
        container.addView(spaceRight)

        addView(container)

        isClickable = true
        isFocusable = true
        // A popup-type ad opens the feedback popup; the others call listener.onClick with the
        // opt-out url.
        setOnClickListener(if (feedbackData?.type == "popup") popupClickListener else iconClickListener)

        isClickable = true
        isFocusable = true
        // Only the pressed state has a drawable, so the highlight colour shows as a foreground
        // only while the view is pressed and nothing is drawn otherwise.
        val highlight = StateListDrawable()
        highlight.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(highlightColor))
        foreground = highlight
    }

    companion object
}
