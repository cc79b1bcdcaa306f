/*
 * Pairs a Google sign-in account, which may be null, with the Status that the Play services Result
 * interface requires. The constructor sets both values, and afterwards they are only read.
 */
package app.signin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class SignInResult implements Result {
    @Nullable
    private GoogleSignInAccount account;
    private Status status;

    public SignInResult(@Nullable GoogleSignInAccount account, @NonNull Status status) {
        this.account = account;
        this.status = status;
    }

    @Nullable
    public GoogleSignInAccount getAccount() {
        return this.account;
    }

    @Override // com.google.android.gms.common.api.Result
    @NonNull
    public Status getStatus() {
        return this.status;
    }
}
