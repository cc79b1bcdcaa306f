package feedadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import comment.items.CommentItem;
import comment.items.CommentLinkItem;
import comment.items.EmptyItem;
import comment.items.FeedFooterItem;
import jp.co.weltalin.android.news.app.view.NewsFeedFooter;
import comment.items.AdapterItem;
import comment.items.DividedAdapterItem;

/**
 * Comment rows of the reply screen. View types are the items' layout ids. Observers are never
 * notified here; the caller notifies them after each change.
 */
public class CommentFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<AdapterItem> items = new ArrayList<>();

    public CommentFeedAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public List<AdapterItem> getItems() {
        return items;
    }

    public AdapterItem getItem(int position) {
        return items.get(position);
    }

    public void add(AdapterItem item) {
        items.add(item);
    }

    public void addAll(List<? extends AdapterItem> newItems) {
        items.addAll(newItems);
    }

    public void replaceItem(AdapterItem item, int position) {
        items.set(position, item);
    }

    public void removeAt(int position) {
        items.remove(position);
    }

    /**
     * Drops the transient rows (the footer and the empty state) and keeps the loaded comments, so
     * the next page is appended after them.
     */
    public void clear() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof FeedFooterItem || items.get(i) instanceof EmptyItem) {
                items.remove(i);
            }
        }
    }

    /**
     * Drops every row.
     */
    public void reset() {
        items.clear();
    }

    public void addEmptyState() {
        items.add(new EmptyItem());
    }

    /**
     * Appends a footer in the given state (0 loading, 1 error).
     */
    public void addFooter(int footerState, NewsFeedFooter.FeedFooterListener listener) {
        final FeedFooterItem footer = new FeedFooterItem();
        footer.setFooterState(footerState, null);
        footer.setFooterListener(listener);
        items.add(footer);
    }

    @Nullable
    public FeedFooterItem getReplyFooterItem() {
        for (AdapterItem item : items) {
            if (item instanceof FeedFooterItem) {
                return (FeedFooterItem) item;
            }
        }
        return null;
    }

    /**
     * Sets the footer's state and returns its position, or -1 when there is no footer.
     */
    public int setFooterState(int footerState, @Nullable jp.co.weltalin.android.news.v2.domain.Error error) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof FeedFooterItem) {
                ((FeedFooterItem) items.get(i)).setFooterState(footerState, error);
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the pending (loading footer) row and returns the position it had, or -1 when there
     * is none; the caller notifies the removal.
     */
    public int indexOfPendingItem() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof FeedFooterItem) {
                items.remove(i);
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayoutId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = inflater.inflate(viewType, parent, false);
        if (viewType == CommentItem.CommentItemHolder.getLayoutResId()) {
            return new CommentItem.CommentItemHolder(view);
        } else if (viewType == CommentLinkItem.CommentLinkViewHolder.layoutId()) {
            return new CommentLinkItem.CommentLinkViewHolder(view);
        } else if (viewType == FeedFooterItem.FeedFooterViewHolder.layoutId()) {
            return new FeedFooterItem.FeedFooterViewHolder(view);
        }
        return new EmptyItem.EmptyViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final AdapterItem item = items.get(position);
        item.bind(holder, position);
        if (item instanceof DividedAdapterItem) {
            ((DividedAdapterItem) item).bindDivider(holder, position, position);
        }
    }
}
