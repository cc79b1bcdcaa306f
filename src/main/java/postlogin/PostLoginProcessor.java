package postlogin;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.weltalin.cybevio.sso.LoginDataStore;

/**
 * Runs after a login has stored its tokens: the count of launches without credentials starts
 * over.
 */
public final class PostLoginProcessor {

    private PostLoginProcessor() {
    }

    public static void process(@NonNull Context context) {
        new LoginDataStore(context).clearNumOfLaunchedAppWithNoCredentials();
    }
}
