package model;

/**
 * The size state of a list item that can be expanded; ExpandingLayout reports its measured height
 * to it.
 */
public interface Expandable {
}
