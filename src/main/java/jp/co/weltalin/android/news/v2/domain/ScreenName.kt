/*
 * Enumerates the app's screen names, each holding a hyphenated string value, and converts service
 * codes, disaster types and newspaper types into entries. Unmatched input falls back to UNDEFINED,
 * except for newspaper types, which fall back to NEWSPAPER_MORNING.
 */
package jp.co.weltalin.android.news.v2.domain

/**
 * アプリ内の画面名一覧
 *
 */
enum class ScreenName(val value: String) {
    DETAIL_ARTICLE("detail-article"), // 詳細画面 本文
    DETAIL_BYL("detail-byline"), // 詳細画面 識者の眼タブ
    DETAIL_TOPICS("detail-topics"), // 詳細画面 トピックダイジェスト（タブ形式）
    DETAIL_FOLLOW_UP("detail-follow-up"), // 詳細画面 フォローアップ

    // 防災情報タブのところの画面名
    DETAIL_DISASTER_EMG1("detail-disaster-emg1"),
    /**
     * Each disaster value is detail-disaster- plus the type string that fromDisasterType accepts,
     * for example volc pairs with detail-disaster-volc.
     */
    DETAIL_DISASTER_EMG2("detail-disaster-emg2"),
    DETAIL_DISASTER_HRRSK("detail-disaster-hrrsk"),
    DETAIL_DISASTER_RAIN("detail-disaster-rain"),
    DETAIL_DISASTER_DOSHA("detail-disaster-dosha"),
    DETAIL_DISASTER_FLOOD("detail-disaster-flood"),
    DETAIL_DISASTER_WARN("detail-disaster-warn"),
    DETAIL_DISASTER_VOLC("detail-disaster-volc"),
    DETAIL_DISASTER_EVAC("detail-disaster-evac"),
    DETAIL_DISASTER_JALT("detail-disaster-jalt"),

    DETAIL_CROSS_SEARCH("detail-cross-search"), // クロス検索ページ
    LIST_TOP("list-top"), // 一覧画面 主要カテゴリタブ
    LIST_ENTERTAINMENT("list-entertainment"),
    LIST_SPORTS("list-sports"),
    LIST_DOMESTIC("list-domestic"),
    LIST_ECONOMY("list-economy"),
    LIST_WORLD("list-world"),
    LIST_LOCAL("list-local"),
    LIST_COMPUTER("list-computer"),
    LIST_SCIENCE("list-science"), // 一覧画面 サブタブ（科学）
    LIST_FLASH("list-flash"), // 一覧画面 サブタブ（フラッシュニュース）
    LIST_BYLINE("list-byline"), // 識者の眼専用ページ
    LIST_PREFECTURE_FIRST("list-prefecture-first"), // 最初に都道府県を選択するページ
    LIST_PREFECTURE_FIRST_UNSET("list-prefecture-first-unset"), // 最初にモーダル非表示の状態
    LIST_PREFECTURE_SECOND("list-prefecture-second"), // 都道府県選択あり
    LIST_PREFECTURE_SECOND_UNSET("list-prefecture-second-unset"), // 最初にモーダル非表示の状態
    LIST_PREFECTURE_SECOND_NOT_LOGIN("list-prefecture-second-not-login"), // 未ログインの場合
    LIST_FEATURE("list-feature"), // クロス検索などフィーチャー台紙のページ

    /**
     * These two values carry a tab segment, so they do not follow the list-plus-category pattern
     * of the entries above.
     */
    LIST_LIVE("list-tab-live"), // ライブタブ
    LIST_RANKING("list-tab-ranking"), // ランキングタブ

    /**
     * Comment values start with comment- rather than list-, although the entry names begin with
     * LIST_.
     */
    LIST_COMMENT("comment-list"), // コメントページ(ログイン前後共通ページ)
    LIST_COMMENT_POST("comment-post"), // コメント投稿ページ
    LIST_COMMENT_REPLAY("comment-reply"), // リプライページ

