/*
 * Wraps a domain Error with the isCommentator flag as a list item, with equality written by hand.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile

import jp.co.weltalin.android.news.v2.domain.Error

class MyProfileErrorItem(val error: Error, val isCommentator: Boolean) : MyProfileItem() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MyProfileErrorItem) return false

        // Compares the Error by reference, so two distinct Error instances never match even if
        // equal; hashCode stays consistent because identical references hash alike.
        if (error !== other.error) return false
        if (isCommentator != other.isCommentator) return false

        return true
    }

    override fun hashCode(): Int {
        var result = error.hashCode()
        result = 31 * result + isCommentator.hashCode()
        return result
    }

    override fun toString(): String {
        return "MyProfileErrorItem(error=$error, isCommentator=$isCommentator)"
    }
}
