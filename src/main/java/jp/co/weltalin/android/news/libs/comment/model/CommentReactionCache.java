/*
 * Records which comments the user reacted to in the "comment" preferences, one JSON array per
 * reaction type under thumbs_up, insight and thumbs_down. The static methods read and rewrite
 * those arrays directly. An instance takes a snapshot of all three lists when it is constructed
 * and answers getReactionType from it, so later writes are seen only by a new instance. The time
 * of the last vote is also stored, as milliseconds.
 */
package jp.co.weltalin.android.news.libs.comment.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.news.libs.tools.Preferences;

/**
 * コメントへのリアクションをローカルに保存するクラス
 * - リアクションした commentId を種類ごとに保持する。
 *   上限は各100件で、それを超えた場合は古いデータから削除する。
 */
public class CommentReactionCache {
    // リアクションの種類(キャッシュ状態)とキャッシュ保存に使うキー名の対応
    private static final Map<Integer, String> reactionTypeNames = new HashMap<Integer, String>() {{
        // The key is the reaction cache status callers pass to addReactionId; 0, which
        // getReactionType returns for no reaction, has no entry.
        put(1, "thumbs_up");
        put(3, "insight");
        put(2, "thumbs_down");
    }};

    private final LinkedList<String> thumbsUpList;
    private final LinkedList<String> insightList;
    private final LinkedList<String> thumbsDownList;

    public CommentReactionCache(@NonNull Context context) {
        thumbsUpList = loadThumbsUp(context);
        insightList = loadInsight(context);
        thumbsDownList = loadThumbsDown(context);
    }

    @NonNull
    public static LinkedList<String> loadReactions(Context context, String typeName) {
        // A missing or empty stored value gives an empty list, never null; otherwise Gson parses
        // the stored JSON array into a LinkedList.
        final Preferences pref = new Preferences(context, "comment");

        String jsonString = pref.getString(typeName, null);

        LinkedList<String> res;

        if (!TextUtils.isEmpty(jsonString)) {
            final Gson gson = new Gson();
            res = gson.fromJson(jsonString, LinkedList.class);
        } else {
            res = new LinkedList<>();
        }

        return res;
    }

    public static LinkedList<String> loadThumbsUp(Context context) {
        return loadReactions(context, "thumbs_up");
    }

    public static LinkedList<String> loadInsight(Context context) {
        return loadReactions(context, "insight");
    }

    public static LinkedList<String> loadThumbsDown(Context context) {
        return loadReactions(context, "thumbs_down");
    }


    /**
     * Reads, appends and writes back in one pass. It does not check for duplicates, so adding an
     * id twice stores it twice.
     */
    public static void addReactionId(Context context, String commentId, int reactionCacheStatus) {
        final Preferences pref = new Preferences(context, "comment");

        final String typeName = reactionTypeNames.get(reactionCacheStatus);
        final String jsonString = pref.getString(typeName, null);
        LinkedList<String> typeList;
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            typeList = gson.fromJson(jsonString, LinkedList.class);
        } else {
            typeList = new LinkedList<>();
        }

        // 各リストのサイズの上限は100とし、それを超えるときは古いIDから削除
        if (typeList.size() >= 100) {
            // remove() takes the head, which is the earliest id added; with 100 stored, one is
            // dropped and the append brings the size back to 100.
            typeList.remove();
        }

        // リストにこのIDを追加
        typeList.add(commentId);

        // リストをJsonにして保存
        final Gson vPostGson = new Gson();
        final String newJson = vPostGson.toJson(typeList);
        pref.putString(typeName, newJson);
    }

    /**
     * The id is removed from all three lists, and each list is written back even when unchanged,
     * so a missing key becomes an empty JSON array.
     */
    public static void removeReactionId(Context context, String commentId) {
        final Preferences pref = new Preferences(context, "comment");

        final List<String> allTypeList = Arrays.asList("thumbs_up", "insight", "thumbs_down");

        for (String typeName : allTypeList) {
            final String jsonString = pref.getString(typeName, null);
            LinkedList<String> typeList;
            if (!TextUtils.isEmpty(jsonString)) {
                Gson gson = new Gson();
                typeList = gson.fromJson(jsonString, LinkedList.class);
            } else {
                typeList = new LinkedList<>();
            }

            if (typeList.contains(commentId)) {
                // Only the first occurrence is removed.
                typeList.remove(commentId);
            }

            // リストをJsonにして保存
            final Gson vPostGson = new Gson();
            final String newJson = vPostGson.toJson(typeList);
            pref.putString(typeName, newJson);
        }

    }

    public Long getLastVoteTime(Context context) {
        final Preferences pref = new Preferences(context, "comment");
        // Returns 0 when no vote time has been saved.
        return pref.getLong("comment_vote_last_time", 0L);
    }

    /**
     * Checks thumbs up, then insight, then thumbs down, returning that type's status (1, 3 or 2),
     * or 0 when the id is in none of the snapshot lists.
     */
    public int getReactionType(String commentId) {
        if (thumbsUpList.contains(commentId)) {
            return 1;
        } else if (insightList.contains(commentId)) {
            return 3;
        } else if (thumbsDownList.contains(commentId)) {
            return 2;
        }
        return 0;
    }

    public void saveLastVoteTime(Context context) {
        final Preferences pref = new Preferences(context, "comment");
        pref.putLong("comment_vote_last_time", System.currentTimeMillis());
    }
}
