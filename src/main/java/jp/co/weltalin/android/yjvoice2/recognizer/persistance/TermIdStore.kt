/*
 * Implements TermHolder by keeping the term ID as one string in the accessor's TERM_ID entry, so
 * it outlives the process.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.persistance

import android.content.Context
import news.term.TermHolder

internal class TermIdStore(private val accessor: SharedPreferencesAccessor) : TermHolder {
    constructor(context: Context) : this(SharedPreferencesAccessor(context))

    /**
     * Null until setTerm has been called at least once.
     */
    override fun getTerm(): String? = accessor.read(SharedPreferencesAccessor.Key.TERM_ID)

    override fun setTerm(termId: String) = accessor.write(
        SharedPreferencesAccessor.Key.TERM_ID,
        termId
    )
}
