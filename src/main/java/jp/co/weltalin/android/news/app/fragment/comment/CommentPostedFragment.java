/*
 * Builds a horizontal strip in code, with the avatar loaded from a URL and two lines of name and
 * text, from the arguments that newInstance stores. A main-thread Handler holds the closer
 * callback: onViewCreated posts it unless keep-shown is set, onDestroyView removes it, and close
 * removes the fragment from its parent manager, so a tap and the timer end the same way.
 */
package jp.co.weltalin.android.news.app.fragment.comment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;

/**
 * Toast-like overlay telling that a comment was posted: the poster's icon, name and text. A tap
 * closes it; unless keepShown is set it also closes itself after a few seconds.
 */
public class CommentPostedFragment extends Fragment {

    /**
     * Three seconds from view creation until the posted closer runs.
     */
    private static final long SHOW_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks in onDestroyView cancels the very callback that was
     * posted; a new method reference would not match it.
     */
    private final Runnable closer = this::close;

    public static CommentPostedFragment newInstance(@Nullable String profileImageUrl, @Nullable String displayName,
            @Nullable String text, boolean keepShown) {
        final Bundle bundle = new Bundle();
        bundle.putString("key_profile_image_url", profileImageUrl);
        bundle.putString("key_display_name", displayName);
        bundle.putString("key_text", text);
        bundle.putBoolean("key_keep_shown", keepShown);
        final CommentPostedFragment fragment = new CommentPostedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        final int padding = (int) getResources().getDimension(R.dimen.page_gaps_small);
        root.setPadding(padding, padding, padding, padding);

        final int avatarSize = (int) getResources().getDimension(R.dimen.comment_avatar_size);
        final NewsImageView avatar = new NewsImageView(inflater.getContext());
        root.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        avatar.loadUrl(args.getString("key_profile_image_url"));

        final TextView body = new TextView(inflater.getContext());
        body.setPadding(padding, 0, 0, 0);
        body.setMaxLines(2);
        // The "" default also stands in for a null value, so with a null name and text "Hi" the
        // view shows an empty first line and then "Hi" rather than "null".
        body.setText(args.getString("key_display_name", "") + "\n" + args.getString("key_text", ""));
        // Width 0 with weight 1 gives the text all the width left after the avatar.
        root.addView(body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        root.setOnClickListener(v -> close());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!requireArguments().getBoolean("key_keep_shown")) {
            handler.postDelayed(closer, SHOW_MILLIS);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a close still pending, so the timer cannot fire after this view is gone.
        handler.removeCallbacks(closer);
        super.onDestroyView();
    }

    private void close() {
        // getParentFragmentManager throws when the fragment is not attached, so a late tap or
        // timer does nothing then.
        if (isAdded()) {
            // Allowing state loss lets the timer remove the overlay even after the activity saved
            // its state, where commit() would throw; the removal may then be missing after a
            // restore.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
