/*
 * Answers connectivity questions from the system ConnectivityManager and the airplane mode
 * setting, and finds a local IPv4 address by walking the network interfaces. Each method reads the
 * current state on every call and keeps nothing.
 */
package jp.co.weltalin.android.news.libs.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 端末のネットワーク状態を返すクラスです。
 */
public class Network {

    /**
     * ネットワークに接続されているかどうかを返します。
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnected(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service the device is reported as offline.
        if (manager == null) {
            return false;
        }
        final NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network means not connected; an active network that is still connecting also
        // counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 接続状態を確認し、接続されているかどうかを返します。
     */
    public static boolean checkConnection(final Context context) {
        return isConnected(context);
    }

    /**
     * 機内モードかどうかを返します。
     */
    public static boolean isAirplaneMode(final Context context) {
        // Any nonzero value counts as airplane mode; a missing setting reads as 0, meaning off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * 端末の IPv4 アドレスを返します(ループバックを除く最初のもの)。見つからない場合は空文字を返します。
     */
    public static String getIPAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The first non-loopback IPv4 address in interface enumeration order wins;
                    // IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            RennoZo.e(e);
        }
        return "";
    }
}
