package jp.co.weltalin.android.news.app.fragment.comment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.comment.data.CommentData;

/**
 * Menu of one comment: share, then delete for the user's own comment or block for anyone else's.
 * The choice goes to the {@link CommentMenuListener} fragment beside (or above) this dialog.
 */
public class CommentMenuDialogFragment extends DialogFragment {

    private static final String KEY_COMMENT = "key_comment";

    public interface CommentMenuListener {
        void onLoginStarted();

        void onShareClicked(View view);

        String getCommentSourceId();

        /** Blocks the comments of userId. */
        void onUnblockUser(String userId);

        void onDeleteComment(String commentId);
    }

    public static CommentMenuDialogFragment newInstance(CommentData comment) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_COMMENT, comment);
        final CommentMenuDialogFragment fragment = new CommentMenuDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    private CommentMenuListener findListener() {
        if (getParentFragment() instanceof CommentMenuListener) {
            return (CommentMenuListener) getParentFragment();
        }
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof CommentMenuListener) {
                return (CommentMenuListener) fragment;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final CommentData comment = (CommentData) requireArguments().getSerializable(KEY_COMMENT);
        final List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.comment_menu_share));
        labels.add(getString(comment.isMe() ? R.string.comment_delete : R.string.comment_menu_block));
        return new AlertDialog.Builder(requireContext())
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    final CommentMenuListener listener = findListener();
                    if (listener == null) {
                        return;
                    }
                    if (which == 0) {
                        listener.onShareClicked(null);
                    } else if (comment.isMe()) {
                        listener.onDeleteComment(comment.getCommentId());
                    } else {
                        listener.onUnblockUser(comment.getUserId());
                    }
                })
                .create();
    }
}
