/*
 * Shows one web page inside BrowserActivity, with a toolbar for back, forward, reload and share, a
 * progress bar scaled to the screen width, and a container for full-screen video. The arguments
 * built by newInstance supply either a URL or a new-window Message from a parent page, and
 * onActivityCreated uses state saved in the activity first, then the Message, then the URL.
 * pageClient decides which navigations stay in the WebView and which go to login, native comment
 * screens or other apps. It shares pendingUrl with loginListener and onActivityResult so a target
 * page can be loaded once login ends. chromeClient opens new windows as further fragments on the
 * back stack, and onPause and onDestroy keep and drop the WebView state that the activity stores
 * under this fragment's tag.
 */
package browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.net.URISyntaxException;
import java.util.Map;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.BrowserActivity;
import jp.co.weltalin.android.news.activity.CommentListActivity;
import jp.co.weltalin.android.news.app.fragment.dialog.ShareDialogFragment;
import jp.co.weltalin.android.news.config.BrowserConfig;
import jp.co.weltalin.android.news.libs.action.ActivityEventListener;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.tools.FileUtil;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.tools.SchemeUtil;
import jp.co.weltalin.android.news.libs.tools.UrlRouter;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.libs.ylogin.CybeVioListener;
import jp.co.weltalin.android.news.v2.app.comment.CommentFormFragment;
import jp.co.weltalin.android.news.v2.domain.LoginPromotionPolicy;
import jp.co.weltalin.android.news.v2.domain.CybeVio;

/**
 * Toolbar menu clicks are forwarded to onOptionsItemSelected, and ActivityEventListener lets a
 * back event first close full-screen video, then step back in WebView history.
 */
public class BrowserFragment extends Fragment implements Toolbar.OnMenuItemClickListener, ActivityEventListener {

    private WebView webView;
    private View progressBar;
    /**
     * Pixels per percent of progress, set from the root width divided by 100 after the first
     * layout. For example, a 1080-pixel root gives 10, so 45% draws a 450-pixel bar. It stays 0
     * until that layout runs.
     */
    private int progressScale;
    private String url;
    /**
     * Message from a parent WebView's onCreateWindow. onCreate removes it from the arguments, so a
     * recreated fragment falls back to saved state or the URL instead of sending it again.
     */
    private Message message;
    /**
     * Cache mode passed to BrowserConfig.setupWebView. It is -1 when the argument is absent, which
     * is also the value onCreateWindow passes.
     */
    private int cacheMode;
    /**
     * Whether the page being loaded is one BrowserConfig marks as special. Such pages show no
     * subtitle and no progress bar, and onPageStarted updates this flag for every load.
     */
    private boolean specialUrl;
    /**
     * Path of a script file that is read and run after every finished page. Null or empty turns
     * this off.
     */
    private String jsPath;
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    /**
     * Becomes true after the first page finishes. Until then shouldOverrideUrlLoading leaves most
     * navigations to the WebView.
     */
    private boolean pageFinished = false;
    /**
     * Target to open after a login or logout flow returns, taken from a ".done" query parameter.
     * loginListener or onActivityResult loads it and then clears it.
     */
    private String pendingUrl = null;
    private Toolbar toolbar;
    /**
     * Callback from the latest onShowFileChooser. It is answered in onActivityResult for request
     * 101, or with null when a newer chooser replaces it.
     */
    private ValueCallback<Uri[]> fileCallback;

