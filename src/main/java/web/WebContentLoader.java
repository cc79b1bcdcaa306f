package web;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import jp.co.weltalin.cybevio.sdk.R;
import jp.co.weltalin.cybevio.sso.CustomizeViewInfo;
import network.ServiceUrlResolver;

/**
 * Builds the markup of the deep-link user selection page: the account of the link ("alias_src")
 * and the account logged in to the app ("alias_dst"), each with a button that reports
 * "login_src" or "login_dst" through a JavaScript alert.
 */
public final class WebContentLoader {

    private WebContentLoader() {
    }

    @NonNull
    public static String buildContent(@NonNull Context context, @Nullable Bundle args) throws IOException {
        CustomizeViewInfo info = args != null ? (CustomizeViewInfo) args.getSerializable("customViewInfo") : null;
        String html = ServiceUrlResolver.readRaw(context, R.raw.user_select_view_html);
        html = html.replace("%alias_src", escape(args != null ? args.getString("alias_src") : null));
        html = html.replace("%alias_dst", escape(args != null ? args.getString("alias_dst") : null));
        return ServiceUrlResolver.fill(html, info);
    }

    @NonNull
    private static String escape(@Nullable String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }
}
