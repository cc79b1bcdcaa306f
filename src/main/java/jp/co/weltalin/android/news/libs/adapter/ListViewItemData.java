package jp.co.weltalin.android.news.libs.adapter;

import jp.co.weltalin.android.news.libs.base.data.ImageData;

/**
 * Base of one row in an article list: what the list shows and what the list loggers send.
 * {@code index} is the row's position in its list, set by whoever builds the list.
 */
public abstract class ListViewItemData {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The item's id; the article id unless a subclass has its own. */
    public String getId() {
        return getArticleId();
    }

    public abstract String getArticleId();

    public abstract String getReadId();

    public abstract String getTitle();

    public abstract String getCpName();

    public abstract String getDateTime();

    public abstract ImageData getImage();

    public abstract int getLinkType();

    public abstract String getLinkUrl();

    public abstract int getViewType();

    /** True when the user has read the item; rows without read state are never read. */
    public boolean isRead() {
        return false;
    }
}
