/*
 * Hosts an ad's HTML in a WebView child of this FrameLayout and runs an OM SDK measurement session
 * over that WebView. loadAd builds and sizes the WebView, stores the OM SDK script, injects it
 * into the HTML when present, loads the markup and adds the WebView as a child. The measurement
 * methods depend on state that loadAd sets: they proceed only once a non-blank script has been
 * stored and the WebView exists. startMeasurement creates or resumes the session, pauseMeasurement
 * pauses it, and finishMeasurement ends it and clears the field so that a later start creates a
 * new one. destroy detaches the children and queues the WebView to be destroyed one second later.
 */
package app.ads

import android.content.Context
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import java.util.ArrayDeque
import java.util.Queue
import yjad.util.AdLogger
import measurement.FriendlyObstruction
import omsdk.OmSdkHelper
import omsdk.OmSdkSession

internal class AdView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    adUnitId: String,
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Null until loadAd creates it, and stays null if creation threw; every measurement method
     * checks it before touching the session.
     */
    private var webView: AdWebView? = null
    /**
     * Position of the last ACTION_DOWN, together with downY, compared with later moves in
     * onInterceptTouchEvent.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Set only by loadAd for the carousel template and never reset to false here.
     */
    private var carousel = false
    private var omSession: OmSdkSession? = null
    /**
     * Holds the OM SDK script from the last loadAd; a null or blank value makes every measurement
     * method return false.
     */
    private var customReferenceData: String? = null
    /**
     * Overwritten in init with the constructor argument; the adUnitId parameter of loadAd does not
     * change it.
     */
    private var adUnitId = ""
    /**
     * Set by loadAd and passed on to OmSdkHelper.createSession.
     */
    private var adsdkVersion = ""
    /**
     * Holds WebViews handed over by destroy until the delayed removeQueuedView polls them, first
     * in, first out.
     */
    private val viewQueue: Queue<View> = ArrayDeque()
    /**
     * Distance in pixels that a touch must move before the carousel logic treats it as a drag.
     */
    private var touchSlop = 0

    interface AdViewListener {
        fun onAdLoaded(adView: AdView?)

        fun onAdFailedToLoad(
            adView: AdView?,
            errorCode: Int,
            errorMessage: String,
        )

        fun onAdUrlOpened(
            adView: AdView,
            url: String,
        )
    }

    init {
        this.adUnitId = adUnitId
        setWillNotDraw(false)
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    internal interface PageListener {
        fun onPageLoaded()

        fun onUrlClicked(url: String)
    }

    /**
     * Forwards page-finished and link events to the optional PageListener; with a null listener
     * they are simply dropped.
     */
    internal class AdWebViewClient(private val listener: PageListener?) : WebViewClient() {
        override fun onPageFinished(
            view: WebView,
            url: String,
        ) {
            super.onPageFinished(view, url)
            if (listener != null) {
                listener.onPageLoaded()
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String,
        ): Boolean {
            if (listener != null) {
                listener.onUrlClicked(url)
            }
            // Returning true stops the WebView from navigating by itself, so a click is only
            // reported and the ad page stays loaded.
            return true
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError,
        ) {
            AdLogger.warn("Error occurred at WebView : $error")
            // Cancelling aborts the load that hit the certificate error instead of proceeding with
            // it.
            handler.cancel()
        }
    }

    /**
     * Takes the oldest queued view, which is not necessarily this view's current WebView, and
     * destroys it only if it is a WebView; an empty queue yields null and nothing happens.
     */
    private fun removeQueuedView(adView: AdView) {
        val view = adView.viewQueue.poll()
        (view as? WebView)?.destroy()
    }

    @Synchronized
    private fun checkAdView(
        adView: View?,
        methodDetails: String,
    ): Boolean {
        if (adView != null) {
            return true
        } else {
            AdLogger.notice("Fail to execute $methodDetails due to the null AdView,Ad UnitId:${maskAdUnitId(adUnitId)}.")
            return false
        }
    }

    @Suppress("DEPRECATION")
    private fun getDensity(): Float {
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.density
    }

    @Synchronized
    private fun checkOmSdkJs(
        js: String?,
        methodDetails: String,
    ): Boolean {
        // isNullOrBlank treats null, an empty string and whitespace alike as a missing script.
        if (!js.isNullOrBlank()) {
            return true
        } else {
            AdLogger.notice("Fail to execute $methodDetails due to the null or empty OM SDK JS,Ad UnitId:${maskAdUnitId(adUnitId)}.")
            return false
        }
    }

    @Synchronized
    private fun checkOmSession(
        omsdkSession: OmSdkSession?,
        methodDetails: String,
    ): Boolean {
        if (omsdkSession != null) {
            return true
        } else {
            AdLogger.warn("Fail to execute $methodDetails due to the null OM SDK Session,Ad UnitId:${maskAdUnitId(adUnitId)}.")
            return false
        }
    }

    // Keeps the first ten characters and replaces the rest with '*'.
    private fun maskAdUnitId(input: String): String {
        // Example: "abcdefghijklmn" becomes "abcdefghij****", while ids of ten characters or fewer
        // come back unchanged.
        return input.withIndex()
            .joinToString("") { if (it.index < 10) it.value.toString() else "*" }
    }

    /**
     * Adds the given views to the current OM SDK session as friendly obstructions.
     * @param friendlyObstructions the friendly obstruction
     */
    fun addFriendlyObstructions(vararg friendlyObstructions: FriendlyObstruction): Boolean {
        // With no session, that is before startMeasurement or after a successful
        // finishMeasurement, nothing is added and false is returned.
        val currentSession = omSession ?: return false
        return OmSdkHelper.addFriendlyObstructions(currentSession, *friendlyObstructions)
    }

    fun loadAd(
        context: Context,
        adUnitId: String,
        adsdkVersionName: String,
        adViewData: AdViewData,
        isOpaqueBackground: Boolean,
        listener: PageListener?,
        isDebug: Boolean,
    ) {
        adsdkVersion = adsdkVersionName
        // Only this exact template code turns on the carousel touch handling.
        if (adViewData.templateCode == "auction_banner_carousel") {
            carousel = true
        }
        // A NullPointerException during construction is logged and leaves webView null, so loadAd
        // returns before adding anything.
        webView =
            try {
                AdWebView(context)
            } catch (e: NullPointerException) {
                AdLogger.error("Failed to create AD View")
                null
            }
        if (webView == null) {
            AdLogger.error("AD View is null")
            return
        }
        val webSettings = webView?.settings
        // Fixing the text zoom at 100 keeps the ad's text from scaling with the system font size.
        webSettings?.textZoom = 100
        webView?.webViewClient = AdWebViewClient(listener)
        webView?.setVerticalScrollbarOverlay(true)

        // A non-negative bannerWidth in dp is scaled to pixels, so 320 at density 2.0 gives 640; a
        // null or negative width falls back to MATCH_PARENT, which toInt keeps as -1.
        val width =
            adViewData.bannerWidth?.takeIf { 0 <= it }
                ?.let { it * getDensity() }
                ?: LayoutParams.MATCH_PARENT
        // Height never falls back to MATCH_PARENT: a null or negative value becomes 50 dp, which
        // is 100 px at density 2.0, and 0 is kept as 0.
        val height =
            (adViewData.bannerHeight?.takeIf { 0 <= it } ?: 50) * getDensity()
        webView?.layoutParams =
            LayoutParams(width.toInt(), height.toInt()).apply { gravity = Gravity.CENTER_HORIZONTAL }

        if (!isOpaqueBackground) {
            webView?.setBackgroundColor(Color.TRANSPARENT)
        }
        // On Android 10 and later this stops the system from force-darkening the ad.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isForceDarkAllowed = false
        }
        // Stored before the HTML check, so measurement can still be attempted when no HTML was
        // loaded.
        customReferenceData = adViewData.omsdkJs
        // HTML that is null or blank skips loading entirely, but the empty WebView is still added
        // as a child below.
        webView?.let { wv ->
            adViewData.adhtml?.takeIf { it.isNotBlank() }?.let { orgAdhtml ->
                adViewData.omsdkJs.let { omSdkJs ->
                    val adhtml =
                        if (isDebug) {
                            // In debug builds a verification script tag is inserted before the
                            // closing body tag; HTML without that tag is left unchanged.
                            orgAdhtml.replace(
                                "</body>",
                                "<script src=\"https://cdn.example/images/adsdk/E2E/E2EVerficationScript/E2E_verification_script.js\"></script></body>",
                            )
                        } else {
                            orgAdhtml
                        }
                    // A null base URL and a null history URL load the markup as given, with the OM
                    // SDK script injected only when one is present.
                    wv.loadDataWithBaseURL(
                        null,
                        if (!omSdkJs.isNullOrBlank()) {
                            OmSdkHelper.injectOmSdkJs(omSdkJs, adhtml)
                        } else {
                            adhtml
                        },
                        "text/html",
                        "utf-8",
                        null,
                    )
                }
            }
        }
        addView(webView)
    }

    @Synchronized
    fun destroy() {
        // Removing the children detaches the WebView before it is queued for destruction.
        if (0 < childCount) {
            removeAllViews()
        }
        try {
            // A null webView, because loadAd was never called or failed, makes ArrayDeque throw
            // NullPointerException, which is caught and logged.
            viewQueue.add(webView as View?)
        } catch (e: Exception) {
            AdLogger.error("Failed to add a view to ViewQueue")
        }
        // The no-argument Handler binds to the calling thread's Looper, so destroy must run on a
        // thread that has one, such as the main thread.
        Handler().postDelayed(
            {
                removeQueuedView(this)
            },
            1000,
        )
    }

    /**
     * The script, view and session checks run in that order. Only a successful finish clears the
     * session; after a failed finish the session is kept, and a later startMeasurement resumes it.
     */
    fun finishMeasurement(): Boolean {
        if (!checkOmSdkJs(customReferenceData, "finishing a measurement")) {
            return false
        }
        if (!checkAdView(webView, "finishing a measurement")) {
            return false
        }
        if (!checkOmSession(omSession, "finishing a measurement")) {
            return false
        }
        omSession?.let {
            if (OmSdkHelper.finishSession(it)) {
                omSession = null
                return true
            }
        }
        AdLogger.warn("finishMeasurement failed,Ad UnitId:${maskAdUnitId(adUnitId)}.")
        return false
    }

    fun pauseMeasurement(): Boolean {
        if (!checkOmSdkJs(customReferenceData, "pausing a measurement")) {
            return false
        }
        if (!checkAdView(webView, "pausing a measurement")) {
            return false
        }
        if (!checkOmSession(omSession, "pausing a measurement")) {
            return false
        }

        // A successful pause keeps the session, so the next startMeasurement takes the resume
        // path.
        omSession?.let { session ->
            if (OmSdkHelper.pauseSession(session, context)) {
                return true
            }
        }
        AdLogger.warn("PauseMeasurement failed,Ad UnitId:${maskAdUnitId(adUnitId)}.")
        return false
    }

    /**
     * Resumes the existing OM SDK session, or registers the view in a new one.
     */
    fun startMeasurement(
        contentUrl: String? = null,
        vararg friendlyObstructions: FriendlyObstruction = arrayOf(),
    ): Boolean {
        if (!checkOmSdkJs(customReferenceData, "starting a measurement")) {
            return false
        }
        if (!checkAdView(webView, "starting a measurement")) {
            return false
        }
        // When a session exists, the resume result is returned directly; the create path below
        // runs only when omSession is null.
        omSession?.let { session ->
            webView?.let { wv ->
                if (OmSdkHelper.resumeSession(session, wv, *friendlyObstructions)) {
                    AdLogger.info("ResumeMeasurement success,AdUnitId:$adUnitId.")
                    return true
                }
            }
            AdLogger.warn("ResumeMeasurement failed,AdUnitId:${maskAdUnitId(adUnitId)}.")
            return false
        } ?: run {
            // Both non-null assertions hold because the script and WebView checks above have
            // already passed.
            omSession =
                OmSdkHelper.createSession(
                    wv = webView!!,
                    withoutId = true,
                    withoutUrl = false,
                    adsdkVersionName = adsdkVersion,
                    verificationScriptUrls = listOf(),
                    contentUrl = contentUrl,
                    vendorKey = null,
                    omsdkJs = customReferenceData!!,
                    friendlyObstructions = *friendlyObstructions,
                )
        }
        // A null result from createSession leaves omSession null, so the next call tries to create
        // a session again.
        if (omSession == null) {
            AdLogger.warn("OM SDK registerView failed,Ad UnitId:${maskAdUnitId(adUnitId)}.")
            return false
        }
        return true
    }

    // In a carousel, a mostly horizontal drag beyond the touch slop stops parents from intercepting.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Example: with a touch slop of 24, a move of 30 px right and 10 px down is about 31.6 px
        // long at about 18.4 degrees, so parents are told not to intercept; angles between 45 and
        // 135 degrees, which are mostly vertical, leave parents free to take the gesture.
        if (carousel) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val upX = ev.x
                    val upY = ev.y
                    val deltaX = upX - downX
                    val deltaY = upY - downY
                    val radianLen = Math.sqrt(deltaX * deltaX + deltaY * deltaY + 0.0)
                    val radian = Math.atan2(deltaY.toDouble(), deltaX.toDouble())
                    val angle = Math.abs(Math.toDegrees(radian))
                    if (touchSlop <= radianLen && (angle < 45 || 135 < angle)) {
                        requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
        }
        // This view's own interception result is left unchanged to the superclass.
        return super.onInterceptTouchEvent(ev)
    }

    companion object {
    }
}
