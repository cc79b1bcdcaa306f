/*
 * Shows a comment as an indented reply inside a thread. The constructor reads an indent width, a
 * name size and a thread avatar size from dimension resources. bind lets the base CommentItem fill
 * the holder, then shifts the whole row right by the indent and turns off row clicks, the reply
 * area and the share button.
 */
package comment.items;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.comment.data.CommentData;

public class IndentedCommentItem extends CommentItem {

    private final int indentPx;
    private final float titleSize;


    public IndentedCommentItem(@NonNull Fragment fragment, CommentData commentData,
            int textSize, String pageId) {
        super(fragment, commentData, textSize, pageId);
        indentPx =
                (int) fragment.getResources().getDimension(R.dimen.comment_thread_indent_size_double);
        titleSize = fragment.getResources().getDimension(R.dimen.comment_font_size_normal);
        avatarSize =
                (int) fragment.getResources().getDimension(R.dimen.comment_avatar_size_large_thread);
    }

    @Override
    public void bind(@NonNull CommentItemHolder holder, int position) {
        super.bind(holder, position);
        // Resets the container padding to zero, replacing whatever the base bind set on it.
        holder.container.setPadding(0, 0, 0, 0);
        // Left padding on the item view, rather than on the container, moves the avatar and the
        // text together by indentPx.
        holder.itemView.setPadding(indentPx, 0, 0, 0);
        holder.itemView.setOnClickListener(null);
        holder.itemView.setClickable(false);
        holder.replyArea.setVisibility(View.GONE);
        holder.shareButton.setVisibility(View.GONE);
        holder.userName.applyFontSize(titleSize);
        holder.body.applyFontSize(textSize);
    }
}
