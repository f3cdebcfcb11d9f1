package app.pinch;

import e7.Supplier;

/**
 * Supplies a new DayStartCalculator on every call.
 */
public final class NewInstanceSupplier implements Supplier {

    public final static NewInstanceSupplier INSTANCE =
            new NewInstanceSupplier();

    @Override
    public Object get() {
        return new DayStartCalculator();
    }
}
