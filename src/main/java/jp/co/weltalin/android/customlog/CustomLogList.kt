package jp.co.weltalin.android.customlog

/**
 * Ordered entries of a log, e.g. the link modules of a view log.
 */
open class CustomLogList<E> : ArrayList<E> {
    constructor() : super()

    constructor(items: Collection<E>) : super(items)
}
