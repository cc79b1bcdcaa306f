/*
 * Shows the second kind of earthquake alert card, whose background, label, text color and close
 * icon depend on whether level is 3. Like the other cards, it appears only for a non-null alert
 * that passes isNewerThan against a ResultStore. The close button writes the alert to that store
 * after notifying the listener, or the close callback when no listener is set. A card click opens
 * urlSmartphone, either through the listener or in EmgWebViewActivity.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import jp.co.weltalin.android.appnativeemg.R
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.ResultStore
import app.emergency.EmergencyListener
import app.emergency.data.EarthquakeAlert
import app.emergency.data.EarthquakeAlert.Emg2Alert
import logging.LoggerHolder

class Emg2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The store that bind checks through isNewerThan and that the close button updates through
     * setLastUpdated.
     */
    private val tracker = ResultStore(context)
    private val logger = LoggerHolder.getLogger()
    private var listener: EmergencyListener? = null
    private var closeListener: ((EarthquakeAlert) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.d, this)
        // This is the same background that the non-level-3 branch of bind applies.
        setBackgroundResource(R.drawable.e)
    }

    fun bind(emg: Emg2Alert?) {
        if (emg != null && emg.isNewerThan(tracker)) {
            visibility = VISIBLE
            // Level 3 picks one set of drawables, string and color, and every other level picks
            // the second set; for example, level 2 ends up with R.drawable.e and R.color.c.
            when (emg.level) {
                3 -> {
                    setBackgroundResource(R.drawable.d)
                    findViewById<View>(R.id.m).setBackgroundResource(R.drawable.f)
                    findViewById<TextView>(R.id.l).setText(R.string.d)
                    findViewById<TextView>(R.id.k).text = emg.text
                    findViewById<TextView>(R.id.k).setTextColor(
                        ContextCompat.getColor(
                            context, R.color.a
                        )
                    )
                    findViewById<ImageView>(R.id.i).setBackgroundResource(R.drawable.a)
                }
                else -> {
                    // The background is set again here so that a view last bound at level 3 does
                    // not keep the level-3 look.
                    setBackgroundResource(R.drawable.e)
                    findViewById<View>(R.id.m).setBackgroundResource(R.drawable.g)
                    findViewById<TextView>(R.id.l).setText(R.string.e)
                    findViewById<TextView>(R.id.k).text = emg.text
                    findViewById<TextView>(R.id.k).setTextColor(
                        ContextCompat.getColor(
                            context, R.color.c
                        )
                    )
                    // R.id.i is also the close button wired up below, so its icon changes with the
                    // level.
                    findViewById<ImageView>(R.id.i).setBackgroundResource(R.drawable.b)
                }
            }

            if (emg.image != null) {
                findViewById<ImageView>(R.id.j).apply {
                    visibility = VISIBLE
                    Picasso.get().load(emg.image!!.url).into(this)
                }
            } else {
                // Hiding the slot removes any image that an earlier bind loaded.
                findViewById<ImageView>(R.id.j).visibility = GONE
            }

            // The alert is stored only after the callback has returned.
            findViewById<ImageView>(R.id.i).setOnClickListener {
                visibility = GONE
                listener?.onEmergency(emg) ?: closeListener?.invoke(emg)
                tracker.setLastUpdated(emg)
            }

            setOnClickListener {
                // This opens urlSmartphone and falls back to the built-in web view activity only
                // when the safe call gives null.
                listener?.openEmergencyUrl(emg, emg.urlSmartphone) ?: run {
                    logger.logDebug("You should apply on click listener and show web information from your application")
                    EmgWebViewActivity.launch(context, emg.urlSmartphone)
                }
            }
        } else {
            // A null alert, or one that fails isNewerThan, hides the whole card; handlers from an
            // earlier bind stay attached.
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
