/*
 * Shows a plain text paragraph and sets only its bottom padding, based on the row that follows it.
 * The spacing sizes are read from resources in the constructor. Binding only sets the text.
 */
package app.followup.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterItem;
import jp.co.weltalin.android.news.R;

public class TextItem implements AdapterItem<TextItem.TextViewHolder, String> {

    private final String text;
    /**
     * Bottom padding used when the next row is anything other than another text row or an
     * earlier-entry row, including when there is no next row.
     */
    private final int smallSpacing;
    private final int largeSpacing;

    public TextItem(final Context context, final String text) {
        this.text = text;
        final Resources resources = context.getResources();
        smallSpacing = resources.getDimensionPixelSize(R.dimen.spacing_small);
        largeSpacing = resources.getDimensionPixelSize(R.dimen.spacing_extra_large);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_followup_text;
    }

    @Override
    public void bindViewHolder(final TextViewHolder holder, final int position) {
        TextViewHolder.getTextView(holder).setText(text);
    }

    @Override
    public void applyPadding(final TextViewHolder holder, final int beforeItemViewType, final int afterItemViewType) {
        final int bottomPadding;
        // For example, a text row followed by another text row gets largeSpacing below it, and one
        // followed by a time row gets smallSpacing.
        switch (afterItemViewType) {
            case R.layout.view_followup_text:
            case R.layout.view_followup_previous:
                bottomPadding = largeSpacing;
                break;
            default:
                bottomPadding = smallSpacing;
        }

        // Top, left and right padding keep their layout values; only the bottom changes.
        holder.itemView.setPadding(
                holder.itemView.getPaddingLeft(),
                holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingRight(),
                bottomPadding
        );
    }


    @Override
    public String getData() {
        return text;
    }

    /**
     * The text view is found once and reused on every bind.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        static TextView getTextView(final TextViewHolder holder) {
            return holder.textView;
        }

        public TextViewHolder(final View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.followup_text);
        }
    }
}
