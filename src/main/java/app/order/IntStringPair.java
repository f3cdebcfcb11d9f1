/*
 * Immutable holder that pairs one int with one String, both fixed at construction.
 */
package app.order;

public final class IntStringPair  {

    public final String stringValue;

    public final int intValue;

    public IntStringPair(final int intValue, final String stringValue) {
        super();
        this.intValue = intValue;
        this.stringValue = stringValue;
    }
}
