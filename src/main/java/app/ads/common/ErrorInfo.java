/*
 * Immutable pair of an integer error code and a message annotated non-null.
 */
package app.ads.common;

import androidx.annotation.RecentlyNonNull;

public class ErrorInfo {

    private final int code;

    private final String message;

    public ErrorInfo(int code, @RecentlyNonNull String message) {
        this.code = code;
        this.message = message;
    }
}
