/*
 * Maps each popup kind and each view part within a popup to an Android resource ID, choosing
 * between a dark-theme and a light-theme resource. Every lookup takes a constant from one of the
 * nested enums plus an isDarkTheme flag. The outer when picks the theme branch, and the inner when
 * maps the constant to exactly one R entry. The inner whens have no else and cover every enum
 * constant, so adding a constant stops compilation until both theme branches get an entry. The
 * object holds no state, so calls can come in any order.
 */
package jp.co.weltalin.android.ads.feedback.popup

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import jp.co.weltalin.android.ads.R

/**
 * ポップアップの種類に応じたリソースIDを返す
 */
internal object ResIdProvider {

    /**
     * アンケート回答のドローアブルリソースIDを返す
     */
    @DrawableRes
    fun getDrawableRes(type: PopupDrawable, isDarkTheme: Boolean) = when {
        // The dark check comes first, and false falls to the else branch; for example,
        // ENQUETE_ANSWER_TOP with false returns R.drawable.popup_enquete_answer_top and with true
        // returns the _dark variant.
        isDarkTheme -> when (type) {
            PopupDrawable.ENQUETE_ANSWER -> R.drawable.popup_enquete_answer_dark
            PopupDrawable.ENQUETE_ANSWER_TOP -> R.drawable.popup_enquete_answer_top_dark
            PopupDrawable.ENQUETE_ANSWER_BOTTOM -> R.drawable.popup_enquete_answer_bottom_dark
        }
        else -> when (type) {
            PopupDrawable.ENQUETE_ANSWER -> R.drawable.popup_enquete_answer
            PopupDrawable.ENQUETE_ANSWER_TOP -> R.drawable.popup_enquete_answer_top
            PopupDrawable.ENQUETE_ANSWER_BOTTOM -> R.drawable.popup_enquete_answer_bottom
        }
    }

    /**
     * 各ポップアップのレイアウトリソースIDを返す
     */
    @LayoutRes
    fun getLayoutRes(type: PopupLayout, isDarkTheme: Boolean) = when {
        // The layout and the view-ID lookups each take their own isDarkTheme flag, so a caller
        // resolving views in a layout chosen here passes the same flag to get the matching _dark
        // or unsuffixed ID names.
        isDarkTheme -> when (type) {
            PopupLayout.BLOCK -> R.layout.popup_block_dark
            PopupLayout.ENQUETE_ANSWER -> R.layout.popup_enquete_answer_dark
            PopupLayout.ENQUETE -> R.layout.popup_enquete_dark
            PopupLayout.ERROR -> R.layout.popup_error_dark
        }
        else -> when (type) {
            PopupLayout.BLOCK -> R.layout.popup_block
            PopupLayout.ENQUETE_ANSWER -> R.layout.popup_enquete_answer
            PopupLayout.ENQUETE -> R.layout.popup_enquete
            PopupLayout.ERROR -> R.layout.popup_error
        }
    }

    /**
     * ブロックポップアップの各ViewのリソースIDを返す
     */
    @IdRes
    fun getBlockViewId(part: PopupBlockPart, isDarkTheme: Boolean) = when {
        // Both branches map all seven PopupBlockPart constants, and the @IdRes annotation lets
        // lint check that callers use the result as a view ID.
        isDarkTheme -> when (part) {
            PopupBlockPart.OVERLAY -> R.id.popup_block_overlay_dark
            PopupBlockPart.TITLE -> R.id.popup_block_title_dark
            PopupBlockPart.HIDDEN_VIEW -> R.id.popup_block_hidden_view_dark
            PopupBlockPart.OPINION_VIEW -> R.id.popup_block_opinion_view_dark
            PopupBlockPart.SETTING_TEXT -> R.id.popup_block_setting_text_dark
            PopupBlockPart.CANCEL -> R.id.popup_block_cancel_dark
            PopupBlockPart.LOADING -> R.id.popup_block_loading_dark
        }
        else -> when (part) {
            PopupBlockPart.OVERLAY -> R.id.popup_block_overlay
            PopupBlockPart.TITLE -> R.id.popup_block_title
            PopupBlockPart.HIDDEN_VIEW -> R.id.popup_block_hidden_view
            PopupBlockPart.OPINION_VIEW -> R.id.popup_block_opinion_view
            PopupBlockPart.SETTING_TEXT -> R.id.popup_block_setting_text
            PopupBlockPart.CANCEL -> R.id.popup_block_cancel
            PopupBlockPart.LOADING -> R.id.popup_block_loading
        }
    }

