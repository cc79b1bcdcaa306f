package app.text2

import java.util.Locale
import kotlin.math.floor

object CountFormatter {
    // From 10,000 upwards the count is shown in units of 万, cut down to one decimal place.
    @JvmStatic
    fun formatCount(value: Int): String {
        return if (value >= 10_000) {
            // Floors, never rounds: 19,999 → floor(19.999) = 19 → 1.9.
            val doubleValue = (floor(value / 10_000.0 * 10.0)) / 10.0
            // Whole results drop the decimal, so 20,000 shows as 2万.
            if (doubleValue % 1.0 == 0.0) {
                String.format(Locale.JAPAN, "%.0f万", doubleValue)
            } else {
                String.format(Locale.JAPAN, "%.1f万", doubleValue)
            }
        } else {
            value.toString()
        }
    }
}
