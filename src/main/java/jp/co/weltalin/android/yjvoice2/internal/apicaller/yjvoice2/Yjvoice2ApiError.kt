package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

/**
 * An error of the recognition API as its error body tells it: the status it reports.
 */
data class Yjvoice2ApiError(val statusCode: Int? = null)
