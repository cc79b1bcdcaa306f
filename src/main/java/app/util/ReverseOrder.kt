/*
 * Swaps the arguments of compareTo to give descending order, and reversed() returns NaturalOrder.
 */
package app.util

import java.util.Comparator

object ReverseOrder: Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)

    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}
