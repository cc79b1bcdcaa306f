/*
 * Holds the six identifiers attached to a module view log. Equality and hashing cover all six
 * fields, so two instances built from the same strings compare equal.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger

class LogParams(
    val id: String,
    val articleId: String,
    val mediaId: String,
    val uiid: String,
    val referrer: String,
    val contentId: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogParams) return false

        if (articleId != other.articleId) return false
        if (contentId != other.contentId) return false
        if (id != other.id) return false
        if (mediaId != other.mediaId) return false
        if (referrer != other.referrer) return false
        if (uiid != other.uiid) return false

        return true
    }

    /**
     * Mixes the same six fields that equals compares, using the usual 31 multiplier in declaration
     * order, so equal objects always hash equally.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + articleId.hashCode()
        result = 31 * result + mediaId.hashCode()
        result = 31 * result + uiid.hashCode()
        result = 31 * result + referrer.hashCode()
        result = 31 * result + contentId.hashCode()
        return result
    }

    override fun toString(): String {
        return "Params(id=$id, articleId=$articleId, mediaId=$mediaId, uiid=$uiid, referrer=$referrer, contentId=$contentId)"
    }
}
