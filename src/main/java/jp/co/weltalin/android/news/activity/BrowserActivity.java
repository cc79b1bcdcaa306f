/*
 * Shows one browser fragment for a URL taken from the launching intent. The URL comes either from
 * a serialized push payload under "gcmData" or from plain extras written by the static start
 * helpers. onCreate copies the extras into fields, may initialize a library and send a page view,
 * then puts the fragment in the container and installs a back handler. The back handler and
 * findCurrentFragment use the fragment back stack to find the visible fragment. onBackStackChanged
 * shows the progress view while that stack is non-empty, and a string-keyed bundle cache is
 * offered to other code and cleared on destroy.
 */
package jp.co.weltalin.android.news.activity;

import browser.BrowserFragment;

import app.context.ContextUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData;
import jp.co.weltalin.android.news.libs.settings.model.OrientationSetting;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.v2.domain.PageView;
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender;
import jp.co.weltalin.android.news.v2.domain.ScreenName;

import base.BaseActivity;

public class BrowserActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    private ScreenName screenName;
    private String spaceId, jsPath;
    /**
     * Filled through putBundle and read through getBundle, which returns null for an unknown key;
     * putting the same key again replaces the earlier bundle.
     */
    private final HashMap<String, Bundle> bundleCache = new HashMap<String, Bundle>();
    /**
     * When false, onHomeUp finishes this activity itself. A push launch forces true, and plain
     * extras default to true when the flag is absent.
     */
    private boolean homeUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_browser);

        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextUtils.getColorById(R.color.statusBarColor));

        String url;
        final Intent intent = getIntent();
        // The push payload takes precedence: only its URL is used, and space ID, script path and
        // screen name stay null, so neither library setup nor a page view happens.
        GCMReceiveData gcmData = (GCMReceiveData) intent.getSerializableExtra("gcmData");

        if (gcmData != null) {
            url = gcmData.getUrl();
            homeUp = true;
        } else {
            url = intent.getStringExtra("key_url");
            homeUp = intent.getBooleanExtra("key_home_up", true);
            spaceId = intent.getStringExtra("key_space_id");
            jsPath = intent.getStringExtra("key_jspath");
            // The instanceof check covers both a missing extra and one of another type; in either
            // case screenName stays null.
            if (intent.getSerializableExtra("key_screen_name") instanceof ScreenName) {
                screenName = (ScreenName) intent.getSerializableExtra("key_screen_name");
            }
        }

        // With no URL the method returns before adding a fragment or a back callback, and it does
        // not call finish.
        if (TextUtils.isEmpty(url)) {
            RennoZo.error(
                    getClass().getSimpleName(),
                    "NewsBrowserActivity Error! Input URL is Empty or null.");
            return;
        }

        if (!TextUtils.isEmpty(spaceId)) {
            //スペースIDが指定されている場合のみ初期化
            AppUtil.initLibrary(this);
        }
        // A page view needs both a space ID and a screen name; startBrowserWithSpace, for example,
        // passes a null screen name, so it initializes the library but sends nothing.
        if (!TextUtils.isEmpty(spaceId) && screenName != null) {
            PageView pv = new PageView(screenName, spaceId, "", "");
            DefaultPageViewSender sender = new DefaultPageViewSender();
            sender.send(pv);
        }

        // Registered before the first commit so every later stack change updates the progress
        // view; onDestroy removes it again.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        final BrowserFragment browserFragment = BrowserFragment.newInstance(url, null, -1, jsPath);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, browserFragment, "tag_first_web");
        transaction.commit();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                BrowserFragment currentBrowserFragment = findCurrentFragment();
                // While the fragment reports an active event the back press is swallowed;
                // otherwise the activity finishes rather than popping the fragment back stack.
                if (currentBrowserFragment != null && currentBrowserFragment.isEventActive()) {
                    return;
                }
                finish();
            }
        });
    }

    /**
     * With an empty back stack it returns whatever sits in the container. Otherwise it looks the
     * fragment up by the top entry's name, which only works if that entry was added under a name
     * equal to the fragment's tag; a mismatch returns null.
     */
    private BrowserFragment findCurrentFragment() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount == 0) {
            return (BrowserFragment) getSupportFragmentManager().findFragmentById(
                    R.id.fragment_container);
        }
        FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(
                backStackCount - 1);
        return (BrowserFragment) getSupportFragmentManager().findFragmentByTag(
                backStackEntry.getName());
    }

    @Override
    protected boolean onHomeUp() {
        // Returning true means the press was handled by finishing here; false leaves it to the
        // base class.
        if (!homeUp) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        bundleCache.clear();

        super.onDestroy();
    }

    @Override
    public void onBackStackChanged() {
        final View progressContainer = findViewById(R.id.progress);
        if (progressContainer != null) {
            // Depth 0 hides the progress view, and a depth of 1 or more shows it.
            progressContainer.setVisibility(
                    getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.GONE : View.VISIBLE
            );
        }
    }

    public Bundle getBundle(String key) {
        return bundleCache.get(key);
    }

    public void putBundle(String key, Bundle bundle) {
        bundleCache.put(key, bundle);
    }

    public void removeBundle(String key) {
        bundleCache.remove(key);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume so a setting changed while this screen was away takes effect on
        // return.
        applyOrientationSetting();
    }

    /**
     * OrientationSettingに対応した画面の向きを適用する。
     */
    public void applyOrientationSetting() {
        final OrientationSetting orientationSetting = new OrientationSetting(getApplicationContext());
        setRequestedOrientation(orientationSetting.getOrientationMode());
    }

    /**
     * @param url URL
     * @param homeUp home upボタンの表示有無
     */
    public static Intent createIntent(final Context context, final String url, final boolean homeUp) {
        // Carries only URL and home-up, so onCreate reads null space ID, script path and screen
        // name.
        final Intent intent = new Intent();
        intent.setClass(context, BrowserActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_home_up", homeUp);
        return intent;
    }

    /**
     *
     * @param url URL
     * @param homeUp home upボタンの表示有無
     * @param spaceId スペースID
     * @param jsPath JSのパス
     * @param screenName スクリーンネーム
     */
    public static Intent createIntentWithSpaceAndScreen(final Context context, final String url, final boolean homeUp, final String spaceId, @Nullable String jsPath, final ScreenName screenName) {
        final Intent intent = new Intent();
        intent.setClass(context, BrowserActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_home_up", homeUp);
        // Empty or null values are left out, and onCreate then reads null for them.
        if (!TextUtils.isEmpty(spaceId)) {
            intent.putExtra("key_space_id", spaceId);
        }
        if (!TextUtils.isEmpty(jsPath)) {
            intent.putExtra("key_jspath", jsPath);
        }
        if (screenName != null) {
            intent.putExtra("key_screen_name", screenName);
        }
        return intent;
    }

    public static void startBrowser(final Context context, final String url) {
        // Home-up defaults to true here.
        startBrowserFull(context, url, true, null, null, null);
    }

    public static void startBrowserWithHomeUp(final Context context, final String url, final boolean homeUp) {
        startBrowserFull(context, url, homeUp, null, null, null);
    }

    public static void startBrowserWithSpace(final Context context, final String url, final boolean homeUp, final String spaceId, @Nullable String jsPath) {
        startBrowserFull(context, url, homeUp, spaceId, jsPath, null);
    }

    public static void startBrowserFull(final Context context, final String url, final boolean homeUp, final String spaceId, @Nullable String jsPath, final ScreenName screenName) {
        // A null context or empty URL is logged and dropped without throwing.
        if (TextUtils.isEmpty(url) || context == null) {
            RennoZo.error(
                    BrowserActivity.class.getSimpleName(),
                    "startActivity Error! Required Argument is null."
                    + "\nURL : " + url
            );
            return;
        }

        Intent intent = createIntentWithSpaceAndScreen(context, url, homeUp, spaceId, jsPath, screenName);
        context.startActivity(intent);
    }
}