    /**
     * URLまたはMessageを指定してインスタンスを生成します。
     *
     * @param url 開くURL
     * @return 生成したFragment。URLとMessageが共に無い場合はnull
     */
    public static BrowserFragment newInstance(String url, Message msg, int cache, @Nullable String jsPath) {
        // Either value is enough. If both are given, onActivityCreated uses the Message ahead of
        // the URL.
        if (TextUtils.isEmpty(url) && msg == null) {
            RennoZo.error(BrowserFragment.class.getSimpleName(), "BrowserFragment Error! URL or Message is required.");
            return null;
        }
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString("key_url", url);
        args.putParcelable("key_message", msg);
        args.putInt("key_cache", cache);
        args.putString("key_jspath", jsPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.url = args.getString("key_url");
        this.message = args.getParcelable("key_message");
        // -1 is the cache mode when none was stored.
        this.cacheMode = getArguments().getInt("key_cache", -1);
        this.jsPath = args.getString("key_jspath");
        // Gives the progress checks a value before the first onPageStarted replaces it.
        specialUrl =BrowserConfig.isSpecialUrl(this.url);
        // Keeps the Message from being restored with the arguments when the fragment is recreated.
        args.remove("key_message");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_browser, container, false);
        webView = root.findViewById(R.id.webview);

        toolbar = root.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        // Items from this menu reach onOptionsItemSelected through onMenuItemClick.
        toolbar.inflateMenu(R.menu.browser_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon leaves full-screen video first, and finishes the activity
                // only when no video is showing.
                if (hasCustomView()) {
                    hideCustomView();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        toolbar.setOnMenuItemClickListener(this);

        progressBar = root.findViewById(R.id.progressbar);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the scale comes from the first layout only and
                // later width changes do not update it.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                progressScale = root.getWidth() / 100;
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be BrowserActivity, which keeps a state bundle for each fragment tag.
        BrowserActivity activity = (BrowserActivity) getActivity();

        // WebView設定
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);
        // The clients are attached before setup and before any load, so the first navigation
        // already passes through them.
        BrowserConfig.setupWebView(getActivity(), webView, cacheMode);

        // Holds the bundle onPause saved under this tag. When present it wins, so returning to the
        // fragment restores its history instead of loading again.
        Bundle bundle = activity.getBundle(getTag());
        if (bundle != null) {
            webView.restoreState(bundle);
        } else if (message != null) {
            ((WebView.WebViewTransport) message.obj).setWebView(webView);
            message.sendToTarget();
        } else if (!TextUtils.isEmpty(url)) {
            loadUrlWithHeaders(url, BrowserConfig.getHeaders(url));
        } else {
            RennoZo.error(getClass().getSimpleName(), "Unknown Error! This pattern does not assume. Please confirm it.");
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        FragmentActivity activity = getActivity();
        // With no pending URL the page reloads. If the pending URL is a login URI and the user is
        // still logged out, login restarts and is aimed at that URI's .done target. Otherwise the
        // pending URL is loaded and cleared.
        if (300 == request && webView != null && activity != null) {
            // A request-300 result with no target just reloads the current page.
            if (TextUtils.isEmpty(pendingUrl)) {
                webView.reload();
            } else {
                Uri uri = Uri.parse(pendingUrl);
                // 未ログインならログインフローへ
                if (OldCybeVio.isLoginUri(uri) && !OldCybeVio.isLoggedIn(activity)) {
                    pendingUrl = uri.getQueryParameter(".done");
                    OldCybeVio.login(activity, loginListener);
                } else {
                    webView.loadUrl(pendingUrl, BrowserConfig.getHeaders(pendingUrl));
                    pendingUrl = null;
                }
            }
        }
        // ファイル選択後の戻り
        if (101 == request) {
            // A result with no outstanding callback is ignored.
            if (fileCallback == null) {
                return;
            }
            Uri[] uris = null;
            String dataString;
            // A cancelled pick or missing data gives null, which the WebView takes as no file
            // chosen. Only the single URI in the data string is passed on.
            if (Activity.RESULT_OK == result && (dataString = data.getDataString()) != null) {
                uris = new Uri[]{Uri.parse(dataString)};
            }
            fileCallback.onReceiveValue(uris);
            // Cleared so a later chooser does not answer a callback that has already been used.
            fileCallback = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the view exists, every item is reported as handled and nothing is done.
        if (webView == null) return true;

        switch (item.getItemId()) {
            case R.id.nav_back:
                webView.goBack();
                return true;
            case R.id.nav_forward:
                webView.goForward();
                return true;
            case R.id.nav_reload:
                webView.reload();
                return true;
            case R.id.nav_share:
                // This is the page's current URL, not the start URL held in the field of the same
                // name.
                String url = webView.getUrl();
                String title = webView.getTitle();

                // Both can be null before any page has loaded, in which case a toast is shown
                // instead of the share dialog.
                if (url != null && title != null) {
                    ShareDialogFragment.ShareData data = new ShareDialogFragment.ShareData();
                    data.setTemplate(R.string.browser_share_template)
                            .setTitle(title)
                            .setUrl(url);
                    ShareDialogFragment.display(getChildFragmentManager(), data);
                } else {
                    Toast.makeText(getActivity(), R.string.browser_share_unavailable, Toast.LENGTH_SHORT).show();
                }
                return true;
            // Home is consumed with no action, because the toolbar's navigation listener handles
            // leaving the page.
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        updateMenuState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves full screen before saving, so the video container is empty when the fragment
        // comes back.
        hideCustomView();

        Bundle bundle = new Bundle();
        // The saved state goes to the activity under this fragment's tag, and onActivityCreated
        // reads it back.
        webView.saveState(bundle);
        ((BrowserActivity) getActivity()).putBundle(getTag(), bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the new-window Message once the view is gone.
        message = null;
    }

    @Override
    public void onDestroy() {
        BrowserActivity activity = (BrowserActivity) getActivity();
        if (activity != null) {
            // Tags are built from the back-stack count and can be reused, so removing the bundle
            // keeps a later fragment with the same tag from restoring this page.
            activity.removeBundle(getTag());
        }

        if (webView != null) {
            // Clears the cache including disk files, then form data and history, and detaches both
            // clients so no more callbacks reach this fragment before destroy.
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * WebViewのメニューの活性状態を管理します。
     */
    private void updateMenuState() {
        // Page callbacks can run before the toolbar exists or after detach, and in those cases
        // this returns without changing anything.
        if (getActivity() == null || toolbar == null) return;

        Menu menu = toolbar.getMenu();
        if (menu == null) return;

        // Back and forward are enabled according to the WebView's current history.
        menu.findItem(R.id.nav_back).setEnabled(webView.canGoBack());
        menu.findItem(R.id.nav_forward).setEnabled(webView.canGoForward());
    }

    /**
     * ページ読み込みとURL遷移を制御します。
     */
    private final WebViewClient pageClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            updateMenuState();

            boolean special = BrowserConfig.isSpecialUrl(url);
            // Updated for each load, so onProgressChanged follows the page now loading rather than
            // the start URL.
            specialUrl = special;

            // A loading title is shown until onPageFinished sets the real one, and special URLs
            // get no subtitle.
            toolbar.setTitle(R.string.browser_title_loading);
            toolbar.setSubtitle(special ? null : url);

            // 指定したURL以外のときはプログレスバーを表示する
            if (!special) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            updateMenuState();

            // ページ読み込みが終わったときにタイトルとURLを更新
            if (null != toolbar) {
                String title = view.getTitle();
                String currentUrl = view.getUrl();

                if (!TextUtils.isEmpty(title)) {
                    toolbar.setTitle(title);
                }
                // If the final URL is empty or special, the subtitle set in onPageStarted stays.
                if (!TextUtils.isEmpty(currentUrl) && !BrowserConfig.isSpecialUrl(currentUrl)) {
                    toolbar.setSubtitle(currentUrl);
                }
            }
            // JS注入
            if (webView != null && !TextUtils.isEmpty(jsPath)) {
                String js = FileUtil.readFile(jsPath);
                if (js != null) {
                    // The script is a format string whose placeholder receives the app's
                    // major.minor version. For example, major 5 and minor 12 give "5.12". Any
                    // other percent sign in the file must appear as %%.
                    js = String.format(js, AppUtil.getVersionMajor() + "." + AppUtil.getVersionMinor());
                    webView.evaluateJavascript(js, null);
                }
            }
            // From now on every navigation goes through the checks below.
            pageFinished = true;
        }

        @Override
        public void onReceivedError(final WebView view, final int code, final String description, final String failingUrl) {
            RennoZo.error(this.getClass().getSimpleName(), "Error:Code " + code + "\nDesc:" + description + "\nurl:" + failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            RennoZo.debug(this.getClass().getSimpleName(), "shouldOverrideUrlLoading : " + url);
            
            // Returning false lets the WebView load the URL itself. Before the first page
            // finishes, only the start URL or a URL beginning with "market" continues to the
            // checks below. Any other link during the first load stays in the WebView with no
            // login or routing checks.
            if (!pageFinished && !(url.equals(BrowserFragment.this.url) || url.startsWith("market"))) {
                return false;
            }

            Activity activity = getActivity();

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // Login state is read once for the three account checks. Their order sends a login URI
            // to login when the user is logged out, and to account settings when logged in.
            boolean isLoggedIn = OldCybeVio.isLoggedIn(activity);

            // The ".done" target is kept so loginListener can load it after a successful login.
            if (!isLoggedIn && OldCybeVio.isLoginUri(uri)) {
                pendingUrl = uri.getQueryParameter(".done");
                OldCybeVio.login(activity, loginListener);
                return true;
            }
            if (isLoggedIn && OldCybeVio.isLogoutUri(uri)) {
                pendingUrl = uri.getQueryParameter(".done");
                // The ".done" target is kept in pendingUrl for the result that follows the check
                // dialog.
                OldCybeVio.showCheckDialog(BrowserFragment.this, "launcher_browser");
                return true;
            }
            if (isLoggedIn && OldCybeVio.isLoginUri(uri)) {
                OldCybeVio.openAccountSettings(activity);
                return true;
            }
            // Links that UrlRouter maps to the comment list or the comment form open native
            // screens instead of the page.
            if (isInternalRoute(uri)) {
                Intent routedIntent = UrlRouter.routeUri(getActivity(), uri);

                // The comment form needs login. After a successful login the sync screen and the
                // routed screen start together, with the routed one on top, and the policy records
                // the attempt.
                if (needsLoginRedirect(routedIntent)) {
                    OldCybeVio.login(getActivity(), new CybeVioListener() {
                        @Override
                        public void onLoginResult(boolean isLogin) {
                            if (isLogin) {
                                Intent[] intents = {CybeVio.INSTANCE.syncBrowserActivityIntent(), routedIntent};
                                getActivity().startActivities(intents);
                                new LoginPromotionPolicy().checkTriedSyncBrowserLogin();
                            }
                        }
                    });
                } else {
                    getActivity().startActivity(routedIntent);
                }
                return true;
            }
            // Non-http schemes and links to the Play Store host leave the WebView. Http links to
            // any other host fall through to the load at the end.
            if (!SchemeUtil.isHttpScheme(scheme) || "play.google.com".equals(host)) {
                if ("intent".equals(scheme)) {
                    Intent intent;
                    try {
                        // Parses an intent: URI into an Intent. A malformed URI is logged and the
                        // navigation is dropped by returning true.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException e) {
                        RennoZo.error(this.getClass().getSimpleName(), "Bad URI:" + url + "\n" + e.getMessage());
                        return true;
                    }
                    // Adding BROWSABLE and clearing the component and selector restrict the launch
                    // to activities that accept browser links, not a component named in the URI.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (AppUtil.isIntentResolvable(activity, intent)) {
                        activity.startActivity(intent);
                        return true;
                    }
                    // Try search application on Google Play
                    String packagename = intent.getPackage();
                    if (!TextUtils.isEmpty(packagename)) {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packagename));
                        marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(marketIntent);
                        return true;
                    }
                } else {
                    // Other schemes go to any app that handles them. If none does, only a warning
                    // is logged and the current page stays.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (AppUtil.isIntentResolvable(activity, intent)) {
                        getActivity().startActivity(intent);
                    } else {
                        RennoZo.warn(this.getClass().getSimpleName(), "No application corresponding to Intent : [" + url + "]");
                    }
                    return true;
                }
            }
            // Every navigation kept in the WebView after the first page is loaded again here with
            // the headers BrowserConfig gives for that URL.
            webView.loadUrl(url, BrowserConfig.getHeaders(url));
            return true;
        }
    };

    /**
     * 進捗表示、全画面表示、新規ウィンドウ、ファイル選択を扱います。
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {

        @Nullable
        @Override
        public Bitmap getDefaultVideoPoster() {
            // 既定のポスターが無い場合は1x1の画像を返す
            if (super.getDefaultVideoPoster() == null) {
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            return super.getDefaultVideoPoster();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // This tests the flag that onPageStarted updates for each URL it loads.
            if (!specialUrl) {
                // At 100 the bar hides. Otherwise its width becomes progressScale × progress, for
                // example 10 × 37 = 370 pixels.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
                    layoutParams.width = progressScale * newProgress;
                    progressBar.requestLayout();
                }
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Stored even when the view cannot be shown. hideCustomView calls it only if the
            // container holds a child.
            customViewCallback = callback;

            View root = getView();
            final Activity activity = getActivity();
            if (view != null && root != null && activity != null) {
                // Hides the WebView, shows the video view in its container, makes the window full
                // screen and unlocks orientation. hideCustomView reverses each step.
                webView.setVisibility(View.GONE);

                FrameLayout container = root.findViewById(R.id.movie_view_container);
                container.addView(view);
                container.setVisibility(View.VISIBLE);

                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                WebView.HitTestResult result = view.getHitTestResult();
                int type = result.getType();
                String extra = result.getExtra();

                // Phone and email targets open an external app and return false, so no new window
                // is created.
                if (WebView.HitTestResult.PHONE_TYPE == type) {
                    String url = "tel:" + extra;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return false;
                } else if (WebView.HitTestResult.EMAIL_TYPE == type) {
                    String url = "mailto:" + extra;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return false;
                }

                // The tag comes from the back-stack count, for example "browser_stack_2" when two
                // entries exist, and it is also the key for this fragment's saved state.
                String tag = "browser_stack_" + fm.getBackStackEntryCount();
                // The new fragment gets resultMsg and sends it from its onActivityCreated.
                // Returning true tells the WebView a window is coming.
                BrowserFragment fragment = BrowserFragment.newInstance(null, resultMsg, -1, null);
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, fragment, tag);
                ft.addToBackStack(tag);
                // Allowing state loss means the commit does not throw if the activity has already
                // saved its state.
                ft.commitAllowingStateLoss();
            }
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A chooser still waiting is answered with null before the new callback replaces it.
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            fileCallback = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Only images are offered, through the system chooser. The pick comes back to
            // onActivityResult as request 101.
            intent.setType("image/*");

            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INTENT, intent);
            chooser.putExtra(Intent.EXTRA_TITLE, "アプリを選択");

            startActivityForResult(chooser, 101);
            return true;
        }
    };

    private final DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The file is not downloaded. Its URL is placed as the url parameter of a
            // document-viewer address and opened by a VIEW intent, and if starting the activity
            // throws, that address is loaded in this WebView instead.
            String googleUrl = String.format("https://docs.google.com/viewer?url=%s", url);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(googleUrl));
                startActivity(intent);
            } catch (Exception e) {
                if (webView != null) {
                    webView.loadUrl(googleUrl);
                }
            }
        }
    };

    private final CybeVioListener loginListener = new CybeVioListener() {
        @Override
        public void onLoginResult(boolean isLogin) {
            // After a failed or cancelled login, or once the fragment is detached, the pending
            // target is dropped.
            if (getActivity() == null || webView == null || !isLogin) {
                pendingUrl = null;
                return;
            }
            // Without a target the current page reloads so it shows the logged-in state. Otherwise
            // the target is loaded once and then cleared.
            if (TextUtils.isEmpty(pendingUrl)) {
                webView.reload();
            } else {
                webView.loadUrl(pendingUrl, BrowserConfig.getHeaders(pendingUrl));
                pendingUrl = null;
            }
            // Every successful login that reaches this point also starts the sync screen and
            // records the attempt in the policy.
            startActivity(CybeVio.INSTANCE.syncBrowserActivityIntent());
            new LoginPromotionPolicy().checkTriedSyncBrowserLogin();
        }
    };

    private void hideCustomView() {
        Activity activity = getActivity();
        // The activity's orientation setting is applied again even when no video is showing.
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).applyOrientationSetting();
        }

        View view = getView();
        if (view == null || activity == null) return;
        FrameLayout container = view.findViewById(R.id.movie_view_container);
        // An empty container means no video is shown, so the method returns before the callback is
        // used.
        if (container.getChildCount() == 0) return;
        try {
            webView.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.setVisibility(View.GONE);

            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Tells the WebView that full screen has ended. An exception anywhere in this block is
            // logged, and the callback is still cleared afterwards.
            customViewCallback.onCustomViewHidden();
        } catch (Exception ex) {
            RennoZo.printStackTrace(ex);
        }
        customViewCallback = null;
    }

    @Override
    public boolean isEventActive() {
        // The back event closes video first, then goes back in history, and returns false only
        // when neither is possible.
        if (hasCustomView()) {
            hideCustomView();
            return true;
        } else if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isEventConsumed() {
        // Always false.
        return false;
    }

    private boolean isInternalRoute(Uri uri) {
        // True only when UrlRouter maps the URI to CommentListActivity, or to an intent whose
        // "general_fragment_name" extra names CommentFormFragment. A null route keeps normal page
        // handling.
        Intent intent = UrlRouter.routeUri(getActivity(), uri);
        if (intent == null) return false;

        String generalFragmentName = intent.getStringExtra("general_fragment_name");
        return CommentListActivity.class.getName().equals(intent.getComponent().getClassName())
                || CommentFormFragment.class.getName().equals(generalFragmentName);
    }

    private boolean hasCustomView() {
        View view = getView();
        if (view != null && getActivity() != null) {
            FrameLayout container = view.findViewById(R.id.movie_view_container);
            // A non-empty video container means a custom view is showing. Before the view exists
            // this returns false.
            return container.getChildCount() != 0;
        }
        return false;
    }

    private void loadUrlWithHeaders(final String url, final Map<String, String> header) {
        Activity activity = getActivity();
        if (activity == null) return;

        // Runs on the UI thread and does nothing once detached. A null header map loads the URL
        // without extra headers.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (header != null) {
                    webView.loadUrl(url, header);
                } else {
                    webView.loadUrl(url);
                }
            }
        });
    }

    private boolean needsLoginRedirect(Intent intent) {
        String generalFragmentName = intent.getStringExtra("general_fragment_name");
        // Login is needed only for the comment form, and only when the user is logged out.
        return CommentFormFragment.class.getName().equals(generalFragmentName) && !OldCybeVio.isLoggedIn(getContext());
    }
}
