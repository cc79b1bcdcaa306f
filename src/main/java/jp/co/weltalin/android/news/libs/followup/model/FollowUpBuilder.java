/*
 * Fluent builder for the intent that opens FollowUpActivity. Each setter writes one extra into a
 * single Intent and returns the same builder. buildIntent returns that very Intent, so repeated
 * calls hand back the same object, and later setter calls still change it.
 */
package jp.co.weltalin.android.news.libs.followup.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import jp.co.weltalin.android.news.activity.FollowUpActivity;
import jp.co.weltalin.android.news.libs.followup.data.FollowUpPageData;

/**
 * {@link FollowUpActivity} を起動する Intent を作るクラス。
 *
 * <pre class="prettyprint">
 * FollowUpBuilder.create(context).setFollowUpId(id).setRegisteredTime(time).buildIntent();
 * </pre>
 */
public class FollowUpBuilder {

    private final Intent intent;

    private FollowUpBuilder(@NonNull Context context) {
        this.intent = new Intent(context, FollowUpActivity.class);
        // Starting an activity from a non-Activity context, such as the application or a service,
        // needs FLAG_ACTIVITY_NEW_TASK, so the flag is set only in that case. setFlags replaces
        // any flags already on the intent.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public static FollowUpBuilder create(@NonNull Context context) {
        return new FollowUpBuilder(context);
    }

    public FollowUpBuilder setFollowUpId(String followUpId) {
        intent.putExtra(FollowUpPageData.KEY_ID, followUpId);
        return this;
    }

    /**
     * @param registeredTime フォローアップが既読リストに登録された時刻 (秒)
     */
    public FollowUpBuilder setRegisteredTime(long registeredTime) {
        // The registered time is stored under the last-access key, so FollowUpPageData returns it
        // from getLastAccessTime.
        intent.putExtra(FollowUpPageData.KEY_LAST_ACCESS_TIME, registeredTime);
        return this;
    }

    public Intent buildIntent() {
        return intent;
    }
}
