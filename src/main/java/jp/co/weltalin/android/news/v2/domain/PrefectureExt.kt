/*
 * Pairs a prefecture name with its two-digit code and offers a random pick from a fixed table of
 * 47 prefectures.
 */
package jp.co.weltalin.android.news.v2.domain

data class PrefectureExt(val name: String, val code: String) {
    companion object {
        /**
         * Turns the map into a list of name-to-code pairs, picks one with Kotlin's uniform random,
         * and wraps it in a new instance.
         */
        @JvmStatic
        fun random(): PrefectureExt {
            return list.toList().random().let {
                PrefectureExt(it.first, it.second)
            }
        }
        /**
         * Names are the map keys, so each name appears once. The entry order does not affect
         * random, which is why code "19" sits out of sequence without effect.
         */
        private val list = mapOf(
            "北海道" to "01",
            "青森県" to "02",
            "岩手県" to "03",
            "宮城県" to "04",
            "秋田県" to "05",
            "山形県" to "06",
            "福島県" to "07",
            "茨城県" to "08",
            "栃木県" to "09",
            "群馬県" to "10",
            "埼玉県" to "11",
            "千葉県" to "12",
            "東京都" to "13",
            "神奈川県" to "14",
            "山梨県" to "19",
            "新潟県" to "15",
            "富山県" to "16",
            "石川県" to "17",
            "福井県" to "18",
            "長野県" to "20",
            "岐阜県" to "21",
            "静岡県" to "22",
            "愛知県" to "23",
            "三重県" to "24",
            "滋賀県" to "25",
            "京都府" to "26",
            "大阪府" to "27",
            "兵庫県" to "28",
            "奈良県" to "29",
            "和歌山県" to "30",
            "鳥取県" to "31",
            "島根県" to "32",
            "岡山県" to "33",
            "広島県" to "34",
            "山口県" to "35",
            "徳島県" to "36",
            "香川県" to "37",
            "愛媛県" to "38",
            "高知県" to "39",
            "福岡県" to "40",
            "佐賀県" to "41",
            "長崎県" to "42",
            "熊本県" to "43",
            "大分県" to "44",
            "宮崎県" to "45",
            "鹿児島県" to "46",
            "沖縄県" to "47",
        )
    }
}
