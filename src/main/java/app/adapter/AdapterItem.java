package app.adapter;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of a RecyclerView list: its layout (which is also its view type), how it binds its view
 * holder, the padding it takes next to the neighbouring view types, and the data it shows.
 */
public interface AdapterItem<VH extends RecyclerView.ViewHolder, T> {
    @LayoutRes
    int getLayoutId();

    void bindViewHolder(VH holder, int position);

    void applyPadding(VH holder, int beforeItemViewType, int afterItemViewType);

    T getData();
}
