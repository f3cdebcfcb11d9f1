/*
 * A javax.inject Provider that builds a new object on each get call, choosing the type by
 * providerId and passing in the delegate's value.
 */
package app.push2;

import android.app.Application;
import android.content.ContentResolver;

import app.database.ContentGateway;
import app.sales.FirebaseSetup;

import javax.inject.Provider;

public final class SwitchingProvider implements Provider {
    public final int providerId;
    public final Provider<?> delegate;

    public SwitchingProvider(final Provider<?> delegate, final int providerId) {
        this.providerId = providerId;
        this.delegate = delegate;
    }

    @Override
    public final Object get() {
        // Id 0 wraps an Application in FirebaseTokens, id 1 wraps FirebaseTokens in FirebaseSetup,
        // and any other id builds a ContentGateway from a ContentResolver. The delegate must
        // supply the matching type, or the cast throws ClassCastException.
        switch (providerId) {
            case 0:
                return new FirebaseTokens((Application) delegate.get());
            case 1:
                return new FirebaseSetup((FirebaseTokens) delegate.get());
            default:
                return new ContentGateway((ContentResolver) delegate.get());
        }
    }
}
