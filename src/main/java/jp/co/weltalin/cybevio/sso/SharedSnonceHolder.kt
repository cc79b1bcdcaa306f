package jp.co.weltalin.cybevio.sso

/**
 * Keeps, for this process only, the session nonce (snonce) that another app of the group shared.
 */
internal object SharedSnonceHolder {

    @Volatile
    private var snonce: String? = null

    fun save(snonce: String) {
        this.snonce = snonce
    }
}
