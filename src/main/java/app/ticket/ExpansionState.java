package app.ticket;

import model.Expandable;

/**
 * The state of a ListView item that can be expanded or collapsed.
 */
public final class ExpansionState implements Expandable {
    public boolean expanded = false;
    /**
     * -1 means no item is expanded.
     */
    public int expandedPosition = -1;
    public int savedHeight = 0;
}
