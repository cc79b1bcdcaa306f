package jp.co.weltalin.android.news.v2.domain.miffy

import app.context.getStringById
import jp.co.weltalin.android.news.R

/**
 * Buckets of [Miffy.DETAIL_BANNER_AD]: Test shows a Google banner, Control and Unassigned show a
 * YDA banner.
 */
sealed class MiffyAdBucket(override val bucketId: String) : MiffyBucket {

    companion object {
        // The ids are kept as string resources (values/b1_strings.xml), not in the code.
        private val BUCKET_ID_CONTROL get() = getStringById(R.string.miffy_detail_banner_ad_control_bucket_id)
        private val BUCKET_ID_TEST get() = getStringById(R.string.miffy_detail_banner_ad_test_bucket_id)
        private val YDA_AD_UNIT_ID get() = getStringById(R.string.miffy_detail_banner_yda_ad_unit_id)
        private val GOOGLE_AD_UNIT_ID get() = getStringById(R.string.miffy_detail_banner_google_ad_unit_id)

        /**
         * Matching is exact; unknown or empty ids map to [Unassigned].
         */
        fun from(bucketId: String): MiffyAdBucket {
            return when (bucketId) {
                "" -> Unassigned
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
