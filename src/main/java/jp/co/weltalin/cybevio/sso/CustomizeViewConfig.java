/*
 * Collects the text, images and colours that the SDK login screens display, through a fluent
 * Builder that writes each setting into a single CustomizeViewInfo. Colour setters take either a
 * hex string or a colour resource ID, and resource IDs are turned into "#rrggbb" strings using the
 * application context. build() hands the builder's own CustomizeViewInfo instance to the config.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

/**
 * ログイン関連画面（認証画面・アカウント選択画面）でSDKが表示する文言・画像の設定情報。
 */
public class CustomizeViewConfig {
    /**
     * This is the same object the Builder filled. Setter calls made on that Builder after build()
     * therefore also show through getCustomizeViewInfo.
     */
    private final CustomizeViewInfo customizeViewInfo;

    @NonNull
    public CustomizeViewInfo getCustomizeViewInfo() {
        return customizeViewInfo;
    }

    private CustomizeViewConfig(@NonNull Builder builder) {
        this.customizeViewInfo = builder.viewInfo;
    }

    /**
     * CustomizeViewConfigを作成するためのビルダークラス。
     */
    public static class Builder {
        CustomizeViewInfo viewInfo = new CustomizeViewInfo();
        Context context;

        public Builder(@NonNull Context context) {
            // Only the application context is kept, and it is used solely to resolve colour
            // resources.
            this.context = context.getApplicationContext();
        }

        public CustomizeViewConfig build() {
            return new CustomizeViewConfig(this);
        }

        /**
         * The alpha byte is masked off and the rest is printed as six lowercase hex digits padded
         * with zeros. For example, 0xFF3366CC becomes "#3366cc", and 0x80000A0B becomes "#000a0b".
         */
        @VisibleForTesting
        String colorResourceToHex(@ColorRes int colorRes) {
            // カラーリソースからARGB（A:アルファチャンネル、R/G/B:各色の値）の整数を取得する。（結果の上位8ビットにアルファチャンネルが入るが、無視する）
            int colorInt = ContextCompat.getColor(context, colorRes);
            // 「#」をつけて16進数の文字列に変換する。
            return String.format("#%06x", colorInt & 0x00FFFFFF);
        }

        /**
         * 認証画面・アカウント選択画面に表示するアプリロゴを設定します。
         * アプリロゴのサイズはDP（density-independent pixels）単位で指定してください。
         *
         * @param appLogoPath アプリロゴ画像のパス（アセットフォルダからの相対ファイルパス）
         * @param size        DPのパラメーター。以下の対応パターンがあります。
         *                    1つ指定：<b>幅（DP）</b><br>
         *                    2つ指定：左から <b>幅（DP）、高さ（DP）</b><br>
         *                    他：SDKデフォルトで表示<br>
         * @return {@link Builder}
         */
        public Builder setAppLogo(@NonNull String appLogoPath, @IntRange(from = 1) int... size) {
            viewInfo.setAppLogoPath(appLogoPath);
            // The cases fall through on purpose: two sizes set the height and then the width, and
            // one size sets only the width. Any other count, including zero, leaves the size unset
            // and stores only the path.
            switch (size.length) {
                case 2:
                    viewInfo.setAppLogoHeight(size[1]);
                case 1:
                    viewInfo.setAppLogoWidth(size[0]);
                default:
            }
            return this;
        }

        /**
         * 認証画面・アカウント選択画面に表示するアプリ名を設定します。
         *
         * @param appTitle アプリ名
         * @return {@link Builder}
         */
        public Builder setAppTitle(@NonNull String appTitle) {
            viewInfo.setAppTitle(appTitle);
            return this;
        }

        /**
         * アカウント選択画面のアカウントの選択ボタン色を設定します。
         *
         * @param btnBgColor アカウントの選択ボタン色を表すカラーリソースID
         * @return {@link Builder}
         */
        public Builder setBtnBgColorRes(@ColorRes int btnBgColor) {
            // The resource is resolved at call time, so the stored value is a "#rrggbb" string
            // without alpha.
            viewInfo.setBtnBgColor(colorResourceToHex(btnBgColor));
            return this;
        }

        /**
         * アカウント選択画面のアカウントの選択ボタン色を設定します。
         *
         * @param btnBgColor アカウントの選択ボタン色を表す色16進数
         * @return {@link Builder}
         */
        public Builder setBtnBgColor(@NonNull String btnBgColor) {
            viewInfo.setBtnBgColor(btnBgColor);
            return this;
        }

        /**
         * アカウント選択画面のアカウントの選択ボタンの文字色を設定します。
         *
         * @param btnCharColor アカウントの選択ボタンの文字色を表すカラーリソースID
         * @return {@link Builder}
         */
        public Builder setBtnCharColorRes(@ColorRes int btnCharColor) {
            viewInfo.setBtnCharColor(colorResourceToHex(btnCharColor));
            return this;
        }

        /**
         * 認証画面・アカウント選択画面に表示するアプリサービス画像を設定します。
         * 画像サイズはDP（density-independent pixels）単位で指定してください。
         *
         * @param imgPath アプリサービス画像のパス（アセットフォルダからの相対ファイルパス）
         * @param size    DPのパラメーター。以下の対応パターンがあります。
         *                1つ指定：左から<b>幅（DP）</b><br>
         *                2つ指定：左から<b>幅（DP）、高さ（DP）</b><br>
         *                4つ指定：左から<b>幅（DP）、高さ（DP）、上下パディング（DP）、左右パディング（DP）</b><br>
         *                他：非対応<br>
         * @return {@link Builder}
         */
        public Builder setImage(@NonNull String imgPath, @IntRange(from = 1) int... size) {
            viewInfo.setImgPath(imgPath);
            // The cases fall through: four values set the left/right and up/down padding, then the
            // height and the width. Two values set the height and width, and one sets the width.
            // Three values, or five or more, store only the path.
            switch (size.length) {
                case 4:
                    viewInfo.setImgPaddingLR(size[3]);
                    viewInfo.setImgPaddingUD(size[2]);
                case 2:
                    viewInfo.setImgHeight(size[1]);
                case 1:
                    viewInfo.setImgWidth(size[0]);
                default:
            }
            return this;
        }

        /**
         * アプリサービス領域初期状態の背景色を設定します。
         *
         * @param imgBgColor アプリサービス領域初期状態の背景色を表すカラーリソースID
         * @return {@link Builder}
         */
        public Builder setImgBgColorRes(@ColorRes int imgBgColor) {
            viewInfo.setImgBgColor(colorResourceToHex(imgBgColor));
            return this;
        }

        /**
         * アプリサービス領域初期状態の背景色を設定します。
         *
         * @param imgBgColor アプリサービス領域初期状態の背景色を表す色16進数
         * @return {@link Builder}
         */
        public Builder setImgBgColor(@NonNull String imgBgColor) {
            viewInfo.setImgBgColor(imgBgColor);
            return this;
        }

        /**
         * アプリサービス領域に表示する文言を設定します。
         *
         * @param promoWords アプリサービス領域に表示する文言
         * @return {@link Builder}
         */
        public Builder setPromoWords(@NonNull String promoWords) {
            viewInfo.setPromoWords(promoWords);
            return this;
        }
    }

}
