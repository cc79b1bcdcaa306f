/*
 * Mutable holder for the widget appearance settings that WidgetSettings.loadSettings fills from
 * preferences and saveSettings writes back, one field per stored key. The plain and list widgets
 * keep separate design and transparency values, while the font step and target category are shared
 * by both.
 */
package jp.co.weltalin.android.news.libs.widget.data;

import jp.co.weltalin.android.news.libs.category.data.CategoryData;

public class WidgetSettingsData {
    /**
     * Design variant of the plain widget, set through setDesing and read through getDesign;
     * loadSettings uses 0 when nothing has been saved.
     */
    private int _mDesing;
    private int _mListDesign;
    /**
     * Transparency level that WidgetSettings.toAlpha turns into an alpha value; loadSettings
     * defaults it to 8, which gives 204.
     */
    private int _mTransparency;
    private int _mListTransparency;
    /**
     * Only this category's id is persisted; loadSettings rebuilds its name, description and order
     * from that id.
     */
    private CategoryData _mCategory;
    /**
     * Font size step, default 2; WidgetSettings.getFontScale maps 2 to a scale of 1.0.
     */
    private int _mFont;

    /**
     * @return _mCategory
     */
    public CategoryData getCategory() {
        return _mCategory;
    }

    /**
     * @return _mDesing
     */
    public int getDesign() {
        return _mDesing;
    }

    /**
     * @return _mFont
     */
    public int getFont() {
        return _mFont;
    }

    /**
     * @return _mListDesign
     */
    public int getListDesign() {
        return _mListDesign;
    }

    /**
     * @return _mListTransparency
     */
    public int getListTransparency() {
        return _mListTransparency;
    }

    /**
     * @return _mTransparency
     */
    public int getTransparency() {
        return _mTransparency;
    }

    /**
     * @param category _category
     */
    public void setCategory(CategoryData category) {
        this._mCategory = category;
    }

    /**
     * @param desing _desing
     */
    public void setDesing(int desing) {
        this._mDesing = desing;
    }

    /**
     * @param font _font
     */
    public void setFont(int font) {
        this._mFont = font;
    }

    /**
     * @param listDesign _listDesign
     */
    public void setListDesign(int listDesign) {
        this._mListDesign = listDesign;
    }

    /**
     * @param listTransparency _listTransparency
     */
    public void setListTransparency(int listTransparency) {
        this._mListTransparency = listTransparency;
    }

    /**
     * @param transparency _transparency
     */
    public void setTransparency(int transparency) {
        this._mTransparency = transparency;
    }

    @Override
    public String toString() {
        return "Desing: " + _mDesing + ", ListDesign: " + _mListDesign + ", Transparency: "
                + _mTransparency + ", ListTransparency: " + _mListTransparency
                + ", Category: " + _mCategory + ", Font: " + _mFont;
    }

}
