package jp.co.weltalin.android.ads

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.View
import app.ad.data.NativeAdData
import measurement.FriendlyObstruction
import omsdk.OmSdkWrapper
import yjad.util.AdLogger

/**
 * Starts, pauses and finishes OM SDK measurement for native ads.
 */
internal object OmMeasurement {
    /** Delay before the impression is reported after a session has been started. */
    private const val measurementDelayMs: Long = 500

    /**
     * Activate the OMSDK itself under the context provided.
     *
     * @param context the context to activate the SDK.
     * @return true if the SDK is activated successfully;false otherwise.
     */
    @Synchronized
    @JvmStatic
    fun activate(context: Context?): Boolean {
        // Returns the wrapper's result unchanged. A null context is passed on and not rejected
        // here.
        if (OmSdkWrapper.activate(context)) {
            AdLogger.debug("OM SDK activation success.")
            return true
        } else {
            AdLogger.error("OM SDK activation failed.")
            return false
        }
    }

    /**
     * Stop the ongoing measurement for the delivered ad assets.
     *
     * @param nativeAdDataList the related nativeAdDataList.
     * @return true if the measurement is stopped successfully;false otherwise.
     */
    @Synchronized
    @JvmStatic
    fun finishMeasurement(nativeAdDataList: List<NativeAdData?>?): Boolean {
        // Starts true. A null entry, a null session or an invalid session turns it false. Entries
        // with no OM SDK JS are skipped without failing.
        var checkResult: Boolean
        checkResult = true
        // A null or empty list fails before any entry is touched.
        if (nativeAdDataList == null) {
            AdLogger.error("Fail to finishMeasurement due to null nativeAdDataList.")
            return false
        }
        if (nativeAdDataList.isEmpty()) {
            AdLogger.error("Fail to finishMeasurement due to empty nativeAdDataList.")
            return false
        }
        for (i in nativeAdDataList.indices) {
            val nativeAdData = nativeAdDataList[i]
            if (nativeAdData == null) {
                AdLogger.error("FinishMeasurement skipped due to null NativeAdData,index:[$i].")
                checkResult = false
                continue
            }
            // The view and obstructions are cleared before the JS check, so even skipped entries
            // drop these references.
            nativeAdData.view=null
            nativeAdData.setFriendlyObstructions(null)
            if (TextUtils.isEmpty(nativeAdData.omsdkJs)) {
                // Keeps the first 10 characters and masks the rest, e.g. "ABCDEFGHIJKL" becomes
                // "ABCDEFGHIJ**". A null unit id logs as "null".
                val adUnitId = nativeAdData.adUnitId?.withIndex()?.map {
                    when (it.index) { in 0..9 -> it.value.toString() else -> "*" }}?.joinToString ("")
                AdLogger.info("FinishMeasurement skipped due to null or empty OM SDK JS,Ad UnitId:$adUnitId,Ad Title:${nativeAdData.title}.")
                continue
            }
            val session = nativeAdData.omsdkSession
            if (session != null) {
                // The session is finished and dropped, so a later start creates a fresh one. A session
                // that cannot be finished marks the whole call as failed but does not stop the loop.
                if (!OmSdkWrapper.finish(session)) {
                    val adUnitId = nativeAdData.adUnitId?.withIndex()?.map {
                        when (it.index) { in 0..9 -> it.value.toString() else -> "*" }}?.joinToString ("")
                    AdLogger.error("FinishMeasurement failed,index:[$i],Ad UnitId:$adUnitId,Ad Title:${nativeAdData.title}.")
                    checkResult = false
                }
                nativeAdData.omsdkSession = null
            } else {
                val adUnitId = nativeAdData.adUnitId?.withIndex()?.map {
                    when (it.index) { in 0..9 -> it.value.toString() else -> "*" }}?.joinToString ("")
                AdLogger.error("FinishMeasurement skipped due to null OmsdkSession,index:[$i],Ad UnitId:$adUnitId,Ad Title:${nativeAdData.title}.")
                checkResult = false
            }
        }
        if (checkResult) {
            AdLogger.debug("FinishMeasurement<List> success.")
        }
        return checkResult
    }

    /**
     * Logs and returns false for a null nativeAdData, using methodDetails in the message.
     */
    @Synchronized
    @JvmStatic
    private fun checkNativeAdData(nativeAdData: NativeAdData?, methodDetails: String): Boolean {
        if (nativeAdData == null) {
            AdLogger.error("Fail to execute $methodDetails due to  the null nativeAdData.")
            return false
        }
        return true
    }

