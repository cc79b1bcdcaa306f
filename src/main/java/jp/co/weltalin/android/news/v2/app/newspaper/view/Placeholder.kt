/*
 * Defines the two placeholder rows used instead of real content.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

sealed class Placeholder {
    object LoadingPlaceholder : Placeholder()

    object EmptyPlaceholder : Placeholder()
}
