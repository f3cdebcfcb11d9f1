/*
 * Singleton comparator that swaps the operands, so compare(1, 2) is positive; reversing it gives
 * NaturalOrdering.
 */
package util.ordering

object ReverseOrdering : Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrdering
    }
}
