package comment.items;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A feed row that also shows a divider; index is the row's place among the divided rows.
 */
public interface DividedAdapterItem<VH extends RecyclerView.ViewHolder, T> extends AdapterItem<VH, T> {
    void bindDivider(VH holder, int index, int position);
}
