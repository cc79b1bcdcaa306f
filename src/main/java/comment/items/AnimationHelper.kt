package comment.items

import logging.Logger

/**
 * Told each time a comment reaction (empathy, insight, helpful vote, thumbs-up) actually plays
 * its Lottie animation; rebinding a row that jumps straight to the last frame does not report.
 * Keeps how many reaction animations have played in this process.
 */
object AnimationHelper {
    private const val TAG = "AnimationHelper"

    @Volatile
    var playedCount: Int = 0
        private set

    /** A reaction icon started its animation. */
    @JvmStatic
    fun onAnimationPlayed() {
        synchronized(this) { playedCount++ }
        Logger.debug(TAG, "reaction animation played ($playedCount)")
    }

    /** The helpful-vote icon started its animation. */
    @JvmStatic
    fun onVoteAnimated() = onAnimationPlayed()

    /** A reaction of the article's reaction row started its animation. */
    @JvmStatic
    fun play() = onAnimationPlayed()

    /** The thumbs-up icon of a comment started its animation. */
    @JvmStatic
    fun onThumbsUp() = onAnimationPlayed()
}
