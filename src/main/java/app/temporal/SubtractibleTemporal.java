/*
 * Temporal base whose minus negates the amount and calls plus.
 */
package app.temporal;

import temporal.ChronoUnit;
import temporal.Temporal;

public abstract class SubtractibleTemporal extends AbstractTemporalFields implements Temporal {

    @Override
    public Temporal minus(final long temp,
                           final ChronoUnit unitObj) {
        // Long.MIN_VALUE cannot be negated, so it is split into plus(Long.MAX_VALUE) and then
        // plus(1), which adds the same 2^63.
        return temp == Long.MIN_VALUE ? plus(Long.MAX_VALUE, unitObj).plus(1L, unitObj) : plus(-temp, unitObj);
    }
}
