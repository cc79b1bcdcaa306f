/*
 * Turns the bundled promotion template into finished HTML. resolve reads the extra
 * "customViewInfo", loads the raw resource as UTF-8 and passes both to fill, which swaps each
 * placeholder for an HTML-escaped value. A null bundle or a missing extra leaves every placeholder
 * empty. IOException from reading the resource is passed on to the caller.
 */
package network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import jp.co.weltalin.cybevio.sdk.R;
import jp.co.weltalin.cybevio.sso.CustomizeViewInfo;

/**
 * Builds the markup of the login promotion page from the raw template and the app's
 * CustomizeViewInfo (extra "customViewInfo"). The page's buttons report "login" and "skip"
 * through JavaScript alerts.
 */
public final class ServiceUrlResolver {

    private ServiceUrlResolver() {
    }

    @NonNull
    public static String resolve(@NonNull Context context, @Nullable Bundle extras) throws IOException {
        CustomizeViewInfo info = extras != null ? (CustomizeViewInfo) extras.getSerializable("customViewInfo") : null;
        String html = readRaw(context, R.raw.promotion_view_html);
        return fill(html, info);
    }

    /**
     * Replaces the template's view placeholders with the values of info (HTML-escaped); missing
     * values become empty.
     */
    @NonNull
    public static String fill(@NonNull String html, @Nullable CustomizeViewInfo info) {
        html = html.replace("%app_title", text(info != null ? info.getAppTitle() : null));
        html = html.replace("%app_logo", text(info != null ? info.getAppLogoPath() : null));
        html = html.replace("%promo_words", text(info != null ? info.getPromoWords() : null));
        html = html.replace("%img_bg_color", text(info != null ? info.getImgBgColor() : null));
        // The order matters: replace is literal, so replacing "%img" before "%img_bg_color" would
        // also hit that longer placeholder and leave the image path followed by "_bg_color".
        html = html.replace("%img", text(info != null ? info.getImgPath() : null));
        html = html.replace("%btn_bg_color", text(info != null ? info.getBtnBgColor() : null));
        html = html.replace("%btn_char_color", text(info != null ? info.getBtnCharColor() : null));
        return html;
    }

    @NonNull
    static String text(@Nullable String value) {
        // htmlEncode escapes characters such as <, >, & and quotes, so a value cannot break the
        // markup around it; "A&B" becomes "A&amp;B".
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    @NonNull
    public static String readRaw(@NonNull Context context, int resId) throws IOException {
        // try-with-resources closes the stream even when a read throws.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after the whole stream is collected, so a multi-byte
            // UTF-8 character split across two 4096-byte reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
