/*
 * Reads a bundled asset fully into a UTF-8 string, logging and returning null on I/O failure.
 */
package jp.co.weltalin.android.news.libs.tools;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.context.ContextUtils;

/**
 * アプリに同梱したファイル (assets) を読むクラスです。
 */
public class FileUtil {

    /**
     * assets 内のファイルを UTF-8 の文字列として読みます。
     *
     * @param path assets からの相対パス (例: "json/settings/widgetUpdateInterval.json")
     * @return ファイルの内容。読めない場合は null
     */
    @Nullable
    public static String readFile(String path) {
        // The try-with-resources closes the stream whether reading succeeds or throws; a missing
        // path makes open throw IOException, which ends in the catch below.
        try (InputStream in = ContextUtils.getAppContext().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The bytes are decoded once at the end, so a multi-byte character split across two
            // 4096-byte reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            RennoZo.e(e);
            return null;
        }
    }
}
