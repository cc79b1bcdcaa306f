package tokenloader;

import androidx.annotation.Nullable;

import cybevio.auth.TokenInfo;

/**
 * Receives the tokens that the authorization code was exchanged for; null when it failed.
 */
public interface TokenLoaderListener {
    void onTokenLoadFinished(@Nullable TokenInfo tokenInfo);
}
