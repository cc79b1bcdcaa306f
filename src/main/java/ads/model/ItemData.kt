/*
 * Immutable item record where every field, including price and rating stars, is a nullable String.
 */
package ads.model

data class ItemData(
    val title: String?,
    val imageUrl: String?,
    val lpUrl: String?,
    val price: String?,
    val badgeType: String?,
    val badgeText: String?,
    val ratingStars: String?,
    val ratingText: String?,
    val description: String?,
    val itemDesignCode: String?,
)
