/*
 * Common entry point through which each visit tracker records one visit.
 */
package app.visit

/**
 * 訪問を記録するためのインターフェース
 */
interface VisitReporter {
    fun post()
}
