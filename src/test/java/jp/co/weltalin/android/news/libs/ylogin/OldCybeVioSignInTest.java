/*
 * Runs the app's sign-in paths end to end under Robolectric, against a local news server and a
 * local sign-in server started in set-up. The paths are the menu's login row, promotion screens,
 * deep links, account switching, ID deletion, the in-app browser and an article's check dialog.
 * SignInFlow stands in for the WebView and drives the sign-in screens until they close. Each test
 * then reads state through OldCybeVio, CybeVio.INSTANCE and SharedDataStore. Tear-down signs out
 * and clears flags, because these singletons are shared by every test in the process.
 */
package jp.co.weltalin.android.news.libs.ylogin;

import android.app.Application;
import android.widget.TextView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.activity.LoginPromotionActivity;
import jp.co.weltalin.android.news.app.fragment.setting.SettingMenuFragment;
import jp.co.weltalin.android.news.v2.domain.CybeVio;

import newsserver.NewsServer;
import signinserver.SignInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.news.activity.BrowserActivity;
import jp.co.weltalin.cybevio.sso.DeleteIdActivity;
import jp.co.weltalin.cybevio.sso.PromotionLoginActivity;
import jp.co.weltalin.cybevio.sso.ShowPromotionViewActivity;
import android.webkit.JsResult;
import org.robolectric.util.ReflectionHelpers;
import jp.co.weltalin.cybevio.sso.SelectAccountLoginActivity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import org.robolectric.shadows.ShadowDialog;

import jp.co.weltalin.android.news.activity.InvisibleActivity;
import jp.co.weltalin.cybevio.sso.deeplink.DeepLinkLoginActivity;

import app.cookie.Clock;
import cybevio.auth.TokenInfo;
import datastore.SharedDataStore;
import jp.co.weltalin.android.news.v2.domain.LoginPromotionPolicy;
import jp.co.weltalin.android.news.v2.repository.LoginStatusRepositoryImpl;
import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.sso.LoginDataStore;
import jp.co.weltalin.cybevio.sso.logout.LogoutInvisibleActivity;
import jp.co.weltalin.cybevio.sdk.ISharedDataService;
import jp.co.weltalin.cybevio.sdk.SharedDataService;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.view.View;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

import org.junit.After;

import androidx.fragment.app.DialogFragment;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;
import jp.co.weltalin.cybevio.sso.OneTapLoginViewActivity;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in from the settings menu's login row against the stand-in sign-in server, and the state the app then
 * reports.
 */
