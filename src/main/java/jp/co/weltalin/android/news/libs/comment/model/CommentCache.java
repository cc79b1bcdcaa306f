/*
 * Holds comment post data in one shared LRU cache so a post can be saved, checked, restored and
 * removed by its id pair. Every method builds its key through buildKey, so the same content and
 * comment ids always reach the same entry.
 */
package jp.co.weltalin.android.news.libs.comment.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import jp.co.weltalin.android.news.libs.comment.data.CommentPostData;

/**
 * コメント投稿のキャッシュを管理するためのクラス
 */
public class CommentCache {
    /**
     * Static, so all callers share it; adding a 51st key evicts the least recently used one.
     */
    private static final LruCache<String, CommentPostData> cache = new LruCache<>(50);

    /**
     * For "c1" and "r9" the key is "c1r9"; a null or empty comment id gives just "c1".
     */
    private static String buildKey(@NonNull String contentId, @Nullable String commentId) {
        String key;
        if (!TextUtils.isEmpty(commentId)) {
            key = contentId + commentId;
        } else {
            key = contentId;
        }
        return key;
    }

    public static boolean isCachedByIds(String contentId, @Nullable String commentId) {
        if (TextUtils.isEmpty(contentId)) {
            return false;
        }
        final String key = buildKey(contentId, commentId);

        return (cache.get(key) != null);
    }

    public static boolean isCached(final CommentPostData post) {
        return isCachedByIds(post.getContentId(), post.getCommentId());
    }

    @NonNull
    public static CommentPostData getCachedPost(String contentId, @Nullable String commentId) {
        final String key = buildKey(contentId, commentId);
        final CommentPostData post = cache.get(key);

        if (post != null) {
            return post;
        } else {
            // A miss returns a new empty object, never null.
            return new CommentPostData();
        }
    }

    public static void cachePost(CommentPostData post) {
        final String key = buildKey(post.getContentId(), post.getCommentId());
        cache.put(key, post);
    }

    public static void removePost(CommentPostData post) {
        final String key = buildKey(post.getContentId(), post.getCommentId());
        cache.remove(key);
    }
}
