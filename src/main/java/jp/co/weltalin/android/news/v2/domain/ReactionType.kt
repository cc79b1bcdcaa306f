/*
 * Maps reaction codes to enum values, and enum values to vote strings.
 */
package jp.co.weltalin.android.news.v2.domain

/**
 * リアクションタイプ
 */
enum class ReactionType(val value: Int) {

    NONE(0),

    INFORMATIVE(1),

    CLEAR(2),

    NEW_POINT_OF_VIEW(3),

    ;

    companion object {

        /**
         * Any other code, such as 4 or -1, falls back to NONE.
         */
        fun from(value: Int) = when (value) {
            INFORMATIVE.value -> INFORMATIVE
            CLEAR.value -> CLEAR
            NEW_POINT_OF_VIEW.value -> NEW_POINT_OF_VIEW
            else -> NONE
        }

        /**
         * NONE yields an empty vote string.
         */
        fun voteType(type: ReactionType) = when (type) {
            INFORMATIVE -> "info" // いんふぉめーてぃぶ なのに info!
            CLEAR -> "clear"
            NEW_POINT_OF_VIEW -> "newpov"
            else -> ""
        }
    }
}
