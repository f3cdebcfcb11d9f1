/*
 * Singleton comparator that defers to each value's own compareTo; reversing it gives
 * ReverseOrdering.
 */
package util.ordering

object NaturalOrdering : Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseOrdering
    }
}
