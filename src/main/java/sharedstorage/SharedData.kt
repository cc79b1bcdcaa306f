/*
 * Pairs a key with raw bytes. Generated equality compares the array by reference, not by content.
 */
package sharedstorage

data class SharedData(
    val key: String,
    val value: ByteArray
)
