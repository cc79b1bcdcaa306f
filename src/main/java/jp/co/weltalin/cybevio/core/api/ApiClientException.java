package jp.co.weltalin.cybevio.core.api;

/**
 * API呼び出しの失敗を表す例外クラスです。error names the failure, errorDescription gives its
 * detail.
 */
public class ApiClientException extends Exception {

    private static final long serialVersionUID = 1L;
    private final String error;
    private final String errorDescription;

    public ApiClientException(String error, String errorDescription) {
        super(errorDescription);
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
