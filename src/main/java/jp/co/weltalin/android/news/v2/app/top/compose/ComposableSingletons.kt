/*
 * Holds seven fixed composable lambdas, each rendering commentSuggestedArticleContent with the
 * same article title, topic name and no-op click handler. The first lambda sets the baseline
 * values, and each later one changes one parameter, or a linked pair, so every state can be viewed
 * apart from the others. No state is shared between the lambdas, and they need no call order. Each
 * is a plain val on a Kotlin object, so it is built once, on first access to that object, and the
 * same instance is returned each time.
 */
package jp.co.weltalin.android.news.v2.app.top.compose

import androidx.compose.runtime.Composable
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.app.top.CommentCountUiType

/**
 * Wrapping the lambdas in nested objects keeps them as single shared instances rather than new
 * lambdas each time a caller reads them.
 */
object ComposableSingletons {
    // Fixed sample content shown in different comment count, header, thumbnail and flag states.
    object CommentSuggestedArticleContentKt {
        /**
         * Baseline: a header title, an empty image rather than null for the thumbnail, 336
         * comments shown as DEFAULT, no profile image, and comments closed; the others are read as
         * differences from this one.
         */
        val composableLambda1: @Composable () -> Unit = {
            commentSuggestedArticleContent(
                articleTitle = "「税率維持」「税率5％に減税」「食料品0％」「廃止」…参院選の争点「消費税」経済専門家3人の見解は【もっと投票の前に】",
                articleTopicName = "Example Press Journal",
                articleThumbUrl = ImageData.emptyImage(),
                commentCount = 336,
                commentCountUiType = CommentCountUiType.DEFAULT,
                headerTitle = "消費税減税、どう思いますか",
                hasProfileImage = false,
                isCommentOpened = false,
                onClickComment = {},
            )
        }
        /**
         * Same as the baseline except isCommentOpened is true, isolating the opened-comment state.
         */
        val composableLambda2: @Composable () -> Unit = {
            commentSuggestedArticleContent(
                articleTitle = "「税率維持」「税率5％に減税」「食料品0％」「廃止」…参院選の争点「消費税」経済専門家3人の見解は【もっと投票の前に】",
                articleTopicName = "Example Press Journal",
                articleThumbUrl = ImageData.emptyImage(),
                commentCount = 336,
                commentCountUiType = CommentCountUiType.DEFAULT,
                headerTitle = "消費税減税、どう思いますか",
                hasProfileImage = false,
                isCommentOpened = true,
                onClickComment = {},
            )
        }
        /**
         * A count of 0 is paired with NONE, so the zero case and its display type change together
         * and are never mixed with the baseline's DEFAULT.
         */
        val composableLambda3: @Composable () -> Unit = {
            commentSuggestedArticleContent(
                articleTitle = "「税率維持」「税率5％に減税」「食料品0％」「廃止」…参院選の争点「消費税」経済専門家3人の見解は【もっと投票の前に】",
                articleTopicName = "Example Press Journal",
                articleThumbUrl = ImageData.emptyImage(),
                commentCount = 0,
                commentCountUiType = CommentCountUiType.NONE,
                headerTitle = "消費税減税、どう思いますか",
                hasProfileImage = false,
                isCommentOpened = false,
                onClickComment = {},
            )
        }
        /**
         * A count of 1500 is paired with BUZZING, against the baseline's 336 with DEFAULT,
         * covering the high-count display type.
         */
        val composableLambda4: @Composable () -> Unit = {
            commentSuggestedArticleContent(
                articleTitle = "「税率維持」「税率5％に減税」「食料品0％」「廃止」…参院選の争点「消費税」経済専門家3人の見解は【もっと投票の前に】",
                articleTopicName = "Example Press Journal",
                articleThumbUrl = ImageData.emptyImage(),
                commentCount = 1500,
                commentCountUiType = CommentCountUiType.BUZZING,
                headerTitle = "消費税減税、どう思いますか",
                hasProfileImage = false,
                isCommentOpened = false,
                onClickComment = {},
            )
        }
        /**
         * The header title is null here, the only lambda that checks content with no header.
         */
        val composableLambda5: @Composable () -> Unit = {
            commentSuggestedArticleContent(
                articleTitle = "「税率維持」「税率5％に減税」「食料品0％」「廃止」…参院選の争点「消費税」経済専門家3人の見解は【もっと投票の前に】",
                articleTopicName = "Example Press Journal",
                articleThumbUrl = ImageData.emptyImage(),
                commentCount = 336,
                commentCountUiType = CommentCountUiType.DEFAULT,
                headerTitle = null,
                hasProfileImage = false,
                isCommentOpened = false,
                onClickComment = {},
            )
        }
        /**
         * The thumbnail is null rather than ImageData.emptyImage(), so a missing image and an
         * empty one can be compared.
         */
        val composableLambda6: @Composable () -> Unit = {
            commentSuggestedArticleContent(
                articleTitle = "「税率維持」「税率5％に減税」「食料品0％」「廃止」…参院選の争点「消費税」経済専門家3人の見解は【もっと投票の前に】",
                articleTopicName = "Example Press Journal",
                articleThumbUrl = null,
                commentCount = 336,
                commentCountUiType = CommentCountUiType.DEFAULT,
                headerTitle = "消費税減税、どう思いますか",
                hasProfileImage = false,
                isCommentOpened = false,
                onClickComment = {},
            )
        }
        /**
         * Only hasProfileImage differs from the baseline, set to true.
         */
        val composableLambda7: @Composable () -> Unit = {
            commentSuggestedArticleContent(
                articleTitle = "「税率維持」「税率5％に減税」「食料品0％」「廃止」…参院選の争点「消費税」経済専門家3人の見解は【もっと投票の前に】",
                articleTopicName = "Example Press Journal",
                articleThumbUrl = ImageData.emptyImage(),
                commentCount = 336,
                commentCountUiType = CommentCountUiType.DEFAULT,
                headerTitle = "消費税減税、どう思いますか",
                hasProfileImage = true,
                isCommentOpened = false,
                onClickComment = {},
            )
        }
    }
}
