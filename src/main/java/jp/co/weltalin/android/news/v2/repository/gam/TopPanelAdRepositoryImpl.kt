package jp.co.weltalin.android.news.v2.repository.gam

import ads.TopPanelAdRepository
import android.content.Context
import androidx.annotation.VisibleForTesting
import app.context.ContextUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.forNativeAd
import io.reactivex.rxjava3.core.Single
import jp.co.weltalin.android.news.v2.domain.DisplayAd

/**
 * GAM ヘッダー広告のリポジトリ実装
 */
class TopPanelAdRepositoryImpl(
    private val context: Context = ContextUtils.getAppContext()
) : TopPanelAdRepository {

    /**
     * GAM ヘッダー広告の読み込み
     */
    override fun loadTopPanelAd(adUnitId: String): Single<DisplayAd> = Single.create { emitter ->
        createAdLoaderBuilder(context, adUnitId)
            .forNativeAd { nativeAd ->
                emitter.onSuccess(DisplayAd.from(nativeAd))
            }
            .withAdListener(object : AdListener() {
                // A load failure reaches the Single as an error whose message includes the
                // LoadAdError text.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // tryOnError drops the error if the Single has already succeeded or been
                    // disposed, instead of passing it to RxJava's global error handler.
                    emitter.tryOnError(Throwable("onAdFailedToLoad { adError : $adError }"))
                }
            })
            .build().run {
                // Loading starts inside the create block, so each subscription starts a new ad
                // load with an untargeted request, and nothing loads before a subscription.
                loadAd(
                    AdRequest.Builder().build()
                )
            }
    }

    /**
     * loadTopPanelAd gets its AdLoader.Builder only from this internal factory, which is marked
     * for test visibility.
     */
    companion object {

        /**
         * AdLoader.Builder の作成
         */
        @VisibleForTesting
        internal fun createAdLoaderBuilder(context: Context, adUnitId: String): AdLoader.Builder =
            AdLoader.Builder(context, adUnitId)
    }
}