    /**
     * Empty JS means the ad carries no OM measurement. This is logged at info level because it is
     * expected, not an error.
     */
    @Synchronized
    @JvmStatic
    private fun checkOmSdkScript(nativeAdData: NativeAdData, methodDetails: String): Boolean {
        if (TextUtils.isEmpty(nativeAdData.omsdkJs)) {
            val adUnitId = nativeAdData.adUnitId?.withIndex()?.map {
                when (it.index) { in 0..9 -> it.value.toString() else -> "*" }}?.joinToString ("")
            AdLogger.info("Fail to execute $methodDetails due to the null or empty OM SDK JS,Ad UnitId:$adUnitId,Ad Title:${nativeAdData.title}.")
            return false
        }
        return true
    }

    /**
     * Logs and returns false when no session exists yet, for example before a start succeeded.
     */
    @Synchronized
    @JvmStatic
    private fun checkOmSdkSession(nativeAdData: NativeAdData, methodDetails: String): Boolean {
        if (nativeAdData.omsdkSession == null) {
            val adUnitId = nativeAdData.adUnitId?.withIndex()?.map {
                when (it.index) { in 0..9 -> it.value.toString() else -> "*" }}?.joinToString ("")
            AdLogger.error("Fail to execute $methodDetails due to the null OM SDK Session,Ad UnitId:$adUnitId,Ad Title:${nativeAdData.title}.")
            return false
        }
        return true
    }

    /**
     * Pause the ongoing measurement.
     *
     * @param nativeAdData the related nativeAdData.
     * @param context      the related context.
     * @return true if the measurement is paused successfully;false otherwise.
     */
    @Synchronized
    @JvmStatic
    fun pauseMeasurement(nativeAdData: NativeAdData?, context: Context?): Boolean {
        // Both arguments are required. The context is passed on to the wrapper's pause.
        if (nativeAdData == null || context == null) {
            AdLogger.error("Fail to pauseMeasurement due to null YJNativeAdData or null context.")
            return false
        }
        if (!checkOmSdkScript(nativeAdData, "pausing a measurement")) {
            return false
        }
        if (!checkOmSdkSession(nativeAdData, "pausing a measurement")) {
            return false
        }
        val session = nativeAdData.omsdkSession
        return if (OmSdkWrapper.pause(session, context)) {
            AdLogger.debug("PauseMeasurement success,Ad UnitId:" + nativeAdData.adUnitId + ",Ad Title:" + nativeAdData.title + ".")
            true
        } else {
            val adUnitId = nativeAdData.adUnitId?.withIndex()?.map {
                when (it.index) { in 0..9 -> it.value.toString() else -> "*" }}?.joinToString ("")
            AdLogger.error("PauseMeasurement failed,Ad UnitId:$adUnitId,Ad Title:${nativeAdData.title}.")
            false
        }
    }


    /**
     * Begin the measurement in the context of the provided target view.
     * An impression would be automatically fired as a part of this method.
     * with only the targetView on focus
     *
     * @param nativeAdData       the related native ad data
     * @param targetView         the related target view to, say, play a video in/on
     * @return true if the measurement is started successfully;false otherwise.
     */
    @Synchronized
    @JvmStatic
    fun startMeasurement(nativeAdData: NativeAdData?, targetView: View?): Boolean {

        // Runs with no friendly obstructions and no content URL.
        return startMeasurementWithObstructions(nativeAdData, targetView)
    }

