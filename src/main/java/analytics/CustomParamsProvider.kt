/*
 * Supplies extra key-value parameters that LogSender attaches to an item's logs.
 */
package analytics

interface CustomParamsProvider {
    val customParams: HashMap<String, String>
}
