package app.view.traversal;

import android.view.View;

import org.json.JSONObject;

/**
 * Implementations measure one view and hand its children to a visitor, which recurses by calling
 * traverse on the walker it receives.
 */
public interface ViewTreeWalker {
    interface ViewVisitor {
        /**
         * @param view     visitする対象のview
         * @param walker   このviewの子を走査するwalker
         * @param viewData 親のData
         */
        void visit(final View view, final ViewTreeWalker walker, final JSONObject viewData, boolean parentVisible);
    }

    /**
     * @param view 対象のview
     * @return viewの位置とサイズを表すData
     */
    JSONObject measureView(final View view);

    // viewの子をvisitorへ順に渡す
    void traverse(final View view, final JSONObject viewData, ViewVisitor visitor, boolean calcView, boolean parentVisible);
}
