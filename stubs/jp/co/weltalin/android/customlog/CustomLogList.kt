// Stand-in for the custom-log SDK's entry list (jp.co.weltalin.android.customlog), which no registry serves.
package jp.co.weltalin.android.customlog

/**
 * Ordered entries of a log, e.g. the link modules of a view log.
 */
open class CustomLogList<E> : ArrayList<E> {
    constructor() : super()

    constructor(items: Collection<E>) : super(items)
}
