package jp.co.weltalin.android.news.v2.app.actionprogram

/**
 * Events around the level animation; only the weekly variant carries data.
 */
sealed class LevelAnimationEvent {
    object Started : LevelAnimationEvent()
    object Finished : LevelAnimationEvent()
    data class OnFinishedWeeklyAnimation(val typeString: String) : LevelAnimationEvent()

    /** Today's medal has finished appearing. */
    object Daily : LevelAnimationEvent()

    /** A weekly medal has finished flipping; the id is that of its action program. */
    data class Weekly(private val actionProgramId: String) : LevelAnimationEvent() {
        fun achievement(): String = actionProgramId
    }

    /** The level up or down animation has finished. */
    object LevelChange : LevelAnimationEvent()
}
