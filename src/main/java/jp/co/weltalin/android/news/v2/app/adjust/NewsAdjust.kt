/*
 * Wraps the Adjust SDK so the app can start tracking, forward opened URLs and push tokens. Every
 * public entry point returns at once when `FeatureSwitch().isEnabled()` is true, so with the
 * switch on Adjust is never started or called. `initialize` must run first: it assigns both
 * `TrackingRecorder` instances, builds an `AdjustConfig` that routes every session and event
 * callback into `recordProvisioning`, starts the SDK and registers the push token. Any Adjust
 * callback, success or failure, then records once on each recorder.
 */
package jp.co.weltalin.android.news.v2.app.adjust

import android.app.Application
import android.content.Context
import android.net.Uri
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEventFailure
import com.adjust.sdk.AdjustEventSuccess
import com.adjust.sdk.AdjustSessionFailure
import com.adjust.sdk.AdjustSessionSuccess
import com.adjust.sdk.LogLevel
import jp.co.weltalin.android.news.libs.tools.BuildProperty
import jp.co.weltalin.android.news.v2.ext.isEnabled
import feature.FeatureSwitch
import tracking.TrackingRecorder

object NewsAdjust {
    /**
     * Assigned only in `initialize`; reading either recorder before that throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var adjustProvisionLogger: TrackingRecorder
    private lateinit var googleProvisionLogger: TrackingRecorder

    /**
     * Bundles the token, environment, log level and the five values passed to `setAppSecret`, so
     * one entry configures the whole `AdjustConfig`.
     */
    @Suppress("unused")
    private enum class AppInfo(
        val token: String,
        val secretId: Long,
        val secretInfo1: Long,
        val secretInfo2: Long,
        val secretInfo3: Long,
        val secretInfo4: Long,
        val environment: String,
        val logLevel: LogLevel
    ) {
        PRODUCTION(
            token = "ADJUST_TOKEN",
            secretId = 2L,
            secretInfo1 = 0L,
            secretInfo2 = 0L,
            secretInfo3 = 0L,
            secretInfo4 = 0L,
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION,
            logLevel = LogLevel.SUPRESS
        ),
        /**
         * Uses the sandbox environment and verbose logging, unlike `PRODUCTION`, which suppresses
         * logs.
         */
        DEBUG(
            token = "ADJUST_APP_TOKEN_SANDBOX",
            secretId = 2L,
            secretInfo1 = 0L,
            secretInfo2 = 0L,
            secretInfo3 = 0L,
            secretInfo4 = 0L,
            environment = AdjustConfig.ENVIRONMENT_SANDBOX,
            logLevel = LogLevel.VERBOSE
        );
    }

    @JvmStatic
    fun onOpenUrl(context: Context, uri: Uri) {
        // With the switch enabled the URL is dropped rather than passed to Adjust.
        if (FeatureSwitch().isEnabled()) return
        Adjust.appWillOpenUrl(uri, context)
    }

    @JvmStatic
    fun initialize(context: Application, regId: String) {
        if (FeatureSwitch().isEnabled()) return
        // The entry is fixed to `PRODUCTION`; only the recorder types below depend on the build
        // type.
        val appInfo = AppInfo.PRODUCTION

        // Logger type depends on BuildProperty.isReleaseBuild(). Both loggers are assigned before the listeners
        // are registered, so any callback finds them ready.
        adjustProvisionLogger = when (BuildProperty.isReleaseBuild()) {
            true -> TrackingRecorder.build(type = "1191862927")
            else -> TrackingRecorder.build(type = "1369730859")
        }
        googleProvisionLogger = when (BuildProperty.isReleaseBuild()) {
            true -> TrackingRecorder.build(type = "1549957396")
            else -> TrackingRecorder.build(type = "1407358986")
        }

        val config = AdjustConfig(context, appInfo.token, appInfo.environment).apply {
            setAppSecret(
                appInfo.secretId,
                appInfo.secretInfo1,
                appInfo.secretInfo2,
                appInfo.secretInfo3,
                appInfo.secretInfo4
            )
            setLogLevel(appInfo.logLevel)
            // Bound references to the private handlers below; all four lead to the same
            // `recordProvisioning` call.
            setOnSessionTrackingSucceededListener(::onSessionSuccess)
            setOnSessionTrackingFailedListener(::onSessionFailure)
            setOnEventTrackingSucceededListener(::onEventSuccess)
            setOnEventTrackingFailedListener(::onEventFailure)
        }
        // Starts the SDK with the finished config; the listeners must be set before this call for
        // them to be part of it.
        Adjust.onCreate(config)

        // push tokenの登録
        Adjust.setPushToken(regId, context)
    }

    /**
     * The payload is ignored; success and failure are recorded the same way.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onSessionSuccess(success: AdjustSessionSuccess) {
        recordProvisioning()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSessionFailure(failure: AdjustSessionFailure) {
        recordProvisioning()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onEventSuccess(success: AdjustEventSuccess) {
        recordProvisioning()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onEventFailure(failure: AdjustEventFailure) {
        recordProvisioning()
    }

    /**
     * Depends on `initialize` having assigned both recorders, which holds because the listeners
     * are registered only after the assignment.
     */
    private fun recordProvisioning() {
        adjustProvisionLogger.record()
        googleProvisionLogger.record()
    }

    fun updatePushToken(context: Context, token: String) {
        // Same gate as the other entry points, so token updates are skipped while the switch is
        // enabled.
        if (FeatureSwitch().isEnabled()) return
        Adjust.setPushToken(token, context)
    }
}
