package decoration;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Draws the theme's list divider between the rows of a vertical list.
 */
public class ListItemDecoration extends DividerItemDecoration {
    public ListItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
