package app.media

import java.util.Locale

/**
 * Player times as text: milliseconds to "m:ss", or "h:mm:ss" from one hour on. 90000 gives "1:30".
 */
object TimeFormatter {

    @JvmStatic
    fun formatDuration(millis: Long): String {
        val totalSeconds = millis / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%d:%02d", minutes, seconds)
        }
    }

    @JvmStatic
    fun formatDuration(millis: Int): String = formatDuration(millis.toLong())
}
