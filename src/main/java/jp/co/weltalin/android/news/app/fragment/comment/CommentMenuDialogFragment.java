package jp.co.weltalin.android.news.app.fragment.comment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem;

/**
 * Menu of one comment: share, then delete for the user's own comment or block for anyone else's.
 * The choice goes to the {@link CommentMenuListener} fragment beside (or above) this dialog.
 * <p>
 * Opened with a My page {@link MyProfileCommentItem.CommentItem}, it offers that item's actions instead
 * (delete, or block and violation report) and tells {@link #listener}.
 */
public class CommentMenuDialogFragment extends DialogFragment {

    private static final String KEY_COMMENT = "key_comment";
    private static final String KEY_PROFILE_COMMENT_ID = "key_profile_comment_id";
    private static final String KEY_PROFILE_USER_ID = "key_profile_user_id";
    private static final String KEY_PROFILE_REPORT_URL = "key_profile_report_url";
    private static final String KEY_PROFILE_CAN_DELETE = "key_profile_can_delete";
    private static final String KEY_PROFILE_CAN_BLOCK = "key_profile_can_block";
    private static final String KEY_PROFILE_CAN_REPORT = "key_profile_can_report";

    /** Callbacks of the My page menu, set by the fragment that opens it with a CommentItem. */
    public interface Listener {
        /** The violation report item was chosen; its report page is opened by this dialog. */
        void onPrimaryAction(@Nullable View view);

        /** The delete item was chosen for the comment commentId. */
        void onReport(@Nullable String commentId);

        /** The block item was chosen for the user userId. */
        void onDialogBlockItemClick(@Nullable String userId);
    }

    /** Not kept across re-creation: a restored My page menu reports to no one. */
    @Nullable
    public Listener listener;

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

    /** The menu of one My page comment: the items follow {@code comment.getActions()}. */
    public static CommentMenuDialogFragment newInstance(MyProfileCommentItem.CommentItem comment) {
        final List<?> actions = comment.getActions();
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_PROFILE_COMMENT_ID, comment.getId());
        bundle.putString(KEY_PROFILE_USER_ID, comment.getUserId());
        bundle.putString(KEY_PROFILE_REPORT_URL, comment.getReportUrl());
        bundle.putBoolean(KEY_PROFILE_CAN_DELETE, comment.getDeleteAction() != null && actions.contains(comment.getDeleteAction()));
        bundle.putBoolean(KEY_PROFILE_CAN_BLOCK, actions.contains(comment.getBlockAction()));
        bundle.putBoolean(KEY_PROFILE_CAN_REPORT, actions.contains(comment.getViolationAction()));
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

    @Nullable
    private CommentMenuDialog.MenuListener findMenuListener() {
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof CommentMenuDialog.MenuListener) {
                return (CommentMenuDialog.MenuListener) fragment;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (!requireArguments().containsKey(KEY_COMMENT)) {
            return createProfileMenu(requireArguments());
        }
        final CommentData comment = (CommentData) requireArguments().getSerializable(KEY_COMMENT);
        final List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.comment_menu_share));
        labels.add(getString(comment.isMe() ? R.string.comment_delete : R.string.comment_menu_block));
        return new AlertDialog.Builder(requireContext())
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    final CommentMenuListener listener = findListener();
                    final CommentMenuDialog.MenuListener menuListener = findMenuListener();
                    if (listener == null && menuListener != null && which == 1) {
                        // the comment list screen: delete of the own comment or block of the commenter
                        if (comment.isMe()) {
                            menuListener.onDeleteConfirmed(comment.getCommentId());
                        } else {
                            menuListener.onUnblockClicked(comment.getUserId());
                        }
                        return;
                    }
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

    private Dialog createProfileMenu(Bundle args) {
        final List<String> labels = new ArrayList<>();
        final List<Runnable> actions = new ArrayList<>();
        if (args.getBoolean(KEY_PROFILE_CAN_DELETE)) {
            labels.add(getString(R.string.comment_delete));
            actions.add(() -> {
                if (listener != null) {
                    listener.onReport(args.getString(KEY_PROFILE_COMMENT_ID));
                }
            });
        }
        if (args.getBoolean(KEY_PROFILE_CAN_BLOCK)) {
            labels.add(getString(R.string.comment_menu_block));
            actions.add(() -> {
                if (listener != null) {
                    listener.onDialogBlockItemClick(args.getString(KEY_PROFILE_USER_ID));
                }
            });
        }
        if (args.getBoolean(KEY_PROFILE_CAN_REPORT)) {
            labels.add(getString(R.string.comment_menu_violation));
            actions.add(() -> {
                if (listener != null) {
                    listener.onPrimaryAction(null);
                }
                final String reportUrl = args.getString(KEY_PROFILE_REPORT_URL);
                if (!TextUtils.isEmpty(reportUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reportUrl)));
                }
            });
        }
        return new AlertDialog.Builder(requireContext())
                .setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .create();
    }
}
