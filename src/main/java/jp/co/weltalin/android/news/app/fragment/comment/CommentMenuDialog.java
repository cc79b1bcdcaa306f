package jp.co.weltalin.android.news.app.fragment.comment;

import android.view.View;

/**
 * Menu of the comment list screen: delete of the user's own comment, unblock of a commenter, and
 * help. The choice goes to the {@link MenuListener} of the screen.
 */
public class CommentMenuDialog {

    public interface MenuListener {
        /** The screen name the menu logs under. */
        String getScreenName();

        /** Builds the comment client again, e.g. after a login. */
        void recreateClient();

        /** The user confirmed the delete of commentId. */
        void onDeleteConfirmed(String commentId);

        /** Unblock was picked for the commenter id. */
        void onUnblockClicked(String id);

        void onHelpClicked(View view);
    }
}
