/*
 * Extension members on Build that compare the running SDK level against named Android releases, so
 * callers can gate features with a readable check.
 */
package jp.co.weltalin.android.news.v2.ext

import android.os.Build

/**
 * Each getter reads the process-wide SDK_INT; the receiver instance plays no part.
 */
val Build.isROrLater: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

val Build.isQOrLater: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

val Build.isSOrLater: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

val Build.isPOrLater: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

val Build.isTiramisuOrLater: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

/**
 * WebView algorithmic darkening applies from API 33 (Tiramisu).
 */
fun Build.supportsAlgorithmicDarkening(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

/**
 * WebView force dark applies from API 29 (Q).
 */
fun Build.supportsForceDark(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
