/*
 * Logs a warning when a product group lookup completes without finding any group.
 */
package app.payment2;

public final class ProductGroupNotFoundAction implements io.reactivex.functions.Action {
    @Override
    public final void run() {
        SelectTicketFragment.LOG.warn("Unable to find selected product group");
    }
}
