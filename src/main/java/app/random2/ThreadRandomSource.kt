/*
 * Supplies randomness from the calling thread's own ThreadLocalRandom instance.
 */
package app.random2

import app.random.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

public class ThreadRandomSource : RandomSource() {
    override public fun random(): Random {
        return ThreadLocalRandom.current()
    }
}
