/*
 * A DataSource whose get never returns a value: each call throws the DEVELOP-coded exception from
 * developOnly.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

import android.content.Context
import jp.co.weltalin.android.appnativeemg.appnativeemg.exception.EmgException

/**
 * サポート外の機能。
 * 開発用であり、リリース版では利用されない。
 */
class UnsupportedDataSource(private val context: Context) : DataSource<String> {

    override fun get(): String = throw EmgException.developOnly()
}