@RunWith(RobolectricTestRunner.class)
public class OldCybeVioSignInTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Both servers are started and their URLs set before startProviders, so the providers use
        // the local addresses.
        System.setProperty("news.api.baseUrl", NewsServer.start());
        SignInFlow.startServer();
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        clearLoginStatus();
    }

    /** The app's own record of the last sign-in and sign-out events, as on a fresh install. */
    private static void clearLoginStatus() {
        new LoginStatusRepositoryImpl().setLogoutByUser(false);
        new LoginStatusRepositoryImpl().setLoginWithAnotherAccount(false);
    }

    @After
    public void tearDown() {
        // leave no account for the tests that run next in this process
        YJLoginManager.getInstance().logout(app);
        // Resets the calling uid that aPartnerAppSignedLikeTheAppReadsTheAppsSignIn sets with
        // setCallingUid.
        ShadowBinder.reset();
        // Clears the refused-refresh state that aRefreshThatTheServerRefusesSignsTheAppOut leaves
        // behind.
        SharedDataStore.getInstance().clearDetectedRefreshTokenException();
        clearLoginStatus();
    }

    /**
     * Builds the settings menu afresh on each call so its rows show the current sign-in state.
     * Tests reopen it after signing in or out to see the change.
     */
    private GeneralActivity openMenu() {
        GeneralActivity menu = Robolectric.buildActivity(GeneralActivity.class,
                new GeneralActivity.Builder(app, SettingMenuFragment.class).getIntent2()).setup().get();
        // Runs work posted during setup, so the rows are in place before the caller looks them up.
        ShadowLooper.idleMainLooper();
        return menu;
    }

    @Test
    public void signInFromTheSettingsMenuShowsTheUser() throws Exception {
        GeneralActivity menu = openMenu();
        assertFalse(OldCybeVio.isLoggedIn(app));
        // row_fourth is the login row while signed out. performClick returns true only if a click
        // listener was set and ran.
        assertTrue(menu.findViewById(R.id.row_fourth).performClick());
        SignInFlow.complete();

        assertTrue(OldCybeVio.isLoggedIn(app));
        assertEquals("standin01", CybeVio.INSTANCE.getYId());
        assertFalse(CybeVio.INSTANCE.isExpiredAccessToken());
        // A newly opened menu is needed, because the one above was built while signed out.
        menu = openMenu();
        // Polls up to 40 times, 50 ms apart, because the display name fills in after the menu
        // opens.
        for (int i = 0; i < 40 && !"Stand-in User".contentEquals(((TextView) menu.findViewById(R.id.title_text_view2)).getText()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Stand-in User", ((TextView) menu.findViewById(R.id.title_text_view2)).getText().toString());
    }

    @Test
    public void signInThroughThePromotionScreenEndsSignedInWithAUserId() throws Exception {
        Intent destination = new Intent(app, GeneralActivity.class);
        // While signed out, startLoginOrPromote starts the promotion screen rather than the
        // sign-in itself. The next started activity is that promotion.
        OldCybeVio.startLoginOrPromote(openMenu(), "promo_prefecture", destination, destination);
        Intent promotion = shadowOf(app).getNextStartedActivity();
        LoginPromotionActivity screen = Robolectric.buildActivity(LoginPromotionActivity.class, promotion).setup().get();
        // The promotion's login button starts the sign-in that SignInFlow.complete then drives.
        assertTrue(screen.findViewById(R.id.login_promo_login_button).performClick());
        SignInFlow.complete();
        assertTrue(OldCybeVio.isLoggedIn(app));
        assertEquals("standin01", CybeVio.INSTANCE.getYId());
    }

    /** Follows a link that carries a deep-link token of "linked02" and returns the sign-in screen it starts. */
    private Intent followADeepLinkOfLinked02() {
        // Sets which account the sign-in server hands out, so the token in deepLinkQuery belongs
        // to linked02.
        SignInServer.signInAs("linked02", "Linked User");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yjnews://top?" + SignInServer.deepLinkQuery()));
        // InvisibleActivity receives the link as the system would deliver it. Seeing the token, it
        // starts the deep-link sign-in screen instead of the link's target.
        Robolectric.buildActivity(InvisibleActivity.class, link).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aLinkWithADeepLinkTokenSignsTheAppInAndOpens() throws Exception {
        Intent login = followADeepLinkOfLinked02();
        assertEquals(DeepLinkLoginActivity.class.getName(), login.getComponent().getClassName());
        // browseOn waits for the sign-in WebView, which may be hidden for this silent sign-in, and
        // follows its redirect until the screen finishes.
        SignInFlow.browseOn(Robolectric.buildActivity(DeepLinkLoginActivity.class, login).setup().get());

        assertTrue(OldCybeVio.isLoggedIn(app));
        assertEquals("linked02", CybeVio.INSTANCE.getYId());
        assertNotNull(shadowOf(app).getNextStartedActivity()); // the link itself, once signed in
    }

    @Test
    public void aDeepLinkSignInRecreatedWhileItsRequestRunsStillSignsIn() throws Exception {
        Intent login = followADeepLinkOfLinked02();
        // the screen turns while the silent sign-in request is under way
        org.robolectric.android.controller.ActivityController<DeepLinkLoginActivity> screen =
                Robolectric.buildActivity(DeepLinkLoginActivity.class, login).create();
        // The activity is destroyed and rebuilt after create, so the test passes only if the
        // sign-in begun by the first instance still completes on the rebuilt one.
        screen.recreate();
        SignInFlow.browseOn(screen.get());

        assertTrue(OldCybeVio.isLoggedIn(app));
        assertEquals("linked02", CybeVio.INSTANCE.getYId());
    }

    @Test
    public void theSignedInMenusAccountRowSignsInTheAccountChosen() throws Exception {
        // Signs in with the server's first account, so the reopened menu shows the signed-in rows.
        assertTrue(SignInFlow.signIn(openMenu()));
        SignInServer.signInAs("other03", "Other User"); // the account the user picks on the page
        GeneralActivity menu = openMenu();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the double-tap guard of the login rows
        // footer_text_view is the account row of the signed-in menu. Its click starts
        // SelectAccountLoginActivity, as checked below.
        assertTrue(menu.findViewById(R.id.footer_text_view).performClick());
        Intent select = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectAccountLoginActivity.class.getName(), select.getComponent().getClassName());
        SignInFlow.browseOn(Robolectric.buildActivity(SelectAccountLoginActivity.class, select).setup().get());

        assertTrue(OldCybeVio.isLoggedIn(app));
        assertEquals("other03", CybeVio.INSTANCE.getYId());
    }

    @Test
    public void theSignedInMenusDeleteIdRowSignsTheAppOut() throws Exception {
        assertTrue(SignInFlow.signIn(openMenu()));
        // section_two is shown only while signed in (the test finds it GONE after sign-out) and
        // opens DeleteIdActivity.
        assertTrue(openMenu().findViewById(R.id.section_two).performClick());
        Intent delete = shadowOf(app).getNextStartedActivity();
        DeleteIdActivity screen = Robolectric.buildActivity(DeleteIdActivity.class, delete).setup().get();
        // DeleteIdActivity shows a confirmation dialog as it starts, and its positive button
        // confirms the deletion.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing()); // no partner app holds a shared ID here, so the deletion ends at once
        Intent signOut = shadowOf(app).getNextStartedActivity(); // the sign-in SDK's sign-out, started as the system does
        assertEquals(LogoutInvisibleActivity.class.getName(), signOut.getComponent().getClassName());
        // Setting up LogoutInvisibleActivity carries out the sign-out that the deletion asked for.
        // The checks below read its result.
        Robolectric.buildActivity(LogoutInvisibleActivity.class, signOut).setup();

        GeneralActivity menu = openMenu();
        // After sign-out, the login row's title is back to the register text and the delete row is
        // hidden.
        assertEquals(app.getString(R.string.my_page_register), ((TextView) menu.findViewById(R.id.title_text_view2)).getText().toString());
        assertEquals(View.GONE, menu.findViewById(R.id.section_two).getVisibility());
        // The shared ID token is cleared along with the account.
        assertNull(SharedDataStore.getInstance().getSharedIdToken(app));
    }

    @Test
    public void aPartnerAppSignedLikeTheAppReadsTheAppsSignIn() throws Exception {
        assertTrue(SignInFlow.signIn(openMenu()));
        // a partner app, signed like the app and declaring the shared-data service, is installed and asks
        Signature group = new Signature("0a0b0c");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The app's own package info is changed in place to carry that signature.
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{group};
        PackageInfo partner = new PackageInfo();
        partner.packageName = "jp.co.weltalin.partner";
        partner.signatures = new Signature[]{group};
        partner.services = new ServiceInfo[]{new ServiceInfo()};
        partner.services[0].name = SharedDataService.class.getName();
        partner.services[0].packageName = partner.packageName;
        pm.installPackage(partner);
        // Maps uid 20001 to the partner package, so the service can resolve the caller's package
        // and signatures from its uid.
        pm.setPackagesForUid(20001, partner.packageName);
        ISharedDataService service = ISharedDataService.Stub.asInterface(
                Robolectric.buildService(SharedDataService.class).create().get().onBind(new Intent()));
        // Every later binder call appears to come from the partner's uid until tear-down resets
        // it.
        ShadowBinder.setCallingUid(20001);
        // The ID token handed to the partner must equal the one the login manager holds for the
        // app.
        assertEquals(YJLoginManager.getInstance().getIdToken(app), service.getSharedData().getIdToken());
    }

    @Test
    public void theInAppBrowserSignsInOnTheLoginPageAndOpensThePageItLeadsTo() throws Exception {
        // The page the browser should open after sign-in. It travels URL-encoded in the .done
        // parameter below.
        String done = "https://news.example/after-login";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                BrowserActivity.createIntent(app, "https://news.example/page", true)).setup().get();
        ShadowLooper.idleMainLooper();
        WebView webView = browser.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, "https://news.example/page");
        // Returning true means the browser does not load the login page itself; it starts the
        // app's sign-in, which SignInFlow.complete then drives.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://login.weltalin.co.jp/config/login?.done=" + Uri.encode(done)));
        SignInFlow.complete();

        assertTrue(OldCybeVio.isLoggedIn(app));
        // Once signed in, the WebView loads the decoded .done URL.
        assertEquals(done, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void thePeriodicPromotionPagesLoginButtonSignsIn() throws Exception {
        // Clock.now() counts seconds: 2 * 24 * 3600 = 172800, so the last display is set two days
        // back.
        new LoginDataStore(app).setLoginPromotionDialogDisplayTime(Clock.now() - 2 * 24 * 3600);
        // With a two-day-old display time the policy returns the promotion intent. With one hour
        // it returns null, as the last test shows.
        Intent promotion = new LoginPromotionPolicy(CybeVio.INSTANCE, new LoginStatusRepositoryImpl(), false)
                .createLoginPromotionIntentOrNull(app);
        ShowPromotionViewActivity page = Robolectric.buildActivity(ShowPromotionViewActivity.class, promotion).setup().get();
        WebView webView = page.findViewById(jp.co.weltalin.cybevio.sdk.R.id.promotion_web_view);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("#000000")); // the transparent image ground, six digits
        // the page's login button reports "login" through a JavaScript alert
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        JsResult result = ReflectionHelpers.callConstructor(JsResult.class, ReflectionHelpers.ClassParameter.from(receiver,
                java.lang.reflect.Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null)));
        // onJsAlert returns true when the alert is handled rather than shown. The "login" message
        // starts PromotionLoginActivity.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, null, "login", result));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(PromotionLoginActivity.class.getName(), login.getComponent().getClassName());
        SignInFlow.browseOn(Robolectric.buildActivity(PromotionLoginActivity.class, login).setup().get());

        assertTrue(OldCybeVio.isLoggedIn(app));
        assertEquals("standin01", CybeVio.INSTANCE.getYId());
        // A value under 60 rules out the two-day-old display time set above.
        assertTrue(CybeVio.INSTANCE.getLatestPromotionTime() < 60); // the page was shown just now
    }

    @Test
    public void theCheckDialogOfAnArticleStillStartsTheLoginAfterTheScreenTurns() throws Exception {
        Intent intent = DetailBuilder.create(app).setContentId("c1001").setTitle("City library extends weekend opening hours")
                .setReferrer("list").setUrl("https://news.example/articles/a1001", null).buildIntent();
        ActivityController<DetailActivity> article = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        WebView web = article.get().findViewById(R.id.article_web_view);
        // the article links to the sign-out page, which asks first
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://login.weltalin.co.jp/config/login?logout=1"));
        ShadowLooper.idleMainLooper();
        article.recreate(); // the screen turns while the question shows
        ShadowLooper.idleMainLooper();
        // The dialog must be looked up again after the recreate. Its tag is OldCybeVio's simple
        // name plus _dialog, and it sits under the fragment tagged fragment_detail.
        DialogFragment check = (DialogFragment) article.get().getSupportFragmentManager().findFragmentByTag("fragment_detail")
                .getChildFragmentManager().findFragmentByTag(OldCybeVio.class.getSimpleName() + "_dialog");
        // Draining the queue means the activity read after the tap can only be one that the tap
        // started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        // performClick returns true only if the dialog's rebuilt button still has a click
        // listener.
        assertTrue(check.getDialog().findViewById(R.id.button_ok).performClick());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        // The tap starts the one-tap login screen, the same first screen SignInFlow.complete waits
        // for.
        assertEquals(OneTapLoginViewActivity.class.getName(), login.getComponent().getClassName());
    }

    /** Signs in, then lets the stored access token (and the server's) expire, as an hour passing would. */
    private String signInAndExpireTheAccessToken() throws Exception {
        assertTrue(SignInFlow.signIn(openMenu()));
        String yid = CybeVio.INSTANCE.getYId();
        TokenInfo stored = SharedDataStore.getInstance().getTokenInfo(app, yid);
        // Keeps the same access token but stores an expiry one second in the past.
        SharedDataStore.getInstance().saveTokenInfo(app, yid, new TokenInfo(stored.getAccessToken(), Clock.now() - 1, null));
        // The server refuses the old token too, so only a refreshed token can succeed.
        SignInServer.expireAccessTokens();
        assertTrue(CybeVio.INSTANCE.isExpiredAccessToken());
        return stored.getAccessToken();
    }

    private static long refreshes() {
        return SignInServer.requestLog().stream().filter(r -> r.equals("POST /v2/token")).count();
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedBeforeTheCallThatNeedsIt() throws Exception {
        String expired = signInAndExpireTheAccessToken();
        // The stored token is expired, so accessToken() must refresh before returning; blockingGet
        // waits for that result.
        String fresh = CybeVio.INSTANCE.accessToken().blockingGet();
        assertNotEquals(expired, fresh);
        assertEquals(1, refreshes());
        assertFalse(CybeVio.INSTANCE.isExpiredAccessToken());
        // the user info call is accepted with the refreshed token, with no second refresh
        assertEquals("Stand-in User", YJLoginManager.getInstance().fetchUserInfo(app).getDisplayName());
        // Still one refresh, so fetchUserInfo used the stored fresh token.
        assertEquals(1, refreshes());
    }

    @Test
    public void aRefreshThatTheServerRefusesSignsTheAppOut() throws Exception {
        signInAndExpireTheAccessToken();
        // From here the server refuses refresh tokens, so the refresh below fails.
        SignInServer.revokeRefreshTokens();
        // The refusal comes back as a verify intent naming LogoutInvisibleActivity. The 20-second
        // timeout fails the test instead of blocking forever.
        Intent verify = new CybeVioRefresh(app).observeRefresh().timeout(20, java.util.concurrent.TimeUnit.SECONDS).blockingGet().getVerifyIntent();
        assertNotNull(verify);
        assertEquals(LogoutInvisibleActivity.class.getName(), verify.getComponent().getClassName());
        // Only running that activity signs the app out; before it, the account is still stored.
        Robolectric.buildActivity(LogoutInvisibleActivity.class, verify).setup();
        assertFalse(OldCybeVio.isLoggedIn(app));
        assertEquals("", CybeVio.INSTANCE.getYId());
        assertNull(OldCybeVio.getAccessToken(app));
    }

    @Test
    public void signOutAfterAnUpdateClearsTheStateAndThePromotionReturnsAfterTwoDays() throws Exception {
        assertTrue(SignInFlow.signIn(openMenu()));
        // logoutIfLoggedIn signs out directly, with no screen to drive.
        OldCybeVio.logoutIfLoggedIn(app);
        assertFalse(OldCybeVio.isLoggedIn(app));
        assertEquals("", CybeVio.INSTANCE.getYId());
        assertNull(OldCybeVio.getAccessToken(app));

        LoginPromotionPolicy policy = new LoginPromotionPolicy(CybeVio.INSTANCE, new LoginStatusRepositoryImpl(), false);
        // One hour (3600 s) since the last display is too soon, so no intent is returned.
        new LoginDataStore(app).setLoginPromotionDialogDisplayTime(Clock.now() - 3600);
        assertNull(policy.createLoginPromotionIntentOrNull(app));
        // Two days (172800 s) since the last display, the promotion intent is returned again.
        new LoginDataStore(app).setLoginPromotionDialogDisplayTime(Clock.now() - 2 * 24 * 3600);
        assertNotNull(policy.createLoginPromotionIntentOrNull(app));
    }
}
