/*
 * Holds an event name with its string-keyed parameter map.
 */
package analytics

import java.util.HashMap

data class EventData(
    val event: String,
    val map: HashMap<String, String>
)
