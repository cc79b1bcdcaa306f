/*
 * Computes salted SHA-1 hex digests of IDs; hashId appends a fixed suffix and delegates to hash,
 * which returns null on empty input or on any digest failure.
 */
package ads.response

import androidx.annotation.VisibleForTesting
import java.math.BigInteger
import java.security.MessageDigest
import yjad.util.AdLogger

/**
 * 元の値からハッシュ値を求める機能を提供する
 */
class AudienceIdHasher() {

    private fun hashSalted(id: String): String? {
        return hash(id + "SALT_PLACEHOLDER", "SHA-1", "%040x")
    }

    /**
     * IDを渡すとソルト付きのハッシュ値を求めて返す
     */
    fun hashId(id: String): String? {
        return hashSalted(id)
    }

    /**
     * ハッシュ値を求める
     * @param value ハッシュの元となる文字列
     * @param digest SHA-1などのアルゴリズムを指定
     * @param format 16進数などの出力フォーマットを指定
     */
    @VisibleForTesting
    fun hash(value: String, digest: String, format: String): String? {
        if (value.isEmpty()) {
            return null
        }
        try {
            val md = MessageDigest.getInstance(digest)
            md.update(value.toByteArray())
            // BigInteger(1, ...) reads the digest as a positive number, and %040x left-pads with
            // zeros to the 40 hex digits of a 160-bit SHA-1 output, which keeps leading zero
            // bytes.
            return java.lang.String.format(format, BigInteger(1, md.digest()))
        } catch (e: Exception) {
            AdLogger.info("Failed to hash \"" + value + "\" : " + e.toString())
        }
        return null
    }

}
