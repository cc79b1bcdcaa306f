/*
 * Holds three alert cards in one vertical-container layout and passes each of them its part of an
 * EmgBundle. It also sets the same listener, or the same close callback, on all three cards. Each
 * card decides for itself whether to show.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.emergency.EmergencyListener
import app.emergency.data.EarthquakeAlert
import app.emergency.data.EmgBundle
import jp.co.weltalin.android.appnativeemg.R

class EmgViews @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Because attachToRoot is true, inflate returns this view itself, and layout refers to it.
     */
    private val layout =
        LayoutInflater.from(context).inflate(R.layout.b, this, true) as LinearLayout

    /**
     * A null bundle hides all three cards; a non-null bundle passes each slot to its card, and a
     * null slot hides only that card.
     */
    fun bindEmgs(emgs: EmgBundle?) {
        emgs?.run {
            layout.findViewById<Emg1View>(R.id.a).bind(emg1)
            layout.findViewById<Emg2View>(R.id.h).bind(emg2)
            layout.findViewById<Emg3View>(R.id.n).bind(emg3)
        } ?: run {
            layout.findViewById<Emg1View>(R.id.a).visibility = GONE
            layout.findViewById<Emg2View>(R.id.h).visibility = GONE
            layout.findViewById<Emg3View>(R.id.n).visibility = GONE
        }
    }

    /**
     * Each card calls the close callback only when the EmergencyListener side gives null, for
     * example when no listener is set.
     */
    @Deprecated("Use setEmgsViewListener instead.")
    fun setCloseListener(closeListener: ((EarthquakeAlert) -> Unit)?) {
        layout.findViewById<Emg1View>(R.id.a).setOnCloseListener(closeListener)
        layout.findViewById<Emg2View>(R.id.h).setOnCloseListener(closeListener)
        layout.findViewById<Emg3View>(R.id.n).setOnCloseListener(closeListener)
    }

    /**
     * Passing null removes the listener from all three cards.
     */
    fun setEmgsViewListener(listener: EmergencyListener?) {
        layout.findViewById<Emg1View>(R.id.a).setListener(listener)
        layout.findViewById<Emg2View>(R.id.h).setListener(listener)
        layout.findViewById<Emg3View>(R.id.n).setListener(listener)
    }
}
