/*
 * Binds one article header row into a RecyclerView. The adapter takes the layout from getLayoutId,
 * inflates it into an ArticleItemHolder, and then calls bind. bind copies the title, the media
 * name and the formatted creation time from the held CommentArticleData into the holder's three
 * text views.
 */
package comment.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.comment.data.CommentArticleData;
import jp.co.weltalin.android.news.libs.tools.TimeUtil;

/**
 * Holds one CommentArticleData. getData returns the same object that bind reads, so the adapter
 * and the row see one source.
 */
public class ArticleItem implements AdapterItem<ArticleItem.ArticleItemHolder, CommentArticleData> {
    private final CommentArticleData article;

    /**
     * Looks up its three TextViews once per inflated view so that bind does no view searching.
     */
    public static class ArticleItemHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView mediaName;
        public final TextView timeText;

        public ArticleItemHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.comment_article_title);
            this.mediaName = itemView.findViewById(R.id.comment_article_media);
            this.timeText = itemView.findViewById(R.id.comment_article_date);
        }

        public static int getLayoutResId() {
            return R.layout.view_comment_article;
        }
    }

    public ArticleItem(Context context, CommentArticleData article) {
        this.article = article;
    }

    @Override
    public @LayoutRes int getLayoutId() {
        return ArticleItemHolder.getLayoutResId();
    }

    @Override
    public void bind(@NonNull ArticleItemHolder holder, int position) {
        holder.title.setText(article.getTitle());
        holder.mediaName.setText(article.getMediaName());
        holder.timeText.setText(formatTime(article.getCreateUnixtime()));
    }

    @Override
    public CommentArticleData getData() {
        return article;
    }

    /**
     * Uses the pattern "M/d H:mm", which gives month, day and hour without zero padding, so the
     * time reads like 3/7 9:05.
     */
    private String formatTime(int unixtime) {
        return TimeUtil.formatUnixTime(unixtime, "M/d H:mm");
    }
}
