package keyvalue

import args.ArgumentKey

/** One argument to put into a Bundle: the value stored under [key]. */
class ArgumentPair<T>(@JvmField val key: ArgumentKey<T>, @JvmField val value: T?)
