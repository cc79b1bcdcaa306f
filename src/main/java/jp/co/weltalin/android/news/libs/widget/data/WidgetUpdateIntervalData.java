/*
 * One selectable widget refresh option parsed from the bundled interval JSON; WidgetUpdateInterval
 * finds the current choice by its interval value, not by its id.
 */
package jp.co.weltalin.android.news.libs.widget.data;

public class WidgetUpdateIntervalData {

    private int _mId;
    private long _mInterval;

    public int getId() {
        return _mId;
    }

    public long getInterval() {
        return _mInterval;
    }

    public void setId(int id) {
        this._mId = id;
    }

    public void setInterval(long interval) {
        this._mInterval = interval;
    }

    @Override
    public String toString() {
        return "id: " + _mId + ", interval: " + _mInterval;
    }

}
