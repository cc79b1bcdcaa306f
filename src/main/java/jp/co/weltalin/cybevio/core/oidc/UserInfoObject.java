package jp.co.weltalin.cybevio.core.oidc;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * The signed-in user's attributes from the UserInfo API. Only what the app shows is kept: the
 * display name, null when the user has none.
 */
public class UserInfoObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String displayName;

    public UserInfoObject(@Nullable String displayName) {
        this.displayName = displayName;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }
}
