/*
 * Footer row whose text is loaded from resources on first access.
 */
package jp.co.weltalin.android.news.v2.app.feature

import app.context.getStringById
import jp.co.weltalin.android.news.R

object FooterItem : FeatureListItem() {
    val footerText = getStringById(R.string.article_list_footer_text)
}
