/*
 * Accumulates a byte count against a limit, where a limit of zero turns counting off.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

import java.nio.BufferOverflowException

internal class ByteCounter(private val limit:Int) {
    private var count = 0
    fun add(value:Int){
        if(limit == 0) return
        // Summing in Long lets a total past Int.MAX_VALUE be caught before it wraps negative.
        if((count.toLong() + value) > Int.MAX_VALUE) throw BufferOverflowException()
        count += value
    }

    fun isOverLimit():Boolean{
        if(limit == 0) return false
        return count> limit
    }

    companion object {

    }
}
