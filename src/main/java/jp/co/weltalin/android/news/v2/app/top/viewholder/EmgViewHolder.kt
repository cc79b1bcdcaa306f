/*
 * Shows an emergency bundle in a list row and turns the emergency view's listener events into
 * action objects sent through one callback: a dismiss action, or a click action carrying the URL.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.emergency.EmergencyListener
import app.emergency.data.EarthquakeAlert
import app.emergency.data.EmgBundle
import jp.co.weltalin.android.appnativeemg.appnativeemg.EmgViews
import jp.co.weltalin.android.news.R

class EmgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        val layoutRes: Int
            get() = R.layout.cell_emg
    }

    private val emgViews: EmgViews = view.findViewById(R.id.emgViews)

    fun bind(emgs: EmgBundle, callback: (Any) -> Unit) {
        emgViews.bindEmgs(emgs)
        emgViews.setEmgsViewListener(object : EmergencyListener {
            override fun onEmergency(emg: EarthquakeAlert) {
                // The alert itself is ignored; only a dismiss action is reported.
                callback(EmgAction.DismissAction)
            }

            override fun openEmergencyUrl(emg: EarthquakeAlert, url: String) {
                    // Only the URL is passed on; the alert is dropped.
                    callback(EmgAction.ClickAction(url))
            }

        })
    }
}