    MY_COMMENT("my-comment"), // マイコメントページ
    MY_HISTORY("my-history"), // 履歴ページ

    NEWSPAPER_MORNING("newspaper-morning"), // 新聞朝刊画面
    NEWSPAPER_NOON("newspaper-noon"), // 新聞昼刊画面
    NEWSPAPER_EVENING("newspaper-evening"), // 新聞夕刊画面

    SETTING("setting"), // 設定画面
    SETTING_PUSH("setting-push"), // 設定画面 プッシュ通知
    SETTING_LOCAL_UNSET("setting-local-unset"), // ローカルニュースを丁寧なガイドを表示させる状態
    SETTING_LOCAL("setting-local"), // 設定画面 ローカルニュース（都道府県なしの初期状態）
    SETTING_LOCAL_SEARCH("setting-local-search"), // 設定画面 ローカルニュース（現在地から探す）
    SETTING_LOCAL_SEARCH_KEYWORD("setting-local-search-keyword"), // 設定画面 ローカルニュース（キーワードから探す）
    SETTING_LOCAL_SEARCH_LIST("setting-local-search-list"), // 設定画面キーワードから探す結果ページ
    SETTING_DISPLAY("setting-display"), // 設定画面 表示設定
    SETTING_DISPLAY_CATEGORY_SORT("setting-display-category-sort"), // 設定画面 表示設定 リストの並び替え
    SETTING_WIDGET("setting-widget"), // 設定画面 ウィジェット表示設定
    SETTING_DISASTER_LIST("setting-disaster-list"), // 設定画面 防災情報 地域選択
    SETTING_OTHER("setting-other"), // 設定画面 その他
    SETTING_OTHER_ABOUT_APP("setting-other-about-app"), // 設定画面 その他 アプリについて

    SEARCH("search"), // 検索ページ

    /**
     * from and fromDisasterType return this fallback when the input matches none of their cases;
     * fromNewspaperType never returns it.
     */
    UNDEFINED("undefined");


    companion object{
        /**
         * サービスコードからスクリーン名に変換します
         */
        @JvmStatic
        fun from(serviceCode: String): ScreenName = when (serviceCode) {
            "hdl" -> DETAIL_ARTICLE
            "byl" -> DETAIL_BYL
            "zsh" -> DETAIL_ARTICLE
            else -> UNDEFINED
        }

        /**
         * 防災速報の種類からScreenNameに変換します。
         *
         * @param type 防災情報の種類 "emg1|emg2|hrrsk|rain|dosha|flood|warn|volc|evac|jalt"
         *
         */
        fun fromDisasterType(type: String): ScreenName = when(type){
            "emg1" -> DETAIL_DISASTER_EMG1
            "emg2" -> DETAIL_DISASTER_EMG2
            "hrrsk" -> DETAIL_DISASTER_HRRSK
            "rain" -> DETAIL_DISASTER_RAIN
            "dosha" -> DETAIL_DISASTER_DOSHA
            "flood" -> DETAIL_DISASTER_FLOOD
            "warn" -> DETAIL_DISASTER_WARN
            "volc" -> DETAIL_DISASTER_VOLC
            "evac" -> DETAIL_DISASTER_EVAC
            "jalt" -> DETAIL_DISASTER_JALT
            else -> UNDEFINED
        }

        /**
         * Unlike the other converters, this one never yields UNDEFINED, because any unmatched type
         * becomes NEWSPAPER_MORNING. Input uses underscores while values use hyphens, for example
         * newspaper_noon maps to the entry whose value is newspaper-noon.
         */
        fun fromNewspaperType(type: String): ScreenName = when(type){
            "newspaper_morning" -> NEWSPAPER_MORNING
            "newspaper_noon" -> NEWSPAPER_NOON
            "newspaper_evening" -> NEWSPAPER_EVENING
            else -> NEWSPAPER_MORNING
        }
    }
}
