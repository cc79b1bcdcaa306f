package jp.co.weltalin.android.news.v2.domain

import kotlinx.coroutines.flow.Flow

/**
 * ローディング処理を抽象化したクラスです
 * @param isLogin ログイン=true, 非ログイン=false
 * @param userId ユーザーID
 * @param page ページ
 */
interface PostCommentArticleService {
  /**
   * Emits a Boolean flag paired with one page of articles.
   */
  fun load(
    isLogin: Boolean,
    userId: String,
    page: Int
  ): Flow<Pair<Boolean, PostCommentArticles>>
}
