/*
 * Shows an earthquake alert card that a caller fills in through bind, and hides it when there is
 * no alert or the alert fails the isNewerThan check against a ResultStore. The close button hides
 * the card, notifies either the EmergencyListener or the close callback, and then writes the alert
 * to that same store through setLastUpdated. A click on the card opens urlSmartphone, through the
 * listener if one is set and otherwise in EmgWebViewActivity. Both callbacks sit in mutable fields
 * that the click lambdas read only when a click happens, so they can be set before or after bind.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.format.DateFormat
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.Picasso
import jp.co.weltalin.android.appnativeemg.R
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.ResultStore
import app.emergency.EmergencyListener
import app.emergency.data.EarthquakeAlert
import app.emergency.data.EarthquakeAlert.Emg1Alert
import logging.LoggerHolder

class Emg1View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The store that bind passes to isNewerThan and that the close button writes to after a
     * dismissal.
     */
    private val tracker = ResultStore(context)
    private val logger = LoggerHolder.getLogger()
    private var listener: EmergencyListener? = null
    private var closeListener: ((EarthquakeAlert) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.c, this)
        setBackgroundResource(R.drawable.c)
    }

    /**
     * Every call sets all fields and handlers again, so one view can be rebound many times; a null
     * alert, or one that fails isNewerThan, only hides the view.
     */
    fun bind(emg: Emg1Alert?) {
        if (emg != null && emg.isNewerThan(tracker)) {
            visibility = VISIBLE
            findViewById<TextView>(R.id.t).text = emg.maxSeismicIntensity
            findViewById<TextView>(R.id.f).text = emg.text
            val name = findViewById<TextView>(R.id.c)
            // The bold span covers just the epicenter name; with SPAN_EXCLUSIVE_EXCLUSIVE it does
            // not grow over the R.string.a text appended when category is 1, so that suffix stays
            // in normal weight.
            val region = SpannableStringBuilder(emg.epicenterAreaName).apply {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    emg.epicenterAreaName.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                if (emg.category == 1) {
                    append(context.getString(R.string.a))
                }
            }
            name.text = region

            val prefix = context.getString(R.string.c)
            val bold = findViewById<TextView>(R.id.g)
            // DateFormat fills the pattern with month, zero-padded day, 24-hour hour and
            // zero-padded minute; for example, March 5 at 9:07 gives "3月05日9時07分", which is then
            // passed as the format argument of R.string.b.
            val publishedFormat =
                context.getString(R.string.b, DateFormat.format("M月dd日H時mm分", emg.date).toString())
            // Only the first prefix.length characters are bold, so the formatted date after the
            // prefix stays in normal weight.
            with(SpannableString("$prefix$publishedFormat")) {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    prefix.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                bold.text = this
            }

            // The label follows the same category check as the suffix above: category 1 shows "地域"
            // (region), and any other value shows "震源地" (epicenter).
            findViewById<TextView>(R.id.d).text =
                if (emg.category == 1) "地域" else "震源地"

            if (emg.image != null) {
                findViewById<ImageView>(R.id.e).apply {
                    visibility = VISIBLE
                    Picasso.get().load(emg.image!!.url).into(this)
                }
            } else {
                // With GONE the image slot takes no space, and an image left by an earlier bind is
                // not shown.
                findViewById<ImageView>(R.id.e).visibility = GONE
            }

            // The listener, when set, takes precedence over the close callback
            findViewById<ImageView>(R.id.b).setOnClickListener {
                // The view is hidden first, so it disappears even if neither callback is set.
                visibility = GONE
                // The close callback runs only when the left side of the Elvis operator is null,
                // such as when no listener is set.
                listener?.onEmergency(emg) ?: closeListener?.invoke(emg)
                // Storing the alert here is what a later bind sees when it calls isNewerThan with
                // the same store.
                tracker.setLastUpdated(emg)
            }

            setOnClickListener {
                // The fallback runs only when the safe call gives null, for example when no
                // listener is set.
                listener?.openEmergencyUrl(emg, emg.urlSmartphone) ?: run {
                    logger.logDebug("You should apply on click listener and show web information from your application")
                    EmgWebViewActivity.launch(context, emg.urlSmartphone)
                }
            }
        } else {
            visibility = GONE
        }
    }

    /**
     * The click lambdas read this field when a click happens, so replacing it also changes
     * handlers that an earlier bind attached.
     */
    fun setListener(listener: EmergencyListener?) {
        this.listener = listener
    }

    fun setOnCloseListener(closeListener: ((EarthquakeAlert) -> Unit)?) {
        this.closeListener = closeListener
    }
}
