/*
 * Kinds of UI operation, each carrying its lowercase string value.
 */
package jp.co.weltalin.cybevio.core.ult

internal enum class UiOperation(val value: String) {
    VIEW("view"),
    TAP("tap")
}
