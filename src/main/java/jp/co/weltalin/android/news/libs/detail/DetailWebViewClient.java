/*
 * Intercepts each link tapped in a detail WebView and handles it in the app instead of loading it
 * in place, because every path returns true. External-browser URIs and line.me hosts go to an
 * outside app. App-scheme URIs are routed through UrlRouter to a detail, follow-up, comment form
 * or comment list screen. Login and logout URIs run the OldCybeVio flows, and any other link opens
 * in a custom tab or BrowserActivity. After a successful login, the stored article body from
 * joinDetailData is reloaded into the WebView only while the fragment is still added.
 */
package jp.co.weltalin.android.news.libs.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.navigation.ExternalBrowserResolver;

import jp.co.weltalin.android.news.activity.BrowserActivity;
import jp.co.weltalin.android.news.activity.CommentListActivity;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.activity.FollowUpActivity;
import jp.co.weltalin.android.news.libs.join.data.NewsJoinDetailData;
import jp.co.weltalin.android.news.libs.tools.Network;
import jp.co.weltalin.android.news.libs.tools.SchemeUtil;
import jp.co.weltalin.android.news.libs.tools.UrlRouter;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.libs.ylogin.CybeVioListener;
import jp.co.weltalin.android.news.v2.app.comment.CommentFormFragment;
import jp.co.weltalin.android.news.v2.domain.CybeVio;
import jp.co.weltalin.android.news.v2.domain.LoginPromotionPolicy;
import jp.co.weltalin.android.news.v2.domain.CustomTabsLauncher;

public class DetailWebViewClient extends WebViewClient {

    private final Activity activity;
    private final Fragment fragment;
    /**
     * Source of the article body HTML that is reloaded into the WebView after a successful login.
     */
    private final NewsJoinDetailData joinDetailData;

    public DetailWebViewClient(Activity activity, Fragment fragment, NewsJoinDetailData joinDetailData) {
        this.activity = activity;
        this.fragment = fragment;
        this.joinDetailData = joinDetailData;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // ネットワークに接続されてなければロードしない
        view.getSettings().setBlockNetworkLoads(!Network.isConnected(activity));

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return true;
        }
        String host = uri.getHost();
        // Such links go to whichever app handles ACTION_VIEW; if starting that throws,
        // ExternalBrowserResolver tries the listed browser packages.
        if (ExternalBrowserResolver.isExternalBrowserUri(uri) || "line.me".equals(host)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                new ExternalBrowserResolver().launchBrowser(activity, uri, ExternalBrowserResolver.listBrowserPackages());
            }
            return true;
        }
        // アプリのスキームか
        if (SchemeUtil.isAppScheme(uri.getScheme())) {
            // UrlRouter turns the app-scheme URI into an Intent; a null result means the link is
            // consumed with nothing shown.
            Intent intent = UrlRouter.routeUri(activity, uri);

            if (intent != null) {
                String id = intent.getStringExtra("key_id");
                String serviceType = intent.getStringExtra("key_service_type");
                String notifyComponent = intent.getComponent().getClassName();
                String generalFragmentName = intent.getStringExtra("general_fragment_name");
                // Detail targets are relaunched through DetailBuilder so the space id and the
                // follow_up_id query parameter are added. If id or service type is missing, this
                // branch is skipped and the remaining checks run on the same intent.
                if (DetailActivity.class.getName().equals(notifyComponent) &&
                        id != null && serviceType != null) {
                    // 記事詳細ページを表示する
                    DetailBuilder.create(activity).setArticle(id, serviceType)
                            .setFollowUpId(uri.getQueryParameter("follow_up_id"))
                            .start();
                } else if (FollowUpActivity.class.getName().equals(notifyComponent)) {
                    // FollowUpActivity を表示する。
                    activity.startActivity(intent);
                } else if (CommentFormFragment.class.getName().equals(generalFragmentName)) {
                    // コメント投稿フォームの時
                    if (OldCybeVio.isLoggedIn(activity)) {
                        activity.startActivity(intent);
                    } else {
                        // When logged out, the comment form opens only after a successful login,
                        // together with the browser login sync screen; a failed login opens
                        // nothing.
                        OldCybeVio.login(activity, new CybeVioListener() {
                            @Override
                            public void onLoginResult(boolean success) {
                                if (success) {
                                    // startActivities stacks both screens, and the sync screen is
                                    // last, so it appears on top of the comment form.
                                    Intent[] intents = new Intent[]{intent, CybeVio.INSTANCE.syncBrowserActivityIntent()};
                                    activity.startActivities(intents);
                                    new LoginPromotionPolicy().checkTriedSyncBrowserLogin();
                                    // The fragment check keeps a reload from reaching a WebView
                                    // whose fragment was removed while the login ran.
                                    if (fragment.isAdded()) {
                                        if (view != null) {
                                            // Reloads the stored article body with the same base
                                            // URL used after login in handleCybeVioUri.
                                            view.loadDataWithBaseURL("https://portal.example", joinDetailData.getBody(), "text/html", "utf-8", null);
                                        }
                                    }
                                }
                            }
                        });
                    }
                } else if (CommentListActivity.class.getName().equals(notifyComponent)) {
                    // CommentListActivity を表示
                    activity.startActivity(intent);
                }
            }
            return true;
        } else if (handleCybeVioUri(uri, view)) {
            return true;
        }

        // Links that reach this point open in a custom tab when one is enabled for the URI,
        // otherwise in BrowserActivity.
        if (CustomTabsLauncher.isEnable(activity, uri)) {
            CustomTabsLauncher.open(activity, uri);
        } else {
            // ブラウザで開く
            BrowserActivity.startBrowserWithHomeUp(activity, url, false);
        }
        return true;
    }

    /**
     * Returns true when the URI was a login or logout URI and has been handled, false to let the
     * caller open it in a browser. On login success it reloads the stored body and then opens the
     * sync screen; here the sync screen also requires the fragment to be added and the WebView to
     * be non-null.
     */
    private boolean handleCybeVioUri(Uri uri, final WebView wv) {
        if (OldCybeVio.isLoginUri(uri)) {
            CybeVioListener listener = new CybeVioListener() {
                @Override
                public void onLoginResult(boolean success) {
                    if (!success) {
                        return;
                    }
                    if (fragment.isAdded()) {
                        if (wv != null) {
                            wv.loadDataWithBaseURL("https://portal.example", joinDetailData.getBody(), "text/html", "utf-8", null);
                            activity.startActivity(CybeVio.INSTANCE.syncBrowserActivityIntent());
                            new LoginPromotionPolicy().checkTriedSyncBrowserLogin();
                        }
                    }
                }
            };
            OldCybeVio.login(activity, listener);
            return true;
        }
        if (OldCybeVio.isLogoutUri(uri)) {
            // Logout only shows a confirmation dialog on the fragment; the page is not reloaded
            // here.
            OldCybeVio.showCheckDialog(fragment, null);
            return true;
        }
        return false;
    }
}
