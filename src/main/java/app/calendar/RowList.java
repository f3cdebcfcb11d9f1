/*
 * Marker subclass of ViewList with no members of its own.
 */
package app.calendar;

import app.pinch.ViewList;

public final class RowList extends ViewList {
}
