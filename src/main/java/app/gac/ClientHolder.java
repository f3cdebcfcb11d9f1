/*
 * Holds one ManagedClient reference in a final field that is set once at construction.
 */
package app.gac;

public final class ClientHolder {
    public final ManagedClient holder;

    public ClientHolder(ManagedClient client) {
        this.holder = client;
    }
}
