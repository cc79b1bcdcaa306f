/*
 * Sealed marker type; EmptyValue is its single sentinel object.
 */
package app.sentinel

sealed interface Sentinels {
    object EmptyValue : Sentinels
}
