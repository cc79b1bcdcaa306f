package jp.co.weltalin.android.yjvoice2.internal.utils;

/**
 * The device as the recogniser reports it: model name, OS version and current network line.
 */
public interface UserDevice {
    String getName();

    String getOsVersion();

    AccessLine getAccessLine();
}
