/*
 * Checked exception for ID token failures that carries an error code and a description, exposed
 * through getters and joined in toString. Where a constructor gets no code or description, it
 * stores an empty string, so neither getter returns null for those forms.
 */
package jp.co.weltalin.cybevio.core.oidc.idtoken;

import androidx.annotation.NonNull;

public class IdTokenException extends Exception {

    private static final long serialVersionUID = 1L;
    private final String error;
    private final String errorDescription;

    public IdTokenException() {
        super();
        this.error = "";
        this.errorDescription = "";
    }

    public IdTokenException(@NonNull String error, @NonNull String message) {
        super(message);
        this.error = error;
        this.errorDescription = message;
    }

    public IdTokenException(@NonNull String error, @NonNull String message, @NonNull Throwable tr) {
        super(message, tr);
        this.error = error;
        this.errorDescription = message;
    }

    /**
     * getMessage comes from the cause's toString here, while the description stays empty.
     */
    public IdTokenException(@NonNull String error, @NonNull Throwable tr) {
        super(tr);
        this.error = error;
        this.errorDescription = "";
    }

    public String getError() {
        return this.error;
    }

    public String getErrorDescription() {
        return this.errorDescription;
    }

    @NonNull
    @Override
    public String toString() {
        // Example: error "invalid" with message "expired" gives "error: invalid error_description:
        // expired (IdTokenException)".
        return "error: " + this.error + " error_description: " + this.errorDescription + " (" + IdTokenException.class.getSimpleName() + ")";
    }

}
