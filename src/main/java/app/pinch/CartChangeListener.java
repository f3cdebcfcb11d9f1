package app.pinch;

/**
 * Told when the quantities in the ticket cart change, so it can refresh its buttons.
 */
public interface CartChangeListener {

    void onCartChanged();
}
