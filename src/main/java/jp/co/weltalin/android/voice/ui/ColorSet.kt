/*
 * Holds the resolved color ints the voice UI draws with, including the karaoke states, and builds
 * the whole set from a Context's resources in one call.
 */
package jp.co.weltalin.android.voice.ui

import android.content.Context
import androidx.core.content.ContextCompat

data class ColorSet(
    val base: Int,
    val icon: Int,
    val ok: Int,
    val textMain: Int,
    val textSub: Int,
    val textHint: Int,
    val bgHint: Int,
    val iconHint: Int,
    private val divider: Int,
    val karaokeHint: Int,
    val karaokePlaceholder: Int,
    val karaokeDetected: Int,
    val karaokeComplete: Int,
    val karaokeSelectedCell: Int
) {
    companion object {
        /**
         * Each value is resolved through ContextCompat.getColor, which on newer platforms uses the
         * context's theme, so the ints are a snapshot for that context's current configuration;
         * build a new set when the configuration changes. The base color always comes from the
         * platform's white rather than from app resources.
         */
        fun fromContext(context: Context): ColorSet {
            return ColorSet(
                base = ContextCompat.getColor(context, android.R.color.white),
                icon = ContextCompat.getColor(context, R.color.c),
                ok = ContextCompat.getColor(context, R.color.j),
                textMain = ContextCompat.getColor(context, R.color.l),
                textSub = ContextCompat.getColor(context, R.color.m),
                textHint = ContextCompat.getColor(context, R.color.k),
                bgHint = ContextCompat.getColor(context, R.color.a),
                iconHint = ContextCompat.getColor(context, R.color.d),
                divider = ContextCompat.getColor(context, R.color.b),
                karaokeHint = ContextCompat.getColor(context, R.color.g),
                karaokePlaceholder = ContextCompat.getColor(context, R.color.h),
                karaokeDetected = ContextCompat.getColor(context, R.color.f),
                karaokeComplete = ContextCompat.getColor(context, R.color.e),
                karaokeSelectedCell = ContextCompat.getColor(context, R.color.i)
            )
        }
    }
}
