/*
 * List row that links from the comment screen either to a user page or to a browser page, chosen
 * by showBrowserLink. bind shows one of two layouts in the holder and registers the item itself as
 * the click listener. onClick dispatches on the clicked view's id. It forwards the comment's user
 * id to the CommentUserClickListener, or opens the URL held in a string resource with
 * BrowserActivity. setListener must be called before a user-link click reaches onClick.
 */
package comment.items;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.BrowserActivity;
import jp.co.weltalin.android.news.app.view.NewsTextView;
import jp.co.weltalin.android.news.libs.comment.data.CommentData;

public class CommentLinkItem implements AdapterItem<CommentLinkItem.CommentLinkViewHolder, CommentData>,
        View.OnClickListener {

    /**
     * Callback for the user link; it receives the user id taken from this item's CommentData.
     */
    public interface CommentUserClickListener {

        void onUserClick(String userId);
    }

    /**
     * Boxed Boolean set at construction and returned by getShowUserLink.
     */
    private final Boolean showUserLink;

    /**
     * Boxed Boolean that bind unboxes in its if test, so it must be non-null by the time bind
     * runs.
     */
    private final Boolean showBrowserLink;

    private final Context context;

    private final CommentData commentData;

    /**
     * Set after construction through setListener; onClick calls it directly, so it must be set
     * before a user-link click arrives.
     */
    private CommentUserClickListener listener;

    public CommentLinkItem(@NonNull Context context, @NonNull CommentData commentData,
            Boolean showBrowserLink, Boolean showUserLink) {
        this.context = context;
        this.commentData = commentData;
        this.showBrowserLink = showBrowserLink;
        this.showUserLink = showUserLink;
    }

    @Override
    public CommentData getData() {
        return commentData;
    }

    public Boolean getShowUserLink() {
        return showUserLink;
    }

    public void setListener(CommentUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_comment_link;
    }

    @Override
    public void bind(CommentLinkViewHolder holder,
            int position) {
        // True shows the link layout and false shows the plain layout. Each branch attaches this
        // item as the click listener of one text view, and onClick tells the views apart by id.
        if (showBrowserLink) {
            holder.linkLayout.setVisibility(View.VISIBLE);
            holder.plainLayout.setVisibility(View.GONE);
            holder.userLinkView.setOnClickListener(this);
        } else {
            holder.linkLayout.setVisibility(View.GONE);
            holder.plainLayout.setVisibility(View.VISIBLE);
            holder.browserLinkView.setOnClickListener(this);

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatching on the view id lets one listener instance serve both link views; any other
        // id falls through to the empty default.
        switch (v.getId()) {
            case R.id.user_link_view:
                listener.onUserClick(commentData.getUserId());
                break;

            case R.id.browser_link_view:
                // The target URL comes from a string resource, not from the comment data, so it is
                // the same for every comment.
                String url = context.getString(R.string.comment_browser_url);
                BrowserActivity.startBrowserWithHomeUp(context, url, false);
                break;
            default:
                // no-op
        }
    }

    /**
     * Caches the four child views, looked up once from item_comment_link, so bind does no view
     * lookups.
     */
    public static class CommentLinkViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout linkLayout;

        public final NewsTextView userLinkView;

        public final LinearLayout plainLayout;

        public final NewsTextView browserLinkView;

        public CommentLinkViewHolder(@NonNull View i) {
            super(i);
            linkLayout = i.findViewById(R.id.link_layout);
            userLinkView = i.findViewById(R.id.user_link_view);
            plainLayout = i.findViewById(R.id.plain_layout);
            browserLinkView = i.findViewById(R.id.browser_link_view);
        }

        /**
         * Matches the item's getLayoutId, so the holder type and the item agree on
         * item_comment_link.
         */
        public static int layoutId() {
            return R.layout.item_comment_link;
        }
    }
}
