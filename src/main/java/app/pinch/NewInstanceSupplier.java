/*
 * A shared raw Supplier that returns a new DayStartCalculator on every get call.
 */
package app.pinch;

import java.util.function.Supplier;

public final class NewInstanceSupplier implements Supplier {

    public final static NewInstanceSupplier INSTANCE =
            new NewInstanceSupplier();

    @Override
    public Object get() {
        return new DayStartCalculator();
    }
}
