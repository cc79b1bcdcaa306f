package jp.co.weltalin.android.news.config

/**
 * Default category orders and the categories the user cannot move.
 */
object CategoryDefaults {
    /**
     * Order of a category that is not shown.
     */
    const val UNORDERED = -1

    object CategoryOrderDefaults {
        @JvmField
        val ORDER: Map<String, Int> = linkedMapOf(
            "top" to 0,
            "flash" to 1,
            "byline" to 2,
            "domestic" to 3,
            "world" to 4,
            "economy" to 5,
            "entertainment" to 6,
            "sports" to 7,
            "computer" to 8,
            "science" to 9,
            "local" to 10,
            "prefecture" to 11,
        )

        @JvmStatic
        fun getDefaultOrder(id: String): Int = ORDER[id] ?: UNORDERED
    }

    object FixedCategories {
        private val FIXED = setOf("top")

        @JvmStatic
        fun isFixed(id: String?): Boolean = FIXED.contains(id)
    }
}
