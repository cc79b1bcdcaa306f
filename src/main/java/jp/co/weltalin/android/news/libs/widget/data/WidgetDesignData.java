/*
 * A mutable holder for one widget design, built empty and filled through setters, with each getter
 * returning the last value set.
 */
package jp.co.weltalin.android.news.libs.widget.data;

/**
 * ウィジェットのデザイン1件(名前、レイアウト、サムネイル画像、デザインID)です。
 */
public class WidgetDesignData {

    /**
     * Until set, name is null and layout, thumbnail and id are 0, the Java field defaults.
     */
    private String name;
    private int layout;
    private int thumbnail;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(int thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
