/*
 * A marker interface with two type parameters and no methods at all.
 */
package app.functional;

public interface TypePair<If1, If2> {
}
