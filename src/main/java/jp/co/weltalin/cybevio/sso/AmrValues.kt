package jp.co.weltalin.cybevio.sso

/**
 * amrの値定数
 *
 * @property value amrの値
 */
public enum class AmrValues(public val value: String) {
    /**
     * The constant name and its value string differ only in letter case.
     */
    SWK("swk")
}
