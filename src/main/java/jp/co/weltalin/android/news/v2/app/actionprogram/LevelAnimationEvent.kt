package jp.co.weltalin.android.news.v2.app.actionprogram

/**
 * Events around the level animation; only the weekly variant carries data.
 */
sealed class LevelAnimationEvent {
    object Started : LevelAnimationEvent()
    object Finished : LevelAnimationEvent()
    data class OnFinishedWeeklyAnimation(val typeString: String) : LevelAnimationEvent()
}
