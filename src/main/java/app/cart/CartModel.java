package app.cart;

/**
 * The ticket cart a ProductView adds to and removes from (TicketSelectionAdapter); the views hold
 * it under this type.
 */
public interface CartModel {
}
