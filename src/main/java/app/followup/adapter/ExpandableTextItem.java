/*
 * Shows a block of text in a row that expands and collapses when tapped, with an arrow whose
 * rotation follows the state. On each bind the expand view is reset and the arrow is synced to
 * whatever state reset leaves. A click listener then toggles between the two states with
 * animation. The view holder sets its first state without animation, from a flag passed to its
 * constructor.
 */
package app.followup.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterItem;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsExpandView;

public class ExpandableTextItem implements AdapterItem<ExpandableTextItem.ExpandableViewHolder, String> {

    /**
     * Both the displayed title and the value returned by getData.
     */
    private final String text;

    public ExpandableTextItem(final String text) {
        this.text = text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_followup_expandable_text;
    }

    @Override
    public void bindViewHolder(final ExpandableViewHolder holder, final int position) {

        // The expand view is reset on every bind, so a recycled row does not keep the open or
        // closed state of the item it showed before.
        ExpandableViewHolder.getTitleView(holder).setText(text);

        ExpandableViewHolder.getExpandView(holder).reset();
        // The arrow is read back from the expand view instead of being assumed, keeping 180° for
        // expanded and 0° for collapsed.
        ExpandableViewHolder.getArrowView(holder).setRotation(
                ExpandableViewHolder.getExpandView(holder).isExpanded() ? 180f : 0f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Any running animation on the row is stopped before the new state is applied.
                holder.itemView.clearAnimation();
                // Reads the live state at click time, so repeated taps alternate between expand
                // and collapse.
                if (ExpandableViewHolder.getExpandView(holder).isExpanded()) {
                    ExpandableViewHolder.getExpandView(holder).collapse(true);
                    ExpandableViewHolder.getArrowView((holder)).setRotation(0);
                } else {
                    ExpandableViewHolder.getExpandView(holder).expand(true);
                    ExpandableViewHolder.getArrowView(holder).setRotation(180f);
                }
            }
        });
    }

    /**
     * Padding is left as the layout defines it.
     */
    @Override
    public void applyPadding(final ExpandableViewHolder holder, final int beforeItemViewType, final int afterItemViewType) {
        /* no-op */
    }

    @Override
    public String getData() {
        return text;
    }

    public static class ExpandableViewHolder extends RecyclerView.ViewHolder {
        private final NewsExpandView expandView;

        private final TextView titleView;

        private final View arrowView;

        static NewsExpandView getExpandView(final ExpandableViewHolder holder) {
            return holder.expandView;
        }

        static View getArrowView(final ExpandableViewHolder holder) {
            return holder.arrowView;
        }

        static TextView getTitleView(final ExpandableViewHolder holder) {
            return holder.titleView;
        }

        /**
         * The initial state is applied with animation off, so a freshly created row appears
         * already open or closed.
         */
        public ExpandableViewHolder(final View view, final boolean isExpanded) {
            super(view);
            expandView = (NewsExpandView) view.findViewById(R.id.followup_expand_view);
            titleView = (TextView) view.findViewById(R.id.followup_expand_title);
            arrowView = view.findViewById(R.id.followup_expand_arrow);
            if (isExpanded) {
                expandView.expand(false);
                arrowView.setRotation(180);
            } else {
                expandView.collapse(false);
                arrowView.setRotation(0);
            }
        }
    }

}
