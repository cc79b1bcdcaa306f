package comment.items;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the comment feed: its layout, how it binds its view holder, and the data it shows.
 */
public interface AdapterItem<VH extends RecyclerView.ViewHolder, T> {
    @LayoutRes
    int getLayoutId();

    void bind(VH holder, int position);

    T getData();
}
