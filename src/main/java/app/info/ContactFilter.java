/*
 * Predicate that keeps only contact entries whose isActive() is true; an item that is not a
 * ContactInformation fails the cast.
 */
package app.info;

import app.functional.ItemPredicate;

import app.model.ContactInformation;

public final class ContactFilter implements ItemPredicate
{
	@Override
	public final boolean test (Object item)
	{
		return ((ContactInformation) item).isActive ();
	}
}
