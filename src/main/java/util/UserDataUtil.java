package util;

import android.content.Context;

import androidx.annotation.NonNull;

import datastore.SharedDataStore;

/**
 * Prepares the store for a user who has just logged in: the user's old tokens and user info are
 * dropped, and a refresh failure that asked for a new login is forgotten, since this login is it.
 */
public final class UserDataUtil {

    private UserDataUtil() {
    }

    public static void update(@NonNull Context context, @NonNull String userId) {
        SharedDataStore store = SharedDataStore.getInstance();
        store.clearAllTokens(context, userId);
        store.clearDetectedRefreshTokenException();
    }
}
