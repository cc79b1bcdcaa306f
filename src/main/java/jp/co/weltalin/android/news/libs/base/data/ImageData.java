package jp.co.weltalin.android.news.libs.base.data;

import java.io.Serializable;

/**
 * An image: its URL and its size in pixels (0 when unknown). Parsed from API JSON by Gson under the
 * keys {@code url}, {@code width} and {@code height}. A Java bean, so Kotlin callers may use both the
 * properties and the setters.
 */
public class ImageData implements Serializable {

    private String url;
    private int width;
    private int height;

    /** An image without URL and with a 0 by 0 size. */
    public static ImageData emptyImage() {
        ImageData image = new ImageData();
        image.setUrl("");
        return image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
