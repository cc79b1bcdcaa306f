/*
 * Comment row that adds a share button when the comment allows sharing. After the base bind, a
 * shareable comment gets a visible button whose click passes this item to the inherited listener's
 * onShareClick. Otherwise the button is hidden and its click listener cleared.
 */
package comment.items;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.comment.data.CommentData;

public class ShareCommentItem extends CommentItem {

    public ShareCommentItem(@NonNull Fragment fragment, CommentData commentData, int textSize,
            @Nullable String pageId) {
        super(fragment, commentData, textSize, pageId);
        avatarSize =
                (int) fragment.getResources().getDimension(R.dimen.comment_avatar_size_large_normal);
    }

    @Override
    public void bind(@NonNull CommentItemHolder holder, int position) {
        super.bind(holder, position);
        if (comment.isShareable()) {
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after bind still receives the
                    // click; with none set, the click is dropped.
                    if (listener != null) {
                        listener.onShareClick(ShareCommentItem.this);
                    }
                }
            });
        } else {
            holder.shareButton.setVisibility(View.GONE);
            // Clearing matters because holders are recycled; without it, a handler from an earlier
            // shareable comment would stay attached.
            holder.shareButton.setOnClickListener(null);
        }
    }
}
