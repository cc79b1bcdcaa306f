/*
 * Takes a launch URI without showing a screen of its own and sends the user to the matching
 * screen, then finishes. onCreate does the one-time work: a launch from history is redirected to
 * SplashActivity, and otherwise the URI may go to the login deep-link handler, while the referrer,
 * deferred flag and deep-link tracking are recorded. onResume does the routing unless loginStarted
 * is set. A deferred link starts zero-tap login through zeroTapLoginLauncher, and any other URI
 * goes straight to openDeepLink. Both login callbacks, onZeroTapLoginResult and onCybeVioResult,
 * also end in openDeepLink and finish(). Every step reads the URI from getIntent(), which
 * onNewIntent keeps current.
 */
package jp.co.weltalin.android.news.activity;

import app.context.ContextUtils;

import analytics.AnalyticsTracker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.visit.DailyVisitTracker;

import jp.co.weltalin.android.news.libs.approach.NewsApproach;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.tools.SchemeUtil;
import jp.co.weltalin.android.news.libs.tools.UrlRouter;
import jp.co.weltalin.android.news.libs.tools.UrlRouterExt;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.libs.ylogin.CybeVioListener;
import jp.co.weltalin.android.news.v2.app.adjust.NewsAdjust;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.domain.CybeVio;
import jp.co.weltalin.android.news.v2.domain.LoginPromotionPolicy;
import app.analytics2.DeepLinkTracker;

public class InvisibleActivity extends AppCompatActivity {
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> zeroTapLoginLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onZeroTapLoginResult);

    /**
     * True when handleLoginDeepLink took over the URI. onResume then does nothing, and
     * onCybeVioResult opens the link instead.
     */
    private boolean loginStarted;

    /**
     * Kept in a field so the same listener instance passed to handleLoginDeepLink in onCreate
     * stays referenced for the activity's lifetime.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final CybeVioListener loginListener = this::onCybeVioResult;

    /**
     * Runs on every onResume and passes the current data URI, which may be null, to NewsAdjust.
     */
    private void reportAdjustInstall() {
        Uri uri = getIntent().getData();
        NewsAdjust.onOpenUrl(getApplicationContext(), uri);
    }

    /**
     * The result contents are not read; login state is taken from OldCybeVio instead. A deferred
     * link opens even if login failed, while other links open only when the user is logged in.
     */
    private void onZeroTapLoginResult(@Nullable ActivityResult ignore) {
        Uri uri = getIntent().getData();
        if (OldCybeVio.isLoggedIn(this) || NewsApproach.isDeferred(uri)) {
            openDeepLink(uri);
        }
        finish();
    }

    /**
     * The login outcome is ignored, so the link is opened whether login succeeded or not.
     */
    private void onCybeVioResult(boolean ignore) {
        openDeepLink(getIntent().getData());
        finish();
    }

    /**
     * An https URI first tries UrlRouterExt, and an intent from there is started without the
     * should_home_up extra. Anything else, including an https URI that UrlRouterExt cannot route,
     * goes to UrlRouter, and its intent gets should_home_up=true. If neither router matches,
     * NavigationActivity is opened as a fresh top task. A null URI starts nothing.
     */
    protected void openDeepLink(@Nullable Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent;
        if (TextUtils.equals(uri.getScheme(), "https")) {
            intent = UrlRouterExt.INSTANCE.routeUriDefault(uri);
            if (intent != null) {
                startActivity(intent);
                return;
            }
        }
        intent = UrlRouter.routeUri(getApplicationContext(), uri);
        if (intent != null) {
            intent.putExtra("should_home_up", true);
            startActivity(intent);
        } else if (SchemeUtil.isValidDeepLink(uri)) {
            // TODO: エラーハンドリング
            intent = new Intent(this, NavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            intent = new Intent(this, NavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A relaunch from recents carries the original intent and its URI again, so it is sent to
        // the launcher-style splash instead of replaying the old link.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            // 履歴からの起動の場合はSplashActivityに飛ばす
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            startActivity(intent);
            finish();
            return;
        }

        Uri uri = getIntent().getData();
        // When the user logged out on purpose, the login handler is skipped and loginStarted stays
        // false, so onResume routes the URI itself.
        if (!new LoginPromotionPolicy().isLogoutByUser()) {
            loginStarted = OldCybeVio.handleLoginDeepLink(this, uri, loginListener);
        }
        String referer = NewsApproach.getReferer(uri);
        if (!TextUtils.isEmpty(referer)) {
            AnalyticsTracker.trackReferer(referer);
        }
        // The deferred flag is stored here in onCreate, before onResume decides about zero-tap
        // login.
        if (NewsApproach.isDeferred(uri)) {
            DailyVisitTracker.setDeferredFlag(ContextUtils.getAppContext());
        }
        NewsApproach.handleIntent(this);
        if (SchemeUtil.isValidDeepLink(uri)) {
            DeepLinkTracker.trackToApp(this, uri);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets the following onResume read the new URI; loginStarted keeps
        // its earlier value.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reportAdjustInstall();

        if (!loginStarted) {
            Uri uri = getIntent().getData();
            if (NewsApproach.isDeferred(uri)) {
                // zero tap login
                LoginPromotionPolicy policy = new LoginPromotionPolicy();
                // If zero-tap login is not needed, the deferred link is dropped and the activity
                // finishes without opening anything.
                if (policy.needsZeroTapLogin()) {
                    Intent intent = CybeVio.INSTANCE.getZeroTapLoginIntent(ContextUtils.getAppContext());
                    zeroTapLoginLauncher.launch(intent);
                    // The attempt is recorded right after the launch, before any login result
                    // arrives.
                    policy.setZeroTapLoginFlag(true);
                } else {
                    RennoZo.warn(getClass().getSimpleName(), "finish. zero tap login was not executed.");
                    finish();
                }
            } else {
                // deep link
                RennoZo.d(getClass().getSimpleName(), "launch From Uri : " + uri);
                openDeepLink(uri);
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endSession(this);
    }
}
