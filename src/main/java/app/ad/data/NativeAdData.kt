/*
 * Carries one native ad's response fields, from OM SDK scripts and landing-page URLs through
 * image, VAST, iMark, rating and template data, all supplied through the constructor. Two icon
 * bitmaps are loaded once, at construction, from a BitmapLoader owned by the instance. State
 * attached after construction is the OM SDK session, the bound View and a set of friendly
 * obstructions. setFriendlyObstructions replaces that set, and getFriendlyObstructions hands out a
 * copy of it as an array. toString renders the fields for logging and masks the ad unit ID after
 * its first ten characters.
 */
package app.ad.data

import android.graphics.Bitmap
import android.view.View
import app.icons.BitmapLoader
import ads.model.ItemData
import ads.model.QuestionData
import measurement.FriendlyObstruction
import omsdk.OmSdkSession
import measurement.VerificationScript
import jp.co.weltalin.android.ads.data.FeedbackData
import yjad.util.AdLogger

class NativeAdData(
    // OM SDK用データ
    val omsdkJs: String?,
    val verificationScripts: List<VerificationScript>?,

    // API
    val adUnitId: String?,
    private val adType: String?,
    private val requestId: String?,
    private val aCookie: String?,

    // 情報
    val title: String?,
    private val description: String?,
    private val displayUrl: String?,
    val lpUrl: String?,
    val adId: String?,
    val logoImageUrl: String?,

    // 画像ビデオ
    val imageStandardUrl: String?,
    val imageStandardWidth: Int,
    val imageStandardHeight: Int,
    val vastXml: String?,

    // アクション
    private val feedbackType: String?,
    val feedbackData: FeedbackData?,

    // iMark
    val imarkText: String?,
    val imarkOptoutUrl: String?,

    val principal: String?,
    val buttonText: String?,
    private val price: String?,
    private val badgeText: String?,
    private val badgeType: String?,
    private val ratingStars: String?,
    private val ratingText: String?,

    // ログ用
    val impsUrl: String?,

    // 広告タイプテンプレート用
    val designCode: String?,
    val questions: List<QuestionData>?,
    val transitionCode: Int,
    val exImpsUrl: List<String>?,
    val isLogTarget: Boolean,
    val itemShownRatio: Double?,
    val items: List<ItemData>?,
    private val templateCode: String?
) {

    /**
     * Public read-only route to the private aCookie constructor value.
     */
    val cookie: String?
        get() = aCookie

    // 取得した画像
    private val loader = BitmapLoader()
    /**
     * Both icons are loaded eagerly while the object is built, so every instance triggers two
     * loads; either result may be null.
     */
    val iconLightImage: Bitmap? = loader.loadLightImage()
    val iconDarkImage: Bitmap? = loader.loadDarkImage()

    // OM SDK用データ
    var omsdkSession: OmSdkSession? = null

    /** バインドしているView */
    var view: View? = null

    /**
     * A set rather than a list, so adding a duplicate returns false and setFriendlyObstructions
     * can warn about it; HashSet iteration order is unspecified.
     */
    private var friendlyObstructions: MutableSet<FriendlyObstruction> = HashSet()

    /**
     * Returns a new array, so callers who change it do not alter the stored set.
     */
    fun getFriendlyObstructions(): Array<FriendlyObstruction> {
        return friendlyObstructions.toTypedArray()
    }

    fun setFriendlyObstructions(friendlyObstructions: Array<FriendlyObstruction?>?) {
        // A null array clears the obstructions by installing a fresh empty set.
        if (friendlyObstructions == null) {
            this.friendlyObstructions = HashSet()
            return
        }

        // An empty array, unlike null, returns early and leaves the current obstructions as they
        // were.
        if (friendlyObstructions.isEmpty()) { return }

        // Non-empty input replaces the previous contents instead of merging with them, and null
        // entries are skipped; for example, [a, null, a] stores {a} and logs one warning.
        this.friendlyObstructions.clear()
        for (obstruction in friendlyObstructions) {
            if (obstruction == null) { continue }
            if (!this.friendlyObstructions.add(obstruction)) {
                AdLogger.warn("You should not add the same view as friendlyObstruction twice")
            }
        }
    }

    /**
     * ログ
     *
     * @return `NativeAdData` のStringで返します。
     */
    override fun toString(): String {
        // Keeps the first ten characters and turns each later one into '*', so a 14-character ID
        // prints as its first 10 characters followed by "****"; a null ID stays null and prints as
        // "null".
        val adUnitIdMasked = adUnitId?.mapIndexed { index, c ->
            when {
                index < 10 -> c
                else -> "*"
            }
        }?.joinToString(prefix = "", postfix = "", separator = "")
        // aCookie is left out of this output.
        return "YJNativeAdData{" +
                "omsdkJs=\"$omsdkJs\"," +
                " verificationScripts=\"$verificationScripts\"," +
                " adUnitId=\"$adUnitIdMasked\"," +
                " adType=\"$adType\"," +
                " requestId=\"$requestId\"," +
                " title=\"$title\"," +
                " description=\"$description\"," +
                " displayUrl=\"$displayUrl\"," +
                " lpUrl=\"$lpUrl\"," +
                " adId=\"$adId\"," +
                " imageStandardUrl=\"$imageStandardUrl\"," +
                " imageStandardWidth=$imageStandardWidth," +
                " imageStandardHeight=$imageStandardHeight," +
                " vast=\"$vastXml\"," +
                " imarkText=\"$imarkText\"," +
                " imarkOptoutUrl=\"$imarkOptoutUrl\"," +
                " principal=\"$principal\"," +
                " buttonText=\"$buttonText\"," +
                " price=\"$price\"," +
                " badgeText=\"$badgeText\"," +
                " badgeType=\"$badgeType\"," +
                " ratingStars=\"$ratingStars\"," +
                " ratingText=\"$ratingText\"," +
                " impsUrl=\"$impsUrl\"," +
                " designCode=\"$designCode\"," +
                " questions=\"$questions\"," +
                " transitionCode=$transitionCode," +
                " exImpsUrl=\"$exImpsUrl\"," +
                " isLogTarget=$isLogTarget" +
                "items=\"$items\"," +
                " templateCode=\"$templateCode\"," +
                " iiconLightImage=\"$iconLightImage\"," +
                " iiconDarkImage=\"$iconDarkImage\"," +
                " }"
    }
}
