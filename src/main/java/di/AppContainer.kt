package di

import android.content.Context
import jp.co.weltalin.cybevio.core.http.HttpClient
import jp.co.weltalin.cybevio.data.repository.SloginRepositoryImpl
import jp.co.weltalin.cybevio.data.repository.WebViewLoginChecker
import jp.co.weltalin.cybevio.domain.repository.CookieRepository
import jp.co.weltalin.cybevio.domain.repository.SloginRepository

/**
 * Gives the sign-in screens their repositories: one slogin repository for the process, and a
 * WebView login checker for a context.
 */
object AppContainer {

    val sloginRepository: SloginRepository by lazy { SloginRepositoryImpl(HttpClient()) }

    fun cookieRepository(context: Context): CookieRepository = WebViewLoginChecker(context.applicationContext)
}
