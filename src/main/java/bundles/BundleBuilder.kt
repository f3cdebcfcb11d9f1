package bundles

import android.os.Bundle
import args.ArgumentKey
import java.io.Serializable

/** Fills a Bundle entry by entry, keyed by [ArgumentKey]s. */
class BundleBuilder(capacity: Int) {

    constructor() : this(0)

    @JvmField val bundle: Bundle = if (capacity > 0) Bundle(capacity) else Bundle()

    fun <T> put(key: ArgumentKey<T>, value: T): BundleBuilder {
        bundle.putSerializable(key.key, value as Serializable?)
        return this
    }

    fun <T> putSerializable(key: ArgumentKey<T>, value: T): BundleBuilder = put(key, value)

    fun build(): Bundle = bundle

    fun toBundle(): Bundle = bundle
}
