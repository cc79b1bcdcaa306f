/*
 * Mutable record of a registration id, app version name, UUID and OS id, compared by value across
 * all four fields.
 */
package jp.co.weltalin.android.news.libs.info.data;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * デバイスデータ (登録ID、アプリのバージョン名、UUID、OS ID) です。
 */
public class DeviceInfoData {

    private String _mRegId;

    private String _mAppVerName;

    private String _mUUID;

    private int _mOSId;

    public String getRegId() {
        return _mRegId;
    }

    public void setRegId(String regId) {
        _mRegId = regId;
    }

    public String getAppVerName() {
        return _mAppVerName;
    }

    public void setAppVerName(String appVerName) {
        _mAppVerName = appVerName;
    }

    public String getUUID() {
        return _mUUID;
    }

    public void setUUID(String uuid) {
        _mUUID = uuid;
    }

    public int getOSId() {
        return _mOSId;
    }

    public void setOSId(int osId) {
        _mOSId = osId;
    }

    /**
     * equals and hashCode both cover all four fields, and Objects.equals treats two null strings
     * as equal. Two instances set to the same values therefore compare equal and hash alike.
     * Changing a field after using an instance as a HashSet element or map key changes its hash,
     * so it can no longer be found there.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceInfoData)) return false;
        DeviceInfoData that = (DeviceInfoData) o;
        return _mOSId == that._mOSId
                && Objects.equals(_mRegId, that._mRegId)
                && Objects.equals(_mAppVerName, that._mAppVerName)
                && Objects.equals(_mUUID, that._mUUID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_mRegId, _mAppVerName, _mUUID, _mOSId);
    }
}
