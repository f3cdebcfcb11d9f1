/*
 * Function that ignores its argument and returns the one value source given at construction,
 * whatever it is called with, null included.
 */
package app.db;

import app.flow.ValueSource;
import app.flow.single.SimpleValueSource;
import app.functional.ThrowingFunction;

public final class ConstantFunction implements ThrowingFunction {

    public final ValueSource single;

    public ConstantFunction(SimpleValueSource source) {
        this.single = source;
    }

    @Override
    public final Object apply(Object obj) {
        return this.single;
    }
}
