/*
 * Mutable bean holding the push notification choices: one boolean switch per kind, three integer
 * levels and three areas. It has no logic. Each getter returns its field and each setter replaces
 * it without checks, so callers decide what combinations mean. It is Serializable and can be
 * passed whole; its AreaSettingData members are Serializable too.
 */
package jp.co.weltalin.android.news.libs.settings.data;

import java.io.Serializable;

/**
 * プッシュ通知の設定(種類ごとの受信可否、レベル、対象地域)です。
 */
public class PushSettingsData implements Serializable {

    /**
     * Master switch. The other switches are stored on their own, and this class does not clear or
     * override them when this one is false.
     */
    private boolean pushEnabled;
    private boolean extraEnabled;
    /**
     * The morning, noon and evening newspaper switches are three separate fields, each read and
     * written on its own.
     */
    private boolean newspaperMorningEnabled;
    private boolean newspaperNoonEnabled;
    private boolean newspaperEveningEnabled;
    private boolean selectionEnabled;
    private boolean localEnabled;
    /**
     * Switch for disaster pushes. The switches from emg1Enabled through landslideEnabled are kept
     * as separate fields and are not derived from this one.
     */
    private boolean disasterEnabled;
    /**
     * emg1Enabled pairs with emg1Level below. Setting one does not change the other.
     */
    private boolean emg1Enabled;
    private boolean emg2Enabled;
    private boolean jAlertEnabled;
    private boolean volcEnabled;
    /**
     * rainEnabled pairs with rainLevel, and extraEnabled with extraLevel. Each switch and its
     * level are stored independently.
     */
    private boolean rainEnabled;
    private boolean heavyRainRiskEnabled;
    private boolean warnEnabled;
    private boolean evacEnabled;
    private boolean floodEnabled;
    private boolean landslideEnabled;
    /**
     * The levels are 0 on a new instance and accept any int. No range is enforced here.
     */
    private int extraLevel;
    private int emg1Level;
    private int rainLevel;
    /**
     * The area fields are null on a new instance until they are set, so readers must handle null.
     */
    private AreaSettingData disasterArea;
    private AreaSettingData prefecture1Area;
    private AreaSettingData prefecture2Area;

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public boolean isExtraEnabled() {
        return extraEnabled;
    }

    public void setExtraEnabled(boolean extraEnabled) {
        this.extraEnabled = extraEnabled;
    }

    public boolean isNewspaperMorningEnabled() {
        return newspaperMorningEnabled;
    }

    public void setNewspaperMorningEnabled(boolean newspaperMorningEnabled) {
        this.newspaperMorningEnabled = newspaperMorningEnabled;
    }

    public boolean isNewspaperNoonEnabled() {
        return newspaperNoonEnabled;
    }

    public void setNewspaperNoonEnabled(boolean newspaperNoonEnabled) {
        this.newspaperNoonEnabled = newspaperNoonEnabled;
    }

    public boolean isNewspaperEveningEnabled() {
        return newspaperEveningEnabled;
    }

    public void setNewspaperEveningEnabled(boolean newspaperEveningEnabled) {
        this.newspaperEveningEnabled = newspaperEveningEnabled;
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public boolean isLocalEnabled() {
        return localEnabled;
    }

    public void setLocalEnabled(boolean localEnabled) {
        this.localEnabled = localEnabled;
    }

    public boolean isDisasterEnabled() {
        return disasterEnabled;
    }

    public void setDisasterEnabled(boolean disasterEnabled) {
        this.disasterEnabled = disasterEnabled;
    }

    public boolean isEmg1Enabled() {
        return emg1Enabled;
    }

    public void setEmg1Enabled(boolean emg1Enabled) {
        this.emg1Enabled = emg1Enabled;
    }

    public boolean isEmg2Enabled() {
        return emg2Enabled;
    }

    public void setEmg2Enabled(boolean emg2Enabled) {
        this.emg2Enabled = emg2Enabled;
    }

    public boolean isJAlertEnabled() {
        return jAlertEnabled;
    }

    public void setJAlertEnabled(boolean jAlertEnabled) {
        this.jAlertEnabled = jAlertEnabled;
    }

    public boolean isVolcEnabled() {
        return volcEnabled;
    }

    public void setVolcEnabled(boolean volcEnabled) {
        this.volcEnabled = volcEnabled;
    }

    public boolean isRainEnabled() {
        return rainEnabled;
    }

    public void setRainEnabled(boolean rainEnabled) {
        this.rainEnabled = rainEnabled;
    }

    public boolean isHeavyRainRiskEnabled() {
        return heavyRainRiskEnabled;
    }

    public void setHeavyRainRiskEnabled(boolean heavyRainRiskEnabled) {
        this.heavyRainRiskEnabled = heavyRainRiskEnabled;
    }

    public boolean isWarnEnabled() {
        return warnEnabled;
    }

    public void setWarnEnabled(boolean warnEnabled) {
        this.warnEnabled = warnEnabled;
    }

    public boolean isEvacEnabled() {
        return evacEnabled;
    }

    public void setEvacEnabled(boolean evacEnabled) {
        this.evacEnabled = evacEnabled;
    }

    public boolean isFloodEnabled() {
        return floodEnabled;
    }

    public void setFloodEnabled(boolean floodEnabled) {
        this.floodEnabled = floodEnabled;
    }

    public boolean isLandslideEnabled() {
        return landslideEnabled;
    }

    public void setLandslideEnabled(boolean landslideEnabled) {
        this.landslideEnabled = landslideEnabled;
    }

    /**
     * Returns 0 if the level was never set, the Java default for int.
     */
    public int getExtraLevel() {
        return extraLevel;
    }

    public void setExtraLevel(int extraLevel) {
        this.extraLevel = extraLevel;
    }

    public int getEmg1Level() {
        return emg1Level;
    }

    public void setEmg1Level(int emg1Level) {
        this.emg1Level = emg1Level;
    }

    public int getRainLevel() {
        return rainLevel;
    }

    public void setRainLevel(int rainLevel) {
        this.rainLevel = rainLevel;
    }

    /**
     * Returns null when no disaster area has been set.
     */
    public AreaSettingData getDisasterArea() {
        return disasterArea;
    }

    /**
     * Stores the reference as given, without a copy. Later changes to that AreaSettingData object
     * show through here.
     */
    public void setDisasterArea(AreaSettingData disasterArea) {
        this.disasterArea = disasterArea;
    }

    /**
     * Returns null when this area has never been set.
     */
    public AreaSettingData getPrefecture1Area() {
        return prefecture1Area;
    }

    public void setPrefecture1Area(AreaSettingData prefecture1Area) {
        this.prefecture1Area = prefecture1Area;
    }

    /**
     * Returns null when this area has never been set.
     */
    public AreaSettingData getPrefecture2Area() {
        return prefecture2Area;
    }

    public void setPrefecture2Area(AreaSettingData prefecture2Area) {
        this.prefecture2Area = prefecture2Area;
    }
}
