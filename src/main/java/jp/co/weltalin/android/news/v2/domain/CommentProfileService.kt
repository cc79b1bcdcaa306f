/*
 * Loads a CommentProfile by type for logged-in or guest users, as a coroutine Flow or an Rx
 * Single.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

interface CommentProfileService {
    enum class Type(val value: String) {
        My("my")
    }

    fun load(isLogin: Boolean, type: Type): Flow<CommentProfile>

    fun loadRx(isLogin: Boolean, type: Type):
        Single<CommentProfile>
}
