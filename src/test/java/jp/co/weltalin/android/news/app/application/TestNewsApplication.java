package jp.co.weltalin.android.news.app.application;

/**
 * The application Robolectric runs (it picks "Test" + the manifest's application class by name): the app's
 * own NewsApplication, with two host differences mended. Retrofit decides from "java.vm.name" once whether it
 * runs on Android; on Android it delivers enqueue() callbacks on the main thread, as the app expects. And a
 * device grants the manifest's install-time permissions when it installs the app; Robolectric grants none.
 * The Adjust SDK starts in its offline mode: it tracks and queues, and sends nothing.
 */
public class TestNewsApplication extends NewsApplication {
    static {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestNewsApplication.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        com.adjust.sdk.Adjust.setOfflineMode(true);
    }

    @Override
    public void onCreate() {
        org.robolectric.Shadows.shadowOf(this).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.RECEIVE_BOOT_COMPLETED);
        super.onCreate();
    }
}
