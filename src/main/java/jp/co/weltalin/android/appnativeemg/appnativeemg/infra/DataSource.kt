/*
 * Supplies a value of type S on each get call.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

/**
 * データの取得方法
 * 失敗時は例外を投げる。
 */
interface DataSource<S> {
    fun get(): S
}
