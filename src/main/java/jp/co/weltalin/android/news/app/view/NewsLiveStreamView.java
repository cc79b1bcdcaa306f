/*
 * Embeds a live stream page in a WebView that is sized to the movie's aspect ratio and loaded or
 * blanked as the host attaches, detaches or sends bus events. The host calls setData, initWebView
 * and attachStream in that order; attachStream installs the layout listener, registers for events
 * and loads the HTML. detachStream and destroy undo this, but unloading is skipped while the page
 * is full screen. The chrome client tracks full screen in a shared flag and hands the video view
 * to a LiveFullScreenCallback. The loaded flag keeps the same HTML from being loaded twice between
 * unloads.
 */
package jp.co.weltalin.android.news.app.view;

import app.context.ContextUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.newslive.data.NewsLiveEntryData;
import jp.co.weltalin.android.news.libs.newslive.model.LiveFullScreenCallback;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.tools.Network;
import jp.co.weltalin.android.news.libs.tools.NewsEventBus;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.v2.ext.BuildVersionKt;

public class NewsLiveStreamView extends FrameLayout implements NewsEventBus.NewsEventObservable {
    private final NewsWebView webView;
    /**
     * Sizes the WebView on each global layout: 70% of the content width in landscape and 100% in
     * portrait, with height scaled to the movie. For example, a 1080px portrait width with no
     * padding and a 640x360 movie gives 1080x607 (360 * 1080 / 640 = 607.5, truncated).
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Context context = getContext();
            if (context == null) {
                return;
            }
            float percentage = AppUtil.isLandscapeOrientation(context) ? 0.7f : 1.0f;
            float scaledWidth = (getWidth() - (getPaddingLeft() + getPaddingRight())) * percentage;
            int width = (int) scaledWidth;
            int height = (int) (movieHeight * (scaledWidth / movieWidth));

            int paddingRight = 0;
            if (AppUtil.isLandscapeOrientation(NewsLiveStreamView.this.getContext())) {
                // 上:0 右:パディング 下:パディング 左:パディング
                paddingRight = ((int) (4 * getContext().getResources().getDisplayMetrics().density));
            }
            // Top padding is always zeroed; bottom padding becomes 4dp in landscape and 0 in
            // portrait.
            setPadding(getPaddingLeft(), 0, getPaddingRight(), paddingRight);

            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            // requestLayout triggers another global layout, so checking for a change first stops
            // each pass from requesting the next one.
            if ((layoutParams.width != width) || (layoutParams.height != height)) {
                layoutParams.width = width;
                layoutParams.height = height;
                webView.requestLayout();
            }
        }
    };
    /**
     * Movie dimensions and HTML come from setData and must be set before attachStream for anything
     * to load.
     */
    private int movieWidth;
    private int movieHeight;
    private String html;
    private boolean loaded;
    private boolean fullScreen;
    private LiveFullScreenCallback callback;
    private String pageType;

