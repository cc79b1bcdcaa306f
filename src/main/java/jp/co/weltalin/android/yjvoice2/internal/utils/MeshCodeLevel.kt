/*
 * Describes six nested levels of a latitude/longitude grid: each level gives its cell size in
 * degrees and combines row and column indices into that level's cell code.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

internal enum class MeshCodeLevel {
    First,
    Second,
    Third,
    Half,
    Quarter,
    OneEighth;

    /**
     * その領域の緯度の「度」の値。
     */
    val degreeLatitude: Double by lazy {
        when (this) {
            // First cells are 40 minutes by 1 degree; Second splits them 8 by 8 (5 by 7.5
            // minutes), Third splits those 10 by 10 (30 by 45 seconds), and each later level
            // halves both sides.
            First -> 40.0 / 60
            Second -> 5.0 / 60
            Third -> 30.0 / 3600
            Half -> 15.0 / 3600
            Quarter -> 7.5 / 3600
            OneEighth -> 3.75 / 3600
        }
    }

    /**
     * その領域の経度の「度」の値。
     */
    val degreeLongitude: Double by lazy {
        when (this) {
            First -> 1.0
            Second -> 7.5 / 60
            Third -> 45.0 / 3600
            Half -> 22.5 / 3600
            Quarter -> 11.25 / 3600
            OneEighth -> 5.625 / 3600
        }
    }

    /**
     * 緯度方向・経度方向の符号から、このレベルのメッシュの符号を求める
     */
    fun calcMeshCode(codeLatitude: Int, codeLongitude: Int): Int {
        // Example: First with 53 and 39 gives 5339; Half with 1 and 0 gives 1*2+0+1 = 3, so the 2
        // by 2 subcells are numbered 1 to 4.
        return when (this) {
            First -> codeLatitude * 100 + codeLongitude
            Second -> codeLatitude * 10 + codeLongitude
            Third -> codeLatitude * 10 + codeLongitude
            Half -> {
                val v = codeLatitude * 2 + codeLongitude
                v + 1 // 分割地域の符号は1から始まるため
            }
            Quarter -> {
                codeLatitude * 2 + codeLongitude + 1
            }
            OneEighth -> {
                codeLatitude * 2 + codeLongitude + 1
            }
        }
    }
}
