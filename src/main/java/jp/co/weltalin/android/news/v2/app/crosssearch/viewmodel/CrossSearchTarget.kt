/*
 * Models the two kinds of person a cross-search result can link to, a user and an author, as a
 * sealed hierarchy so that a when over them is exhaustive. Each variant stores ids and a
 * CrossSearchUlt, and copies that value's sec and slk once at construction.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import analytics.ArticlePosition
import analytics.IndexedItem

sealed class CrossSearchTarget {

    /**
     * Unlike AuthorTarget, this variant exposes id publicly; equality covers all six constructor
     * values.
     */
    data class UserTarget(
        val id: String,
        private val articleId: String,
        private val serviceCode: String,
        val contentId: String,
        private val ult: CrossSearchUlt,
        override val pos: ArticlePosition
    ) : CrossSearchTarget(), IndexedItem {

        override val sec: String = ult.sec
        override val slk: String = ult.slk

        override fun toString(): String =
            "User(id=$id, articleId=$articleId, serviceCode=$serviceCode, contentId=$contentId, ult=$ult" +
                ", pos=$pos)"
    }

    data class AuthorTarget(
        private val id: String,
        private val articleId: String,
        private val serviceCode: String,
        val contentId: String,
        private val ult: CrossSearchUlt,
        override val pos: ArticlePosition
    ) : CrossSearchTarget(), IndexedItem {

        override val sec: String = ult.sec
        override val slk: String = ult.slk

        override fun toString(): String =
            "Author(id=$id, articleId=$articleId, serviceCode=$serviceCode, contentId=$contentId, ult=$ult" +
                ", pos=$pos)"
    }
}
