package jp.co.weltalin.android.news.app.fragment.detail

/**
 * Every ad error is dropped, never logged, shown or rethrown.
 */
object AdErrorIgnorer : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // do nothing catch errors.
    }
}
