/*
 * Declares an empty final class with no members.
 */
package jp.co.weltalin.cybevio.core.http;

public final class HttpConstants {
}
