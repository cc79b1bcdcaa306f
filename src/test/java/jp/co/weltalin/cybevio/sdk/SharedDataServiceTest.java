/*
 * Tests that the shared-data service serves only apps signed like the app. It sets up
 * Robolectric's package manager so that the app's own package and a partner package share GROUP's
 * signature, while another package declares the same service under a different signature. The
 * service is created, bound through its AIDL stub, and called under each app's uid set with
 * ShadowBinder. tearDown resets the calling uid and clears both tokens from SharedDataStore, so
 * saved data does not leak into later tests.
 */
package jp.co.weltalin.cybevio.sdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;

import datastore.SharedDataStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in data that the app's shared-data service holds for the apps of its group: a partner app (one that
 * declares the service, signed like the app) saves and reads it; any other app gets nothing and changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedDataServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Restores the default calling uid after the uid switches made by the test.
        ShadowBinder.reset();
        SharedDataStore.getInstance().clearIdToken(app);
        SharedDataStore.getInstance().saveAccessToken(app, null);
    }

    /**
     * The signature that the app and the partner share; the other app differs from the app only in
     * its signature.
     */
    private static final Signature GROUP = new Signature("0a0b0c");

    /**
     * Registers a package with one signature and, if asked, a ServiceInfo naming
     * SharedDataService. It then maps uid to that package, so a lookup by calling uid resolves to
     * it.
     */
    private void install(ShadowPackageManager pm, String name, int uid, Signature signature, boolean declaresService) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.signatures = new Signature[]{signature};
        if (declaresService) {
            ServiceInfo service = new ServiceInfo();
            service.name = SharedDataService.class.getName();
            service.packageName = name;
            info.services = new ServiceInfo[]{service};
        }
        pm.installPackage(info);
        pm.setPackagesForUid(uid, name);
    }

    @Test
    public void aPartnerAppSavesAndReadsTheSharedTokensAndAnyOtherAppNeither() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The service must be exported for apps in other packages to bind to it.
        assertTrue(app.getPackageManager().getServiceInfo(new ComponentName(app, SharedDataService.class), 0).exported);
        // Gives the app's own package the GROUP signature for the partner's signature to match.
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{GROUP};
        install(pm, "jp.co.weltalin.partner", 20001, GROUP, true);
        // This app also declares the service, so only its signature sets it apart from the
        // partner.
        install(pm, "com.example.other", 20002, new Signature("0d0e0f"), true);
        // In-process, asInterface on the service's own binder returns the stub itself, so calls
        // run directly and see the shadow calling uid.
        ISharedDataService service = ISharedDataService.Stub.asInterface(
                Robolectric.buildService(SharedDataService.class).create().get().onBind(new Intent()));

        ShadowBinder.setCallingUid(20001);
        service.saveSharedData(new SharedData("id-partner", "at-partner"));
        ShadowBinder.setCallingUid(20002);
        // From the non-partner uid, save, delete and get all have no effect: it reads null even
        // though the partner has saved data.
        service.saveSharedData(new SharedData("id-other", "at-other"));
        service.deleteSharedIdToken();
        assertNull(service.getSharedData());

        ShadowBinder.setCallingUid(20001);
        // The partner still reads its own values, so the other app's save and delete changed
        // nothing.
        SharedData shared = service.getSharedData();
        assertEquals("id-partner", shared.getIdToken());
        assertEquals("at-partner", shared.getAccessToken());
        // Deleting only the id token is enough for getSharedData to return null.
        service.deleteSharedIdToken();
        assertNull(service.getSharedData());
    }
}
