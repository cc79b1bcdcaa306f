package jp.co.weltalin.android.news.v2.domain.miffy

/**
 * Buckets of [Miffy.DETAIL_BANNER_AD]: Test shows a Google banner, Control and Unassigned show a
 * YDA banner.
 */
sealed class MiffyAdBucket(override val bucketId: String) : MiffyBucket {

    companion object {
        private const val BUCKET_ID_CONTROL = "YOUR_DETAIL_BANNER_AD_CONTROL_BUCKET_ID"
        private const val BUCKET_ID_TEST = "YOUR_DETAIL_BANNER_AD_TEST_BUCKET_ID"
        private const val YDA_AD_UNIT_ID = "YOUR_YDA_AD_UNIT_ID"
        private const val GOOGLE_AD_UNIT_ID = "YOUR_GOOGLE_AD_UNIT_ID"

        /**
         * Matching is exact; unknown or empty ids map to [Unassigned].
         */
        fun from(bucketId: String): MiffyAdBucket {
            return when (bucketId) {
                BUCKET_ID_CONTROL -> Control
                BUCKET_ID_TEST -> Test
                else -> Unassigned
            }
        }
    }

    object Unassigned : MiffyAdBucket("") {
        val ydaAdUnitId: String = YDA_AD_UNIT_ID
    }

    object Control : MiffyAdBucket(BUCKET_ID_CONTROL) {
        val ydaAdUnitId: String = YDA_AD_UNIT_ID
    }

    object Test : MiffyAdBucket(BUCKET_ID_TEST) {
        val googleAdUnitId: String = GOOGLE_AD_UNIT_ID
    }
}
