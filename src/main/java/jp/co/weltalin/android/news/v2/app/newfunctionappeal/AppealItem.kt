package jp.co.weltalin.android.news.v2.app.newfunctionappeal

abstract class AppealItem {
    companion object {
        /**
         * Maps an id to its item; unknown ids return null.
         */
        fun fromId(id: Int): AppealItem? {
            // No appeal items are defined, so no id matches.
            return null
        }
    }
}
