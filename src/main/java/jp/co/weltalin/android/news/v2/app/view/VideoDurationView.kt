/*
 * Horizontal, vertically centred bar that inflates video_duration into itself and keeps its
 * play_time label. The label is filled either by setText or by the text property, and both make it
 * visible.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import jp.co.weltalin.android.news.R

class VideoDurationView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr) {

    private val durationText: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        inflate(context, R.layout.video_duration, this)
        // Must come after inflate, because play_time exists only once the layout is in this view.
        durationText = findViewById(R.id.play_time)
        setBackgroundResource(R.color.video_duration_background)
    }

    fun setText(duration: String) {
        // Also shows the label, so a label hidden in the layout appears once text is set.
        durationText.text = duration
        durationText.visibility = VISIBLE
    }

    /**
     * The duration label as a property, for callers that assign `text`; setting it is setText.
     */
    var text: String
        get() = durationText.text.toString()
        /**
         * The rename avoids a JVM signature clash between this property setter and
         * setText(String); both end up in the same method.
         */
        @JvmName("setDurationText") set(duration) = setText(duration)
}
