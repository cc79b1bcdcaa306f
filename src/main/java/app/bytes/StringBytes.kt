package app.bytes

// Each char is narrowed to its low byte.
fun stringsToBytes(strings: Array<String>): ByteArray {
    // Output length is the total char count, so i ends exactly at allBytes.size.
    val allBytes = ByteArray(strings.sumOf { it.length })
    var i = 0
    for (str in strings) {
        for (j in 0 until str.length) {
            allBytes[i] = str[j].code.toByte()
            i++
        }
    }
    return allBytes
}
