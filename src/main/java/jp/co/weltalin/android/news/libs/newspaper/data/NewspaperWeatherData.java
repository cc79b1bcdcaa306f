package jp.co.weltalin.android.news.libs.newspaper.data;

import java.io.Serializable;

import jp.co.weltalin.android.news.libs.base.data.ImageData;

/**
 * Today's weather for the chosen area: highest and lowest temperature (in Celsius, as text), the
 * colour weather icon and the link to the weather page. An empty instance has no temperatures, no
 * icon and an empty link.
 */
public class NewspaperWeatherData implements Serializable {

    private String maxTemp;
    private String minTemp;
    private ImageData colorIcon;
    private String linkUrl = "";

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public ImageData getColorIcon() {
        return colorIcon;
    }

    public void setColorIcon(ImageData colorIcon) {
        this.colorIcon = colorIcon;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl == null ? "" : linkUrl;
    }
}
