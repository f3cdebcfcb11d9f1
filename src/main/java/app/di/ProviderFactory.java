package app.di;

import app.inject.InstanceProvider;

/**
 * Hands out a new ProvidedInstance on every get; the shared factory itself is a lazily created
 * singleton.
 */
public final class ProviderFactory implements InstanceProvider {

    public static final class Holder {
        public static final ProviderFactory INSTANCE = new ProviderFactory();
    }

    @Override
    public final Object get() {
        return new ProvidedInstance();
    }
}
