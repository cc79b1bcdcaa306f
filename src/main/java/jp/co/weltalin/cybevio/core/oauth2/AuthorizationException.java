package jp.co.weltalin.cybevio.core.oauth2;

/**
 * 認可レスポンスのエラーを表す例外クラスです。error is the OAuth error (or a description of what
 * was wrong with the response) and errorDescription its detail, "" when there is none.
 */
public class AuthorizationException extends Exception {

    private static final long serialVersionUID = 1L;
    private final String error;
    private final String errorDescription;

    public AuthorizationException(String error, String errorDescription) {
        super(error);
        this.error = error;
        this.errorDescription = errorDescription;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