    public NewsLiveStreamView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsLiveStreamView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webView = new NewsWebView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        webView.setLayoutParams(layoutParams);
        webView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.background, null));
        addView(webView);
        // chromeClient is set up with the other field initializers before the constructor body
        // runs, so it is non-null here even though it is declared further down.
        webView.setWebChromeClient(chromeClient);
        // Consumes long presses so the WebView's own long-press handling does not run.
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // On Android 10 and later, force dark follows the app's dark mode setting, read once at
        // construction.
        if (BuildVersionKt.isQOrLater(new Build())) {
            if (ContextUtils.isDarkModeEnabled()) {
                webView.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
            } else {
                webView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
            }
        }
    }

    /**
     * Full-screen, top-left, non-focusable window parameters with no window animation, for a
     * window that shows the full-screen video.
     */
    public static WindowManager.LayoutParams createFullScreenLayoutParams() {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.START | Gravity.TOP;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.windowAnimations = 0;
        params.x = 0;
        params.y = 0;
        return params;
    }

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Nullable
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Falls back to a 1x1 transparent bitmap when the platform supplies no poster.
            if (super.getDefaultVideoPoster() == null) {
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                return super.getDefaultVideoPoster();
            }
        }

        // Clears the full-screen flag even without a callback, so a later detach will unload the
        // page again.
        @Override
        public void onHideCustomView() {
            if (callback != null) {
                callback.hideCustomView();
            }
            fullScreen = false;
            requestLayout();
        }

        // Marks full screen before anything else, so unloadWebView is skipped even when no
        // callback is set. With a callback, the video view is wrapped in an opaque black frame and
        // handed over together with the platform's callback.
        @Override
        public void onShowCustomView(View view, CustomViewCallback callbackUS) {
            fullScreen = true;
            if (callback != null) {
                final FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.addView(view);
                frameLayout.setBackgroundColor(0xFF000000);
                callback.showCustomView(frameLayout, callbackUS);
            }
        }
    };

    /**
     * Blanks the page and drops the layout listener so it can be reloaded later, but leaves
     * everything, including the loaded flag, unchanged while in full screen.
     */
    private void unloadWebView() {
        RennoZo.d(getClass().getSimpleName(), "NewsLiveStreamView : status = detach");
        if (fullScreen) {
            return;
        }
        webView.loadDataWithBaseURL("https://news.example/", "", "text/html", "UTF8", null);
        webView.loadUrl("about:blank");
        loaded = false;
        this.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Does nothing when offline, when already loaded, or when no HTML was set; loaded stays false
     * in those cases, so a later attach or start event can try again.
     */
    private void loadHtml() {
        if (!Network.isConnected(getContext())) {
            return;
        }
        if (!loaded && !TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL("https://news.example", html, "text/html", "UTF8", null);
            loaded = true;
        }
    }

    /**
     * Only a view whose page type is "top" reacts to start and stop events; other types ignore the
     * bus. Unknown event types do nothing.
     */
    @Override
    public void onEvent(final String eventType) {
        switch (eventType) {
            case "news_live_start":
                if ("top".equals(pageType)) {
                    loadHtml();
                }
                break;
            case "news_live_stop":
                if ("top".equals(pageType)) {
                    unloadWebView();
                }
                break;
        }
    }

    /**
     * Registers with the bus and layout observer on each call; loading is deferred while full
     * screen so the playing video is not replaced.
     */
    public void attachStream() {
        RennoZo.d(getClass().getSimpleName(), "NewsLiveStreamView : status = attach");
        this.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        NewsEventBus.register(this);
        if (!fullScreen) {
            loadHtml();
        }
    }

    /**
     * Records the page type that onEvent checks, so events are ignored until this is called.
     */
    public void initWebView(final String pageType) {
        this.pageType = pageType;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // ローカルストレージを使うために必要 trueにしておく
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        //JavaScriptから新しいwebviewを開かせない
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        //javascriptでkeyboardを出させない
        webSettings.setNeedInitialFocus(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName(null);

        webSettings.setMediaPlaybackRequiresUserGesture(true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    /**
     * Unregisters first so no start event can reload the page after it is blanked.
     */
    public void detachStream() {
        NewsEventBus.unregister(this);
        unloadWebView();
    }


    /**
     * Detaches, then stops loading, clears cache, form data and history, and removes both clients
     * before destroying the WebView; the view cannot be reattached afterwards.
     */
    public void destroy() {
        detachStream();
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
        }
    }

    /**
     * Only unregisters from the bus; the page stays loaded until detachStream or destroy.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NewsEventBus.unregister(this);
    }

    /**
     * INVISIBLE leaves the WebView running; only VISIBLE resumes it and only GONE pauses it.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            webView.onResume();
        } else if (visibility == GONE) {
            webView.onPause();
        }
    }

    public void setCallback(final LiveFullScreenCallback callback) {
        this.callback = callback;
    }

    public void setData(final NewsLiveEntryData data) {
        movieWidth = data.getMovieWidth();
        movieHeight = data.getMovieHeight();
        html = data.getHtml();
    }
}
