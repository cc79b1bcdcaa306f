package views

/**
 * Told when a reveal, fade or beating animation of the voice screen has ended.
 */
interface RevealListener {
    fun onAnimationEnd()
}
