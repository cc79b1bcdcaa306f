/*
 * Shows a text alert card with a title, a heading and an optional article line that can end in a
 * colored link string. The article line and the card's click behavior both depend on whether url
 * is empty. When url is set, a click opens it through the listener or in EmgWebViewActivity; when
 * it is empty, the card's click handler is cleared. The close button hides the card and stores the
 * alert in the ResultStore that bind consults through isNewerThan.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.appnativeemg.R
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.ResultStore
import app.emergency.EmergencyListener
import app.emergency.data.EarthquakeAlert
import app.emergency.data.EarthquakeAlert.Emg3Alert
import logging.LoggerHolder

class Emg3View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The store that bind checks with isNewerThan and that the close handler writes to.
     */
    private val tracker = ResultStore(context)
    private val logger = LoggerHolder.getLogger()
    private var listener: EmergencyListener? = null
    private var closeListener: ((EarthquakeAlert) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.e, this)
        setBackgroundResource(R.drawable.h)
    }

    /**
     * Unlike the other cards, this one has no image, and its click target comes from url rather
     * than urlSmartphone.
     */
    fun bind(emg: Emg3Alert?) {
        if (emg != null && emg.isNewerThan(tracker)) {
            visibility = VISIBLE
            findViewById<TextView>(R.id.r).text = emg.title
            findViewById<TextView>(R.id.q).text = emg.heading
            findViewById<TextView>(R.id.o).apply {
                // When both article and url are empty, the line is hidden, and the url-empty
                // branch below still runs with an empty article.
                visibility = if (emg.article.isNotEmpty() || emg.url.isNotEmpty()) VISIBLE else GONE
                if (emg.url.isEmpty()) {
                    text = emg.article
                    // Without a URL the whole view is not clickable
                    this@Emg3View.isClickable = false
                    // This removes any handler that an earlier bind with a non-empty url attached,
                    // because the view may be reused.
                    this@Emg3View.setOnClickListener(null)
                    gravity = Gravity.START
                } else {
                    val color = ContextCompat.getColor(context, R.color.b)
                    // With no article, the line holds only R.string.f, colored over its full
                    // length and centered.
                    if (emg.article.isEmpty()) {
                        val morePart = SpannableString(context.getString(R.string.f)).apply {
                            setSpan(
                                ForegroundColorSpan(color), 0, length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        text = morePart
                        gravity = Gravity.CENTER_HORIZONTAL
                    } else {
                        // The color starts where the article ends; for a 3-character article and a
                        // 4-character R.string.f, characters 3 to 7 are colored.
                        val morePart =
                            SpannableString(emg.article + context.getString(R.string.f)).apply {
                                setSpan(
                                    ForegroundColorSpan(color),
                                    emg.article.length,
                                    length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        text = morePart
                        gravity = Gravity.START
                    }

                    // Marks the card clickable again in case an earlier url-less bind had turned
                    // that off.
                    this@Emg3View.isClickable = true
                    this@Emg3View.setOnClickListener {
                        // The built-in activity opens only when the safe call gives null, for
                        // example when no listener is set.
                        listener?.openEmergencyUrl(emg, emg.url) ?: run {
                            logger.logDebug("You should apply on emg listener and show web information from your application")
                            EmgWebViewActivity.launch(context, emg.url)
                        }
                    }
                }
            }

            // The close button is set up even when the article line is hidden.
            findViewById<ImageView>(R.id.p).setOnClickListener {
                visibility = GONE
                listener?.onEmergency(emg) ?: closeListener?.invoke(emg)
                tracker.setLastUpdated(emg)
            }
        } else {
            // A null alert, or one that fails isNewerThan, hides the card.
            visibility = GONE
        }
    }

    fun setListener(listener: EmergencyListener?) {
        this.listener = listener
    }

    fun setOnCloseListener(closeListener: ((EarthquakeAlert) -> Unit)?) {
        this.closeListener = closeListener
    }
}
