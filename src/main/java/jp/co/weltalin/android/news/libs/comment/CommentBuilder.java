/*
 * Builds the Intent that opens CommentListActivity. from() binds a builder to a Context, each
 * chained call writes one extra under a fixed string key and returns the same builder, and
 * getIntent() hands out the Intent. The builder keeps that one Intent, so calls made after
 * getIntent() still change it.
 */
package jp.co.weltalin.android.news.libs.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import jp.co.weltalin.android.news.activity.CommentListActivity;

public class CommentBuilder {

    private final Context context;
    private final Intent intent;

    private CommentBuilder(@NonNull Context context) {
        this.context = context;
        this.intent = new Intent(context, CommentListActivity.class);
        // Starting an activity from a non-Activity context such as an Application or Service needs
        // FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags set before it.
        if(!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public static CommentBuilder from(@NonNull Context context) {
        return new CommentBuilder(context);
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Each setter puts one extra under its own key, so calling the same setter twice keeps only
     * the last value.
     */
    public CommentBuilder canHomeUp(boolean bCanHomeUp) {
        intent.putExtra("key_can_home_up", bCanHomeUp);
        return this;
    }

    public CommentBuilder commentId(String sCommentId) {
        intent.putExtra("key_comment_id", sCommentId);
        return this;
    }

    public CommentBuilder contentId(String sContentId) {
        intent.putExtra("key_content_id", sContentId);
        return this;
    }

    public CommentBuilder setFocusInput(boolean bFocusInput) {
        intent.putExtra("key_focus_input", bFocusInput);
        return this;
    }

    public CommentBuilder page(@PageType int nPage) {
        intent.putExtra("key_page", nPage);
        return this;
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface PageType { }
}
