/*
 * Compares the user ID in an ID token with the one in a deep link token, ignoring case, and
 * reports whether they differ.
 */
package jp.co.weltalin.cybevio.sso.deeplink;

import androidx.annotation.NonNull;

import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenInfo;

class DeepLinkValidator {

    /**
     * IdTokenのユーザーIDとDLトークンのユーザーIDをチェックします。
     *
     * @param idToken            IdToken
     * @param deepLinkToken DLトークン
     * @return IdTokenのユーザーIDとDLトークンのユーザーIDが一致する場合はfalse、不一致の場合はtrue
     */
    protected static boolean isDifferentUser(@NonNull final IdTokenInfo idToken, @NonNull final DeepLinkToken deepLinkToken) {
        final String idTokenUserId = idToken.getUserId();
        final String deepLinkTokenUserId = deepLinkToken.getUserId();
        // "Abc" against "aBC" gives false; a null ID-token user ID gives true.
        return !deepLinkTokenUserId.equalsIgnoreCase(idTokenUserId);
    }

}
