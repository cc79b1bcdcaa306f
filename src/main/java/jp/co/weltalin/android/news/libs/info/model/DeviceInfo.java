/*
 * Reads and writes device data in the device preferences. load combines two stored strings, which
 * fall back to CacheConfig.getDefaultValue(), with an id from DeviceConfig and a fixed OS id of 2.
 * save stores only the two strings, so the other two fields are recomputed on every load.
 */
package jp.co.weltalin.android.news.libs.info.model;

import android.content.Context;

import jp.co.weltalin.android.news.config.CacheConfig;
import jp.co.weltalin.android.news.config.DeviceConfig;
import jp.co.weltalin.android.news.config.PreferenceKeys;
import jp.co.weltalin.android.news.libs.info.data.DeviceInfoData;
import jp.co.weltalin.android.news.libs.tools.Preferences;

public class DeviceInfo {

    /**
     * デバイスデータを取得します
     *
     * @param context Context
     * @return デバイスデータ
     */
    public static DeviceInfoData load(Context context) {

        Preferences preferences = new Preferences(context, "device");

        DeviceInfoData deviceInfoData = new DeviceInfoData();
        deviceInfoData.setRegId(preferences.getString(PreferenceKeys.AppLaunchKeys.regId, CacheConfig.getDefaultValue()));
        deviceInfoData.setAppVerName(preferences.getString(PreferenceKeys.AppLaunchKeys.appVerName, CacheConfig.getDefaultValue()));
        deviceInfoData.setUUID(DeviceConfig.getDeviceId(context));
        deviceInfoData.setOSId(2);

        return deviceInfoData;
    }

    /**
     * デバイスデータをセットします
     *
     * @param context Context
     * @param deviceInfoData セットするデバイスデータ
     */
    public static void save(Context context, DeviceInfoData deviceInfoData) {
        Preferences preferences = new Preferences(context, "device");
        // Only regId and appVerName persist; a UUID or OS id set on the passed object is not
        // saved.
        preferences.putString(PreferenceKeys.AppLaunchKeys.regId, deviceInfoData.getRegId());
        preferences.putString(PreferenceKeys.AppLaunchKeys.appVerName, deviceInfoData.getAppVerName());
    }
}
