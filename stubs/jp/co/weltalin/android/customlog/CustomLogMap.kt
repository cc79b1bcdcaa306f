// Stand-in for the custom-log SDK's parameter map (jp.co.weltalin.android.customlog), which no registry serves.
package jp.co.weltalin.android.customlog

/**
 * Parameters of one log entry (a link, a module or the page), by name.
 */
open class CustomLogMap : HashMap<String, Any> {
    constructor() : super()

    constructor(map: Map<String, Any>) : super(map)
}