    @Synchronized
    @JvmStatic
    fun startMeasurementWithContentUrl(
        nativeAdData: NativeAdData?,
        targetView: View?,
        contentUrl: String?,
        vararg friendlyObstructions: FriendlyObstruction
    ): Boolean {
        if (nativeAdData == null || targetView == null) {
            AdLogger.error("Fail to startMeasurement due to null YJNativeAdData or null target view.")
            return false
        }
        // An ad counts as video only when its VAST XML is non-empty. This decides the session type
        // and the impression type.
        val isVideoAd=!TextUtils.isEmpty(nativeAdData.vastXml)
        if (isVideoAd) {
            AdLogger.debug("StartMeasurement with video content,Ad UnitId:" + nativeAdData.adUnitId + ",Ad Title:" + nativeAdData.title + ".")
        } else {
            AdLogger.debug("StartMeasurement with static ad content,Ad UnitId:" + nativeAdData.adUnitId + ",Ad Title:" + nativeAdData.title + ".")
        }
        var ok: Boolean
        val session = nativeAdData.omsdkSession
        // An existing session is resumed instead of being recreated. This path skips the JS and
        // verification-script checks and never schedules another impression.
        if (session != null) {
            if (isVideoAd) {
                // The view and obstructions are kept only for video ads. finishMeasurement clears
                // them again.
                nativeAdData.view=targetView
                nativeAdData.setFriendlyObstructions(arrayOf(*friendlyObstructions))
            }
            ok = OmSdkWrapper.resume(session, targetView, *friendlyObstructions)
            if (ok) {
                AdLogger.debug("ResumeMeasurement success,Ad UnitId:" + nativeAdData.adUnitId + ",Ad Title:" + nativeAdData.title + ".")
            } else {
                val adUnitId = nativeAdData.adUnitId?.withIndex()?.map {
                    when (it.index) { in 0..9 -> it.value.toString() else -> "*" }}?.joinToString ("")
                AdLogger.error("ResumeMeasurement failed,Ad UnitId:$adUnitId,Ad Title:${nativeAdData.title}.")
            }
            return ok
        }
        // The JS and verification scripts are only required when a new session has to be created.
        if (!checkOmSdkScript(nativeAdData, "starting a measurement")) {
            return false
        }
        val resList = nativeAdData.verificationScripts
        if (resList != null && resList.isNotEmpty()) {
            if (isVideoAd) {
                nativeAdData.view=targetView
                nativeAdData.setFriendlyObstructions(arrayOf(*friendlyObstructions))
            }
            val newSession = OmSdkWrapper.startSession(
                targetView,
                false,
                isVideoAd,
                "9.7.2",
                resList,
                contentUrl,
                null,
                nativeAdData.omsdkJs,
                *friendlyObstructions
            )
            // The result is stored even when it is null, so after a failed start the next call
            // tries a fresh session again.
            nativeAdData.omsdkSession = newSession
            ok = newSession != null
            if (ok) {
                // Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one. The impression fires 500 ms later, outside this lock.
                Handler().postDelayed(
                    { reportImpression(nativeAdData, isVideoAd) },
                    measurementDelayMs
                )
            } else {
                val adUnitId = nativeAdData.adUnitId?.withIndex()?.map {
                    when (it.index) { in 0..9 -> it.value.toString() else -> "*" }}?.joinToString ("")
                AdLogger.error("OM SDK registerView failed,Ad UnitId:$adUnitId,Ad Title:${nativeAdData.title}.")
            }
        } else {
            val adUnitId = nativeAdData.adUnitId?.withIndex()?.map {
                when (it.index) { in 0..9 -> it.value.toString() else -> "*" }}?.joinToString ("")
            AdLogger.error("Fail to startMeasurement due to null or empty VerificationScript,Ad UnitId:$adUnitId,Ad Title:${nativeAdData.title}.")
            ok = false
        }
        return ok
    }

    /**
     * Begin the measurement in the context of the provided target view and friendly obstructions.
     * An impression would be automatically fired as a part of this method.
     *
     * @param nativeAdData       the related native ad data
     * @param targetView         the related target view to, say, play a video in/on
     * @param friendlyObstructions the related obstruction view list.
     * @return true if the measurement is started successfully;false otherwise.
     */
    @Synchronized
    @JvmStatic
    fun startMeasurementWithObstructions(
        nativeAdData: NativeAdData?,
        targetView: View?,
        vararg friendlyObstructions: FriendlyObstruction
    ): Boolean {
        // Same as startMeasurementWithContentUrl with a null content URL.
        return startMeasurementWithContentUrl(nativeAdData, targetView, null, *friendlyObstructions)
    }

    /**
     * This is not synchronized and runs later on the handler's thread. It reads omsdkSession at
     * that moment, not the session that was created when the report was scheduled.
     */
    @JvmStatic
    private fun reportImpression(nativeAdData: NativeAdData, isVideoAd: Boolean) {
        val session = nativeAdData.omsdkSession
        if (OmSdkWrapper.reportImpression(session, isVideoAd)) {
            AdLogger.debug("OM SDK Impression success,Ad UnitId:" + nativeAdData.adUnitId + ",Ad Title:" + nativeAdData.title + ".")
        } else {
            val adUnitId = nativeAdData.adUnitId?.withIndex()?.map {
                when (it.index) { in 0..9 -> it.value.toString() else -> "*" }}?.joinToString ("")
            AdLogger.error("OM SDK Impression failed,Ad UnitId:$adUnitId,Ad Title:${nativeAdData.title}.")
        }
    }

    /**
     * Report a video click event for the ad's OM SDK session.
     *
     * @param nativeAdData the related native ad data
     * @return true if the report is filed successfully;false otherwise.
     */
    @Synchronized
    @JvmStatic
    fun sendVideoClickEvent(nativeAdData: NativeAdData): Boolean {
        if (!checkNativeAdData(nativeAdData, "sending video click event")) {
            return false
        }
        val session = nativeAdData.omsdkSession
        // Short-circuits, so the wrapper is never called with a null session.
        return checkOmSdkSession(nativeAdData, "sending video click event") &&
                OmSdkWrapper.sendVideoClickEvent(session)
    }
}
