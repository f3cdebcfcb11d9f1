/*
 * Client whose d method always throws UnsupportedOperationException with a fixed message, for use
 * where only connectionless calls are expected.
 */
package app.gac;

public class UnsupportedConnectionlessClient extends com.google.android.gms.common.api.c_2 {
    /**
     * The message is built once per instance and reused by every throw.
     */
    public final String message = "Method is not supported by connectionless client." +
            " APIs supporting connectionless client must not call this method.";

    @Override // com.google.android.gms.common.api.c_2
    public final void d() {
        this.throwUnsupported();
    }

    private void throwUnsupported() {
        throw new UnsupportedOperationException(this.message);
    }
}
