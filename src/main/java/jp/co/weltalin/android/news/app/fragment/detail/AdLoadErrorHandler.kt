package jp.co.weltalin.android.news.app.fragment.detail

/**
 * Ad load errors are dropped, never logged, shown or rethrown.
 */
object AdLoadErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // do nothing catch errors.
    }
}
