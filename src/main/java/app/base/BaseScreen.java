/*
 * Concrete, empty subclass of AbstractScreen that adds no members of its own.
 */
package app.base;

public class BaseScreen extends AbstractScreen
{
}
