/*
 * Placeholder row for an empty comment list: it inflates item_comment_empty and binds nothing.
 * Every instance equals any other EmptyItem, and its data is the constant true, so all instances
 * are interchangeable wherever equals or getData is compared.
 */
package comment.items;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.news.R;

public class EmptyItem implements AdapterItem<EmptyItem.EmptyViewHolder, Boolean> {

    @Override
    public void bind(EmptyViewHolder holder, int position) {
        // no-op
    }

    @Override
    public Boolean getData() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Any EmptyItem equals any other; null or any other type gives false.
        return obj instanceof EmptyItem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_comment_empty;
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View i) {
            super(i);
            // no-op
        }

        public static int layoutId() {
            return R.layout.item_comment_empty;
        }
    }
}
