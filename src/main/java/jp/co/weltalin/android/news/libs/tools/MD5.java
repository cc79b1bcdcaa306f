package jp.co.weltalin.android.news.libs.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 ハッシュを計算するクラスです。
 */
public class MD5 {

    /**
     * 文字列 (UTF-8) の MD5 ハッシュを小文字16進数の文字列で返します。
     *
     * @param text ハッシュ化する文字列
     * @return 32桁の16進数文字列
     * @throws NoSuchAlgorithmException MD5 が使えない場合
     */
    public static String hash(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
