package app.payment2;

/**
 * Error action for a product group lookup; it only logs that the selected group was not found.
 */
public final class ProductGroupNotFoundAction implements i7.a_2 {
    @Override
    public final void run() {
        SelectTicketFragment.LOG.a("Unable to find selected product group");
    }
}