    /**
     * アンケート回答ポップアップの各ViewのリソースIDを返す
     */
    @IdRes
    fun getAnswerViewId(part: PopupAnswerPart, isDarkTheme: Boolean) = when {
        // PopupAnswerPart has a single constant, so each branch returns one fixed ID and
        // isDarkTheme alone decides the result.
        isDarkTheme -> when (part) {
            PopupAnswerPart.ANSWER_VIEW -> R.id.popup_enquete_answer_view_dark
        }
        else -> when (part) {
            PopupAnswerPart.ANSWER_VIEW -> R.id.popup_enquete_answer_view
        }
    }

    /**
     * アンケートポップアップの各ViewのリソースIDを返す
     */
    @IdRes
    fun getEnqueteViewId(part: PopupEnquetePart, isDarkTheme: Boolean) = when {
        // Unlike the block popup, NONLOGIN_TEXT and ITEMS appear here, while HIDDEN_VIEW and
        // OPINION_VIEW have no counterpart.
        isDarkTheme -> when (part) {
            PopupEnquetePart.OVERLAY -> R.id.popup_enquete_overlay_dark
            PopupEnquetePart.TITLE -> R.id.popup_enquete_title_dark
            PopupEnquetePart.NONLOGIN_TEXT -> R.id.popup_enquete_nonlogin_text_dark
            PopupEnquetePart.ITEMS -> R.id.popup_enquete_items_dark
            PopupEnquetePart.SETTING_TEXT -> R.id.popup_enquete_setting_text_dark
            PopupEnquetePart.CANCEL -> R.id.popup_enquete_cancel_dark
            PopupEnquetePart.LOADING -> R.id.popup_enquete_loading_dark
        }
        else -> when (part) {
            PopupEnquetePart.OVERLAY -> R.id.popup_enquete_overlay
            PopupEnquetePart.TITLE -> R.id.popup_enquete_title
            PopupEnquetePart.NONLOGIN_TEXT -> R.id.popup_enquete_nonlogin_text
            PopupEnquetePart.ITEMS -> R.id.popup_enquete_items
            PopupEnquetePart.SETTING_TEXT -> R.id.popup_enquete_setting_text
            PopupEnquetePart.CANCEL -> R.id.popup_enquete_cancel
            PopupEnquetePart.LOADING -> R.id.popup_enquete_loading
        }
    }

    /**
     * エラーポップアップの各ViewのリソースIDを返す
     */
    @IdRes
    fun getErrorViewId(part: PopupErrorPart, isDarkTheme: Boolean) = when {
        // The error popup resolves only three parts and has no OVERLAY or LOADING entry, unlike
        // the block and enquete popups.
        isDarkTheme -> when (part) {
            PopupErrorPart.TITLE -> R.id.popup_error_title_dark
            PopupErrorPart.DESCRIPTION -> R.id.popup_error_description_dark
            PopupErrorPart.CANCEL -> R.id.popup_error_cancel_dark
        }
        else -> when (part) {
            PopupErrorPart.TITLE -> R.id.popup_error_title
            PopupErrorPart.DESCRIPTION -> R.id.popup_error_description
            PopupErrorPart.CANCEL -> R.id.popup_error_cancel
        }
    }

    /**
     * These constants are keys for getDrawableRes, which matches them by identity, so reordering
     * them does not change any returned ID.
     */
    enum class PopupDrawable {
        ENQUETE_ANSWER,
        ENQUETE_ANSWER_TOP,
        ENQUETE_ANSWER_BOTTOM,
    }

    /**
     * The declaration order differs from the branch order in getLayoutRes, and this has no effect
     * because when matches each constant directly.
     */
    enum class PopupLayout {
        BLOCK,
        ENQUETE,
        ENQUETE_ANSWER,
        ERROR,
    }

    /**
     * A new constant here needs entries in both branches of getBlockViewId before the code
     * compiles again.
     */
    enum class PopupBlockPart {
        TITLE,
        HIDDEN_VIEW,
        OPINION_VIEW,
        SETTING_TEXT,
        CANCEL,
        OVERLAY,
        LOADING,
    }

    enum class PopupAnswerPart {
        ANSWER_VIEW
    }

    /**
     * Parts of the enquete popup resolved by getEnqueteViewId, and the same seven-constant shape
     * as PopupBlockPart.
     */
    enum class PopupEnquetePart {
        TITLE,
        NONLOGIN_TEXT,
        ITEMS,
        SETTING_TEXT,
        CANCEL,
        OVERLAY,
        LOADING,
    }

    /**
     * Parts of the error popup resolved by getErrorViewId.
     */
    enum class PopupErrorPart {
        TITLE,
        DESCRIPTION,
        CANCEL,
    }
}
