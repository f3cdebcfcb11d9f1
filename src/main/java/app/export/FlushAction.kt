/*
 * Defers flushing the cache held by a cache owner.
 */
package app.export

class FlushAction(val target: CacheOwner) : () -> Unit {
    override fun invoke() {
        target.cache.flush()
    }
}
