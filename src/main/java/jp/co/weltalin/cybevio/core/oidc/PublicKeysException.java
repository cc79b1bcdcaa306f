package jp.co.weltalin.cybevio.core.oidc;

/**
 * 公開鍵の取得・解析の失敗を表す例外クラスです。error names the failure, errorDescription gives
 * its detail.
 */
public class PublicKeysException extends Exception {

    private static final long serialVersionUID = 1L;
    private final String error;
    private final String errorDescription;

    public PublicKeysException(String error, String errorDescription) {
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
