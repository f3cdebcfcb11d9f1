package adapters;

import app.ticket.ExpansionState;

/**
 * An adapter whose rows can be expanded in an ExpandingListView: it keeps one expansion state per
 * row position.
 */
public interface DepartureListSource {

    ExpansionState getExpansionState(int position);
}
