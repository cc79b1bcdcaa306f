/*
 * Declares an empty final class with no members.
 */
package jp.co.weltalin.cybevio.sso;

public final class SsoPlaceholder {
}
