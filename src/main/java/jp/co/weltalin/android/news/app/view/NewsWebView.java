/*
 * A WebView that accepts third-party cookies from construction and, when a listener is set,
 * reports the first invalidate after content has height as the page being loaded. The loaded flag
 * is set only in the constructors and after that report, so the listener fires at most once per
 * instance.
 */
package jp.co.weltalin.android.news.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.annotation.Nullable;

public class NewsWebView extends WebView {
    private Boolean loaded;
    private void configureCookies(){
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(this, true);
    }

    @Override
    public void invalidate(){
        super.invalidate();
        // Uses invalidate as a hook: the first redraw with a positive content height and a
        // listener set triggers onLoaded.
        if(this.loadedListener != null && this.getContentHeight() > 0 && loaded == false){
            this.loadedListener.onLoaded();
            this.loaded = true;
        }
    }

    public interface OnLoadedListener {
        void onLoaded();
    }
    @Nullable
    public OnLoadedListener loadedListener = null;

    public NewsWebView(Context context) {
        super(context);
        loaded = false;
        configureCookies();
    }

    public NewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loaded = false;
        configureCookies();
    }

    public NewsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loaded = false;
        configureCookies();
    }
}
