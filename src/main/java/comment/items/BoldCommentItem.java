/*
 * Renders a comment as a standalone highlighted entry. The constructor swaps in a larger avatar,
 * name size and bottom spacing read from dimension resources. bind lets the base CommentItem fill
 * the holder and then overrides its layout, hiding the more, reply, share and other controls and
 * removing the row click.
 */
package comment.items;

import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.comment.data.CommentData;

public class BoldCommentItem extends CommentItem {

    private final float textSize2;

    public BoldCommentItem(@NonNull Fragment fragment, CommentData commentData, int textSize,
            String pageId) {
        super(fragment, commentData, textSize, pageId);
        // Resources.getDimension returns pixels already scaled for the screen, so the value is
        // passed to applyFontSize unchanged.
        textSize2 = fragment.getResources().getDimension(R.dimen.comment_font_size_large);
        avatarSize =
                (int) fragment.getResources().getDimension(R.dimen.comment_avatar_size_large_normal);
        bottomPadding = (int) fragment.getResources().getDimension(R.dimen.comment_spacing_larger);
    }

    @Override
    public void bind(@NonNull CommentItemHolder holder, int position) {
        // The base bind must run first: every setting below overrides something it configured, and
        // reversing the order would undo them.
        super.bind(holder, position);
        String text = comment.getText();
        // Sets the full text unconditionally, replacing whatever body text the base bind set, so
        // the more button has nothing left to expand.
        holder.body.setText(text);
        holder.moreButton.setVisibility(View.GONE);
        holder.itemView.setPadding(0, 0, 0, 0);
        holder.itemView.setOnClickListener(null);
        holder.itemView.setClickable(false);
        holder.timeLabel.setVisibility(View.VISIBLE);
        holder.otherLabel.setVisibility(View.GONE);
        holder.replyArea.setVisibility(View.GONE);
        holder.shareButton.setVisibility(View.GONE);
        holder.userName.applyFontSize(textSize2);
        holder.userName.setTypeface(Typeface.DEFAULT_BOLD);
        holder.body.applyFontSize(textSize);
        holder.container.setPadding(0,0,0,bottomPadding);
    }
}
