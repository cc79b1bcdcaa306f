/*
 * Internal interface with no members, so implementing it adds a type but no behavior.
 */
package jp.co.weltalin.android.ads

internal interface AdMarker
