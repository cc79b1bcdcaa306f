package jp.co.weltalin.cybevio.sso;

import java.io.Serializable;

/**
 * How the promotion and account-select screens are customised: app logo, title, colours ("#rrggbb"),
 * image and promotion words. Sizes are in dp; unset values stay null or 0. Sent to those
 * screens as the "customViewInfo" intent extra.
 */
public class CustomizeViewInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appLogoPath;
    private int appLogoHeight;
    private int appLogoWidth;
    private String appTitle;
    private String btnBgColor;
    private String btnCharColor;
    private String imgPath;
    private int imgPaddingLR;
    private int imgPaddingUD;
    private int imgHeight;
    private int imgWidth;
    private String imgBgColor;
    private String promoWords;

    public void setAppLogoPath(String appLogoPath) {
        this.appLogoPath = appLogoPath;
    }

    public void setAppLogoHeight(int appLogoHeight) {
        this.appLogoHeight = appLogoHeight;
    }

    public void setAppLogoWidth(int appLogoWidth) {
        this.appLogoWidth = appLogoWidth;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setBtnBgColor(String btnBgColor) {
        this.btnBgColor = btnBgColor;
    }

    public void setBtnCharColor(String btnCharColor) {
        this.btnCharColor = btnCharColor;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgPaddingLR(int imgPaddingLR) {
        this.imgPaddingLR = imgPaddingLR;
    }

    public void setImgPaddingUD(int imgPaddingUD) {
        this.imgPaddingUD = imgPaddingUD;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setImgBgColor(String imgBgColor) {
        this.imgBgColor = imgBgColor;
    }

    public void setPromoWords(String promoWords) {
        this.promoWords = promoWords;
    }

    public String getAppLogoPath() {
        return appLogoPath;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getBtnBgColor() {
        return btnBgColor;
    }

    public String getBtnCharColor() {
        return btnCharColor;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getImgBgColor() {
        return imgBgColor;
    }

    public String getPromoWords() {
        return promoWords;
    }
}
