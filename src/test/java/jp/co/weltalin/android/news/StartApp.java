package jp.co.weltalin.android.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.news.libs.ylogin.SignInFlow;
import jp.co.weltalin.cybevio.core.http.SignInBaseUrl;

import newsserver.NewsServer;
import signinserver.SignInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: {@code mvn -B test -Dtest=StartApp -Dsteps="tap:Top;wait:2;back"}.
 * Starts the stand-in news server, points the app at it, launches the manifest's launcher activity under
 * Robolectric and follows the screens that the app opens, playing the system's part: the screen below a new one
 * is paused and stopped, and restarted and resumed when it comes back; a result goes to the screen that asked for
 * it; a permission request waits for the user's answer. After launch and after each step (tap:TEXT, press:TEXT,
 * switch:TEXT, type:TEXT, scroll, back, allow or deny (the permission dialog), wait:SECONDS, separated by ';') it
 * prints the texts on the screen and saves a PNG in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** An open screen: its controller, the Intent it was started with, and the screen that asked for its result. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Screen requester;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Screen requester) {
            this.controller = controller;
            this.intent = intent;
            this.requester = requester;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    /** The system's permission dialog that shows over the screen that asked, until the user answers. */
    private Intent permissionRequest;
    private Screen permissionAsker;
    private final Map<WebView, List<Object>> pageLoads = new WeakHashMap<>();
    private int shot;

    @Test
    public void start() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        System.setProperty(SignInBaseUrl.PROPERTY, SignInServer.start());
        // the app's process is named after its package, as Android's package parser records it (Robolectric's
        // ApplicationInfo leaves it null); WorkManager runs work only when the process has that name
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        startProviders();
        // the microphone hears this WAV file (voice search); the speech stand-in answers -Dvoiceserver.text
        if (System.getProperty("voice.audio") != null) jp.co.weltalin.android.voice.ui.MicrophoneFile.use(System.getProperty("voice.audio"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launcher, -1);
        // as Play services do once the device registers: the app's messaging service gets its push token
        org.robolectric.Robolectric.buildService(jp.co.weltalin.android.news.v2.app.notification.MessagingService.class).create().get().onNewToken("start-token");
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            String[] s = step.trim().split(":", 2);
            View root = screen();
            boolean onText = s[0].equals("tap") || s[0].equals("press") || s[0].equals("switch");
            View v = onText ? find(root, s[1]) : null;
            switch (s[0]) {
                case "tap": if (v != null) tap(v); break;
                case "press": if (v != null) press(v); break;
                case "switch": View sw = v == null ? null : toggle(v); if (sw != null && sw.isEnabled()) sw.performClick(); break;
                case "scroll": View list = scrollable(root); if (list != null) list.scrollBy(0, list.getHeight() / 2); break;
                case "type": EditText e = edit(root); if (e != null) e.setText(s[1]); break;
                case "back": Dialog dialog = dialog(); if (dialog != null) dialog.onBackPressed(); else top().onBackPressed(); break;
                case "allow": case "deny": answerPermissions(s[0].equals("allow")); break;
                case "wait": settle(Long.parseLong(s[1]) * 1000); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            show(step.trim() + (onText && v == null ? " (no view shows \"" + s[1] + "\")" : ""));
        }
    }

    /** What the system does when it starts the app's process: it creates the manifest's content providers. */
    public static void startProviders() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo p : providers != null ? providers : new ProviderInfo[0]) {
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
        }
    }

    private Activity top() {
        return stack.peek().activity();
    }

    /**
     * Opens a started activity over the top screen, which pauses and, once the new one shows, stops. A permission
     * request opens the system's dialog instead, which pauses the screen that asked until the user answers.
     */
    private void open(Intent intent, int requestCode) throws Exception {
        if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
            permissionRequest = intent;
            permissionAsker = stack.peek();
            permissionAsker.controller.pause();
            return;
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null && intent.getComponent() == null) {
            System.out.println("(outside the app: " + intent.getAction() + ")");
            return;
        }
        String name = info != null ? info.activityInfo.name : intent.getComponent().getClassName();
        Screen below = stack.peek();
        if (below != null) below.controller.pause();
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        if (below != null) below.controller.stop();
        stack.push(new Screen(opened, intent, requestCode >= 0 ? below : null));
    }

    /**
     * A finished screen leaves the stack. When it was on top, the screen below restarts, gets the result if it asked
     * for one (as Android hands it, before the resume) and resumes.
     */
    private void closeFinished() {
        for (Screen done : new ArrayList<>(stack)) {
            if (stack.size() == 1 || !done.activity().isFinishing()) continue;
            boolean onTop = done == stack.peek();
            if (onTop) done.controller.pause();
            stack.remove(done);
            if (onTop) stack.peek().controller.restart();
            if (done.requester != null && stack.contains(done.requester)) {
                shadowOf(done.requester.activity()).receiveResult(done.intent, shadowOf(done.activity()).getResultCode(), shadowOf(done.activity()).getResultIntent());
            }
            if (onTop) stack.peek().controller.resume();
            if (onTop) done.controller.stop();
            done.controller.destroy();
        }
    }

    /** The user's answer to the permission dialog: the system hands it to the screen that asked, which resumes. */
    private void answerPermissions(boolean allow) {
        if (permissionRequest == null) {
            System.out.println("(no permission dialog shows)");
            return;
        }
        String[] names = permissionRequest.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        Intent answer = new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results);
        Intent request = permissionRequest;
        permissionRequest = null;
        shadowOf(permissionAsker.activity()).receiveResult(request, Activity.RESULT_OK, answer);
        permissionAsker.controller.resume();
    }

    /** Runs the main looper and lets background work finish, following the activities that get started. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            // the clock moves on with the wait, so delayed work and "too soon after" checks see time pass
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (System.getProperty("location") != null) reportLocation(System.getProperty("location").split(","));
            finishPageLoads(top().getWindow().getDecorView());
            // Robolectric logs every start with its request code (-1 when no result is asked for)
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                open(next.intent, next.requestCode);
                ShadowLooper.idleMainLooper();
            }
            closeFinished();
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
    }

    /** -Dlocation=LAT,LON: the device's GPS (on, as Robolectric starts it) reports this point. */
    private static void reportLocation(String[] latLon) {
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(Double.parseDouble(latLon[0]));
        here.setLongitude(Double.parseDouble(latLon[1]));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class)).simulateLocation(here);
    }

    private static String browse(String url) {
        try {
            return SignInFlow.browse(url);
        } catch (Exception e) {
            return null;
        }
    }

    /** The browser engine's part, which Robolectric's WebView lacks: a page that a WebView was given finishes loading. */
    private void finishPageLoads(View view) {
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            List<Object> load = Arrays.asList(web.getLastLoadedUrl(), web.getLastLoadData(), web.getLastLoadDataWithBaseURL());
            if (!load.equals(Arrays.asList(null, null, null)) && !load.equals(pageLoads.put((WebView) view, load))) {
                // a page of the stand-in servers is fetched, and a redirect it answers is followed as a WebView does
                String url = web.getLastLoadedUrl();
                String redirect = url != null && url.startsWith("http://127.0.0.1") ? browse(url) : null;
                if (redirect != null) {
                    web.getWebViewClient().onPageStarted((WebView) view, redirect, null);
                } else if (web.getWebViewClient() != null) {
                    // Robolectric 4.18 fires no callbacks for a load already made; a data page is reported under its base URL
                    String page = url != null ? url : web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().baseUrl : "about:blank";
                    web.getWebViewClient().onPageStarted((WebView) view, page, null);
                    web.getWebViewClient().onPageFinished((WebView) view, page);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) finishPageLoads(((ViewGroup) view).getChildAt(i));
        }
    }

    private void show(String step) throws Exception {
        settle(1500);
        Activity activity = top();
        System.out.println("== " + step + " -> " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        if (dialog() != null) System.out.println("   [dialog]");
        print(screen());
        if (permissionRequest != null) {
            System.out.println("   [permission dialog: " + String.join(", ", permissionRequest.getStringArrayExtra(PERMISSION_NAMES)) + "]");
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = dialog();
            if (dialog != null) { // the window manager dims the screen and shows the dialog's window at its place
                View window = dialog.getWindow().getDecorView();
                int[] at = new int[2];
                window.getLocationOnScreen(at);
                canvas.drawColor(0x99000000);
                canvas.translate(at[0], at[1]);
                window.draw(canvas);
            }
            File png = new File(dir, String.format("%02d.png", shot++));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   [" + png + "]");
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            // Robolectric's WebView draws nothing: name the page it shows
            ShadowWebView web = shadowOf((WebView) view);
            String page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().baseUrl + " (its HTML)" : web.getLastLoadedUrl();
            if (page != null) System.out.println("   [web page: " + page + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (text.equals(view.getContentDescription())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view's clickable ancestor, or, in a list's row, the list's item; a disabled view takes the tap and does nothing. */
    private static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) { if (v.isEnabled()) v.performClick(); return; }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        if (view.isEnabled()) view.performClick();
    }

    /** A long press: the view's nearest ancestor that takes a touch gets it, and acts if it takes long presses. */
    private static void press(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.isLongClickable()) {
                if (v.isLongClickable() && v.isEnabled()) v.performLongClick();
                return;
            }
        }
    }

    /** The switch beside a label: the first CompoundButton in the label's nearest ancestor that holds one. */
    private static View toggle(View label) {
        for (View v = label; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View found = compound(v);
            if (found != null) return found;
        }
        return null;
    }

    private static View compound(View view) {
        if (view instanceof android.widget.CompoundButton && view.getVisibility() == View.VISIBLE) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = compound(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What the user sees on top: the dialog that shows over the top screen, or the screen. */
    private View screen() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The last shown dialog that still shows over the top screen, if one does. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && activityOf(dialog.getContext()) == top()) return dialog;
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The first list or scroll view on the screen that can scroll down. */
    private static View scrollable(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return null;
        if (view.canScrollVertically(1)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrollable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static EditText edit(View view) {
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = edit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
