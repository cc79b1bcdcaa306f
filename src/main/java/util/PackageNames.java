package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of the other installed apps that share sign-in data, i.e. that declare the SDK's
 * shared-data service. On Android 11+ only packages visible through the manifest's
 * {@code <queries>} are found.
 */
public final class PackageNames {

    private static final String SERVICE = "jp.co.weltalin.cybevio.sdk.SharedDataService";

    private PackageNames() {
    }

    public static List<String> get(Context context) {
        List<String> names = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        String self = context.getPackageName();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SERVICES);
        for (PackageInfo info : packages) {
            if (info.services == null || self.equals(info.packageName)) {
                continue;
            }
            for (ServiceInfo service : info.services) {
                if (SERVICE.equals(service.name)) {
                    names.add(info.packageName);
                    break;
                }
            }
        }
        return names;
    }
}
