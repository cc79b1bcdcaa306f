/*
 * A WebView set up for ad pages, with JavaScript, DOM storage, a wide viewport and third-party
 * cookies on. loadResolvedUrl passes the url through e_2.b first when e_2.a accepts it.
 * shouldOverrideUrl decides what happens to a navigation: it returns false only for network urls
 * the dialog check lets pass, so the web view loads them itself. Every other url is handled here
 * or dropped, and the method returns true. For intent urls it tries an app, then the
 * browser_fallback_url extra, then a store page for the named package.
 */
package ad.view.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.net.URISyntaxException;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.d_2;
import jp.co.weltalin.android.videoads.util.e_2;
import urlcheck.UrlChecker;

public class UrlWebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public UrlWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        // A fixed 100% text zoom keeps the system font-size setting from rescaling page text.
        getSettings().setTextZoom(100);
        getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android Q and newer this stops the system from forcing a dark rendering of pages.
            setForceDarkAllowed(false);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(this, true);
    }

    public void loadResolvedUrl(String url) {
        if (e_2.a(url)) {
            url = e_2.b(url);
        }
        loadUrl(url);
    }

    public boolean shouldOverrideUrl(FragmentActivity activity, String url) {
        // This check runs first, so even a network url it flags shows the error dialog and is not
        // loaded.
        if (UrlChecker.shouldShowDialog(url)) {
            DialogFragment dialog = new ErrorDialogFragment();
            dialog.show(activity.getSupportFragmentManager(), activity.getString(R.string.f));
            return true;
        } else if (URLUtil.isNetworkUrl(url)) {
            return false;
        } else if (d_2.a(url)) {
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                // A url that can't be parsed as an intent is dropped, and nothing is loaded.
                return true;
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector makes the intent resolve only through browsable
            // activity matches, not through a named class.
            intent.setComponent(null);
            intent.setSelector(null);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return true;
            }

            // Fallback order: a network url loads in this view, a url e_2.a accepts goes through
            // loadResolvedUrl, and anything else is tried as a browsable ACTION_VIEW intent.
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            if (!TextUtils.isEmpty(fallbackUrl)) {
                if (URLUtil.isNetworkUrl(fallbackUrl)) {
                    loadUrl(fallbackUrl);
                    return true;
                }
                if (e_2.a(fallbackUrl)) {
                    loadResolvedUrl(fallbackUrl);
                    return true;
                }
                Intent genericIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                genericIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                if (genericIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(genericIntent);
                    return true;
                }
            }

            // When no fallback worked, an intent naming a package opens that package's store
            // details page in this view.
            String packageName = intent.getPackage();
            if (!TextUtils.isEmpty(packageName)) {
                String packagePageUrl = "https://play.google.com/store/apps/details?id=" + packageName;
                loadUrl(packagePageUrl);
                return true;
            }
            // Returning true here and in the final else means an unhandled url is dropped, not
            // loaded.
            return true;
        } else if (e_2.a(url)) {
            loadResolvedUrl(url);
            return true;
        } else {
            return true;
        }
    }
}
