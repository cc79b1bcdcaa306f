/*
 * Carries the error, error description and optional error code from a failed refresh_token request
 * as an IOException, with the description as its message. needsLogin is true for the error values
 * invalid_grant, expired_idToken and authentication_error, or for error code 104.
 */
package jp.co.weltalin.cybevio.core.oauth2;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * refresh_tokenリクエスト時のエラーを表す例外クラスです。
 */
public class RefreshTokenException extends IOException {

    private static final long serialVersionUID = 1L;
    private final String error;
    private final String errorDescription;
    private final String errorCode;

    public RefreshTokenException(String error, String errorDescription) {
        super(errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
        // The two-argument form uses an empty code, so the code-104 check in needsLogin can only
        // match through the three-argument constructor.
        this.errorCode = "";
    }

    public RefreshTokenException(String error, String errorDescription, String errorCode) {
        super(errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
        this.errorCode = errorCode;
    }

    private boolean isAuthenticationError() {
        // Comparing from the literal makes a null error yield false instead of throwing.
        return "authentication_error".equals(this.error);
    }

    private boolean isExpiredIdToken() {
        return "expired_idToken".equals(this.error);
    }

    private boolean isInvalidGrantOrCode104() {
        if("invalid_grant".equals(this.error))
            return true;
        return "104".equals(this.errorCode);
    }

    public String getError() {
        return error;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public boolean needsLogin() {
        return isInvalidGrantOrCode104()
                || isExpiredIdToken()
                || isAuthenticationError();
    }

    @NonNull
    @Override
    public String toString() {
        // For example, error "invalid_grant", description "expired" and code "" give "error:
        // invalid_grant error_description: expired (RefreshTokenException) error_code: ".
        return "error: " + this.error +
                " " + "error_description: " + this.errorDescription +
                " " + "(" + RefreshTokenException.class.getSimpleName() + ")" +
                " " + "error_code: " + this.errorCode;
    }
}
