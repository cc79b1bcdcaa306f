/*
 * Declares access to a term string: getTerm may return null, and setTerm takes a term ID.
 */
package news.term

interface TermHolder {

    fun getTerm(): String?

    fun setTerm(termId: String)
}
